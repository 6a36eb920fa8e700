/*
 * Card details parsed by Gson on top of the shared PaymentMethod fields. The expiry month and year
 * are boxed, so a missing value stays null.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment card.
 */
public class PaymentCard extends PaymentMethod {
    String brand;
    @SerializedName("exp_month")
    Integer expMonth;
    @SerializedName("exp_year")
    Integer expYear;

    public String getBrand() {
        return brand;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }
}
