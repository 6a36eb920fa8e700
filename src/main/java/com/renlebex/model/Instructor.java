/*
 * Instructor profile mapped by Gson that can be bookmarked and reviewed. getName joins first and
 * last name through GaloreObject.fullName, giving whichever part exists when one is null. The
 * activities and series lists hold the instructor's events only until clearEvents drops them.
 */
package com.renlebex.model;

import com.renlebex.util.Reviewable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A person who teaches events. On the instructor listing it also carries the first page of the
 * instructor's events.
 */
public class Instructor extends GaloreObject implements Bookmarkable, Reviewable {
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    List<Photo> photos;
    String about;
    String link;
    String phone;
    /**
     * Kept as the raw string the server sends; no date parsing happens here.
     */
    @SerializedName("in_business_since")
    String inBusinessSince;
    List<Social> socials;
    List<Organization> organizations;
    /**
     * Boxed rating counts; null when the key is absent.
     */
    @SerializedName("total_ratings")
    Integer totalRatings;
    @SerializedName("positive_ratings")
    Integer positiveRatings;
    List<Review> reviews;
    List<LeanActivity> activities;
    List<Series> series;

    @Override
    public String getName() {
        return fullName(firstName, lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<Photo> getPhotos() {
        return photos;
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

    public String getInBusinessSince() {
        return inBusinessSince;
    }

    public List<Social> getSocials() {
        return socials;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public Integer getTotalRatings() {
        return totalRatings;
    }

    public Integer getPositiveRatings() {
        return positiveRatings;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public List<LeanActivity> getActivities() {
        return activities;
    }

    public List<Series> getSeries() {
        return series;
    }

    /**
     * Drops the events once the listing has copied them, so they are not kept twice.
     */
    public void clearEvents() {
        // After this, both getActivities and getSeries return null, so callers must read them
        // before clearing.
        activities = null;
        series = null;
    }
}
