package com.renlebex.network.requests;

import com.renlebex.model.Event;
import com.renlebex.network.ApiRequest;

/**
 * Loads the event's waitlist together with the refreshed user.
 */
public class LoadWaitlistAndUserDataRequest extends ApiRequest {
    private Event event;

    public LoadWaitlistAndUserDataRequest(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
