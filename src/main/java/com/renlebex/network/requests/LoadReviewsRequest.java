package com.renlebex.network.requests;

import com.renlebex.model.Instructor;
import com.renlebex.model.Organization;
import com.renlebex.model.Review;
import com.renlebex.model.Venue;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.util.Reviewable;

/**
 * A page of the reviews written by a user, or of those about an organization, instructor or
 * venue. Only the id that was set is sent.
 */
public class LoadReviewsRequest extends PaginatedApiRequest<Review> {
    private Long userId;
    private Long organizationId;
    private Long instructorId;
    private Long venueId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Any other Reviewable subtype sets no id.
     */
    public void setReviewable(Reviewable reviewable) {
        if (reviewable instanceof Organization) {
            organizationId = reviewable.getId();
        } else if (reviewable instanceof Instructor) {
            instructorId = reviewable.getId();
        } else if (reviewable instanceof Venue) {
            venueId = reviewable.getId();
        }
    }

    public Long getUserId() {
        return userId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public Long getInstructorId() {
        return instructorId;
    }

    public Long getVenueId() {
        return venueId;
    }
}
