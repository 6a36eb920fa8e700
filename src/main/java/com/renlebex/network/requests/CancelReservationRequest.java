/*
 * Holds a reservation id to cancel, with its event kept beside it.
 */
package com.renlebex.network.requests;

import com.renlebex.model.Event;
import com.renlebex.network.ApiRequest;

public class CancelReservationRequest extends ApiRequest {
    private Long reservationId;
    /**
     * Transient, so Gson leaves the event out.
     */
    private transient Event event;

    public CancelReservationRequest(Long reservationId, Event event) {
        this.reservationId = reservationId;
        this.event = event;
    }

    /**
     * Unboxing throws NullPointerException when the id is null.
     */
    public long getReservationId() {
        return reservationId;
    }

    public Event getEvent() {
        return event;
    }
}
