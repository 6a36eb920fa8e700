/*
 * Gson model of an organization whose fields are read from JSON as they are. getName() fulfils
 * Reviewable, and getInBusinessSince() returns the raw string with no date parsing.
 */
package com.renlebex.model;

import com.renlebex.util.Reviewable;
import com.google.gson.annotations.SerializedName;

/**
 * A business that organizes events under a provider.
 */
public class Organization extends GaloreObject implements Reviewable {
    String name;
    @SerializedName("in_business_since")
    String inBusinessSince;
    String about;
    String link;
    String phone;

    @Override
    public String getName() {
        return name;
    }

    public String getInBusinessSince() {
        return inBusinessSince;
    }

    public String getAbout() {
        return about;
    }

    public String getLink() {
        return link;
    }

    public String getPhone() {
        return phone;
    }
}
