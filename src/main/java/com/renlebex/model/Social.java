package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A social profile link. social_type: 1 Facebook, 2 Twitter, 3 Instagram, 4 LinkedIn,
 * 5 Pinterest, 6 Medium; anything else is shown as a generic link.
 */
public class Social implements Serializable {
    String link;
    @SerializedName("social_type")
    Integer socialType;

    public String getLink() {
        return link;
    }

    public Integer getSocialType() {
        return socialType;
    }
}
