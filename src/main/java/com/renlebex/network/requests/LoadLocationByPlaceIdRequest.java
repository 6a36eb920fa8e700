/*
 * Carries a single place id, fixed at construction since no setter exists, and hands it back
 * unchanged through its getter.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Coordinates of a place suggestion (ThirdPartyAPI, geocode).
 */
public class LoadLocationByPlaceIdRequest extends ApiRequest {
    private String placeId;

    public LoadLocationByPlaceIdRequest(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }
}
