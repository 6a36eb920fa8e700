package com.renlebex.util;

import com.google.gson.annotations.SerializedName;

/**
 * Unit of an event package's expiration period.
 */
public enum TimeUnit {
    @SerializedName("day")
    DAY,
    @SerializedName("week")
    WEEK,
    @SerializedName("month")
    MONTH,
    @SerializedName("year")
    YEAR
}
