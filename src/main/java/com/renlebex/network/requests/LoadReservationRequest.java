package com.renlebex.network.requests;

import com.renlebex.model.Event;
import com.renlebex.network.ApiRequest;

/**
 * Loads the user's reservation data for an event. GaloreAPI replaces the event with the reloaded
 * full event.
 */
public class LoadReservationRequest extends ApiRequest {
    private Event event;
    private Long customerId;

    public LoadReservationRequest(Event event, Long customerId) {
        this.event = event;
        this.customerId = customerId;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Long getCustomerId() {
        return customerId;
    }
}
