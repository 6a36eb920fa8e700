/*
 * Gson-mapped record of one past purchase; created is read from the created_at key.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A past purchase. The amount is in cents.
 */
public class Charge extends GaloreObject {
    String description;
    /**
     * Boxed, so a missing amount or quantity stays null instead of 0.
     */
    Integer amount;
    Integer quantity;
    @SerializedName("created_at")
    Date created;

    public String getDescription() {
        return description;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Date getCreated() {
        return created;
    }
}
