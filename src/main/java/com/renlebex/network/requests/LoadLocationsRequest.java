package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * City suggestions for what the user typed (ThirdPartyAPI, Places autocomplete).
 */
public class LoadLocationsRequest extends ApiRequest {
    private String query;

    public LoadLocationsRequest(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
