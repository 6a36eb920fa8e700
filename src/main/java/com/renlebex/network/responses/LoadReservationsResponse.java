package com.renlebex.network.responses;

import com.renlebex.model.Reservation;
import com.renlebex.network.PaginatedApiResponse;

import java.util.List;

/**
 * Class responsible for loading a page of the user's reservations
 */
public class LoadReservationsResponse extends PaginatedApiResponse {
    /**
     * Null if the JSON for the page carries no reservations key.
     */
    private List<Reservation> reservations;


    public List<Reservation> getReservations() {
        return reservations;
    }

}
