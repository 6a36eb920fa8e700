package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where an event takes place: a venue plus event-specific address texts. Directions given here
 * take priority over the venue's own.
 */
public class EventLocation implements Serializable {
    Venue venue;
    @SerializedName("exact_address")
    String exactAddress;
    @SerializedName("vague_address")
    String vagueAddress;
    String neighborhood;
    String directions;

    public Venue getVenue() {
        return venue;
    }

    public String getExactAddress() {
        return exactAddress;
    }

    public String getVagueAddress() {
        return vagueAddress;
    }

    public String getDirections() {
        return directions;
    }

    public String getNeighborhoodOrExactAddress() {
        return neighborhood != null && !neighborhood.isEmpty() ? neighborhood : exactAddress;
    }
}
