package com.renlebex.network.requests;

import com.renlebex.model.Event;
import com.renlebex.network.PaginatedApiRequest;

/**
 * A later page of the events of an instructor or of a venue. The instructor id wins when both are
 * set.
 */
public class LoadListingEventsRequest extends PaginatedApiRequest<Event> {
    private Long instructorId;
    private Long venueId;

    public Long getInstructorId() {
        return instructorId;
    }

    public void setInstructorId(Long instructorId) {
        this.instructorId = instructorId;
    }

    public Long getVenueId() {
        return venueId;
    }

    public void setVenueId(Long venueId) {
        this.venueId = venueId;
    }
}
