package com.renlebex.model;

import com.renlebex.util.TimeUnit;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A class pass: a number of spots usable at any of its activities. It expires on a fixed date, or
 * a period (interval x unit) after purchase.
 */
public class EventPackage extends GaloreObject implements Salable {
    String title;
    String about;
    @SerializedName("top_line_price")
    Integer topLinePrice;
    @SerializedName("allowed_uses")
    int allowedUses;
    @SerializedName("expiration_date")
    Date expirationDate;
    @SerializedName("expiration_period_unit")
    TimeUnit expirationPeriodUnit;
    @SerializedName("expiration_period_interval")
    int expirationPeriodInterval;
    List<LeanActivity> activities;

    @Override
    public String getTitle() {
        return title;
    }

    public String getAbout() {
        return about;
    }

    public Integer getTopLinePrice() {
        return topLinePrice;
    }

    public int getAllowedUses() {
        return allowedUses;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public TimeUnit getExpirationPeriodUnit() {
        return expirationPeriodUnit;
    }

    public int getExpirationPeriodInterval() {
        return expirationPeriodInterval;
    }

    public List<LeanActivity> getActivities() {
        return activities;
    }
}
