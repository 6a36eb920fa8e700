/*
 * Builds a Review from a Reviewable, a rating and an optional note: the id comes from the
 * reviewable, the type label from its concrete class, and the rating is reduced to 0 or 1.
 */
package com.renlebex.network.requests;

import com.renlebex.model.Instructor;
import com.renlebex.model.Organization;
import com.renlebex.model.Reservation;
import com.renlebex.model.Venue;
import com.renlebex.network.ApiRequest;
import com.renlebex.util.Reviewable;
import com.renlebex.util.StringUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Request to submit a review
 */

public class SubmitReviewRequest extends ApiRequest {

    public static final String LOCATION = "Location";
    public static final String RESERVATION = "Reservation";
    public static final String ORGANIZATION = "Organization";
    public static final String INSTRUCTOR = "Instructor";

    Review review;

    public SubmitReviewRequest(Reviewable reviewable, int rating, String noteBody) {
        review = new Review();
        review.reviewable_id = reviewable.getId();
        review.reviewable_type = getReviewableType(reviewable);
        // Any nonzero rating becomes 1, so 0 stays 0 while both 5 and -2 become 1.
        if (rating == 0) {
            review.rating = 0;
        } else {
            review.rating = 1;
        }
        // The body is set only when StringUtils.notEmpty accepts the note; otherwise it stays
        // null.
        if (StringUtils.notEmpty(noteBody)) {
            review.body = noteBody;
        }
    }

    /**
     * Checks the class in the order Reservation, Organization, Instructor, Venue; a Venue maps to
     * the LOCATION label, and any other type returns null, leaving reviewable_type null.
     */
    private String getReviewableType(Reviewable reviewable) {
        if (reviewable instanceof Reservation) {
            return RESERVATION;
        } else if (reviewable instanceof Organization) {
            return ORGANIZATION;
        } else if (reviewable instanceof Instructor) {
            return INSTRUCTOR;
        } else if (reviewable instanceof Venue) {
            return LOCATION;
        }
        return null;
    }

    /**
     * With SOURCE retention this empty annotation is dropped at compile time and is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReviewableType {

    }

    public static class Review implements Serializable {
        Long reviewable_id;
        String body;
        Integer rating;
        String reviewable_type;
    }

}
