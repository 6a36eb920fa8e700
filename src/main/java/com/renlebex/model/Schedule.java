package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The recurring schedule of an activity; its last date bounds the recurring-enrollment end date.
 */
public class Schedule implements Serializable {
    @SerializedName("last_date")
    Date lastDate;

    public Date getLastDate() {
        return lastDate;
    }
}
