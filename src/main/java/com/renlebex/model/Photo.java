/*
 * Gson model holding three URLs for one photo, from which callers pick a size. The save and share
 * photo jobs download the large one.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A photo in three sizes.
 */
public class Photo extends GaloreObject {
    @SerializedName("small_url")
    String smallUrl;
    @SerializedName("medium_url")
    String mediumUrl;
    @SerializedName("large_url")
    String largeUrl;

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }
}
