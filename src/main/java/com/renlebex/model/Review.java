package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A review written by a user. rating is 0 (thumb down) or 1 (thumb up).
 */
public class Review extends GaloreObject {
    User user;
    String subtitle;
    String body;
    @SerializedName("created_at")
    Date created;
    int rating;

    public User getUser() {
        return user;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBody() {
        return body;
    }

    public Date getCreated() {
        return created;
    }

    public int getRating() {
        return rating;
    }
}
