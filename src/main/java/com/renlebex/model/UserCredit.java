package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A promo credit: an amount in cents or a percent off, at a provider, for the listed purchase
 * types ("reservation", "event_package", "membership", "product").
 */
public class UserCredit extends GaloreObject {
    Integer amount;
    Integer percent;
    Provider provider;
    @SerializedName("eligible_types")
    List<String> eligibleTypes;

    public Integer getAmount() {
        return amount;
    }

    public Integer getPercent() {
        return percent;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<String> getEligibleTypes() {
        return eligibleTypes;
    }
}
