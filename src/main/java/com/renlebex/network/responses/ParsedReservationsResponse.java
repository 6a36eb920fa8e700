/*
 * Paginated reply built in code from the list of ReservationCard objects given to the constructor;
 * the getter returns that same list.
 */
package com.renlebex.network.responses;

import com.renlebex.network.PaginatedApiResponse;
import com.renlebex.util.ReservationCard;

import java.util.List;

public class ParsedReservationsResponse extends PaginatedApiResponse {
    List<ReservationCard> reservationCards;

    public ParsedReservationsResponse(List<ReservationCard> reservationCards) {
        this.reservationCards = reservationCards;
    }

    public List<ReservationCard> getReservationCards() {
        return reservationCards;
    }
}
