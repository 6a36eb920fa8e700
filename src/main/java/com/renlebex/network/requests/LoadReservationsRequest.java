package com.renlebex.network.requests;

import com.renlebex.model.Reservation;
import com.renlebex.network.PaginatedApiRequest;

/**
 * A page of the user's upcoming or past reservations.
 */
public class LoadReservationsRequest extends PaginatedApiRequest<Reservation> {
    private Boolean past;

    public LoadReservationsRequest(boolean past) {
        this.past = past;
    }

    public Boolean getPast() {
        return past;
    }
}
