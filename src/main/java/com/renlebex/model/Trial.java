package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A trial offer on an activity. The price is in cents; 0 means a free trial.
 */
public class Trial implements Serializable {
    @SerializedName("trial_price")
    Integer trialPrice;

    public Integer getTrialPrice() {
        return trialPrice;
    }
}
