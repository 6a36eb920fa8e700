package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Who an event is booked for: kids, tickets (grown-ups or anyone), or both.
 */
public enum KidOrTicketType {
    @SerializedName("kid")
    KID,
    @SerializedName("ticket")
    TICKET,
    @SerializedName("both")
    BOTH
}
