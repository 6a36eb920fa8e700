package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Asks for the Yelp business data of a Yelp business id (ThirdPartyAPI).
 */
public class LoadYelpDataRequest extends ApiRequest {
    private String yelpBusinessId;

    public LoadYelpDataRequest(String yelpBusinessId) {
        this.yelpBusinessId = yelpBusinessId;
    }

    public String getYelpBusinessId() {
        return yelpBusinessId;
    }
}
