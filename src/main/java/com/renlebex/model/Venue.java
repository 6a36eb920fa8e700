/*
 * Gson model of a venue: address, contact, coordinates, rating counts and reviews. On listings it
 * also carries lean activities and series until clearEvents() drops them. hasCoordinates() tells
 * callers whether both coordinates can be unboxed.
 */
package com.renlebex.model;

import com.renlebex.util.Reviewable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A place where events happen (JSON key "location"/"locations" in responses). On the venue
 * listing it also carries the first page of its events.
 */
public class Venue extends GaloreObject implements Bookmarkable, Reviewable {
    String name;
    @SerializedName("exact_address")
    String exactAddress;
    @SerializedName("vague_address")
    String vagueAddress;
    String directions;
    String about;
    String phone;
    @SerializedName("yelp_business_id")
    String yelpBusinessId;
    /**
     * Boxed so that a missing coordinate is null rather than 0.0, which would be a real point on
     * the globe.
     */
    Double latitude;
    Double longitude;
    /**
     * Both counts are kept as sent and can be null when the JSON omits them.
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
        return name;
    }

    public String getExactAddress() {
        return exactAddress;
    }

    public String getVagueAddress() {
        return vagueAddress;
    }

    public String getDirections() {
        return directions;
    }

    public String getAbout() {
        return about;
    }

    public String getPhone() {
        return phone;
    }

    public String getYelpBusinessId() {
        return yelpBusinessId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public boolean hasCoordinates() {
        // A venue with only a latitude returns false.
        return latitude != null && longitude != null;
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
        // From here on, getActivities() and getSeries() return null, so any later reader must
        // null-check them.
        activities = null;
        series = null;
    }
}
