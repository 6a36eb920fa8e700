package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Loads one venue with the first page of its events.
 */
public class LoadVenueLocationRequest extends ApiRequest {
    private Long locationId;

    public LoadVenueLocationRequest(Long locationId) {
        this.locationId = locationId;
    }

    public long getLocationId() {
        return locationId;
    }
}
