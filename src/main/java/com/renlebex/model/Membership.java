package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recurring membership. The price is in cents per billing period ("month" or "year").
 */
public class Membership extends GaloreObject implements Salable {
    String title;
    String about;
    Integer price;
    @SerializedName("billing_period")
    String billingPeriod;

    @Override
    public String getTitle() {
        return title;
    }

    public String getAbout() {
        return about;
    }

    public Integer getPrice() {
        return price;
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }
}
