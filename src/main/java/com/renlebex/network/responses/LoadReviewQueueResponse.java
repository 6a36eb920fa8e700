/*
 * Holds one Reservation and also implements BaseActivityEvent, so the same object can be handled
 * as that event type.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Reservation;
import com.renlebex.network.ApiResponse;
import com.renlebex.util.BaseActivityEvent;

public class LoadReviewQueueResponse extends ApiResponse implements BaseActivityEvent {
    Reservation reservation;

    public Reservation getReservation() {
        return reservation;
    }

}
