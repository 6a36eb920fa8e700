/*
 * Carries the id of the waitlist entry to remove together with the related Event, and switches on
 * the inherited autoRetry flag in the constructor.
 */
package com.renlebex.network.requests;

import com.renlebex.model.Event;
import com.renlebex.network.ApiRequest;

public class RemoveWaitlistRequest extends ApiRequest {


    Long waitlistId;
    /**
     * Being transient, the Event is left out of standard Java serialization while the waitlist id
     * is kept.
     */
    transient Event event;

    public RemoveWaitlistRequest(Event event, Long waitlistId) {
        this.event = event;
        this.waitlistId = waitlistId;
        autoRetry = true;
    }

    public Long getWaitlistId() {
        return waitlistId;
    }

    public Event getEvent() {
        return event;
    }
}
