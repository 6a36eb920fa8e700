/*
 * Holds GoogleLocation entries that Gson fills from the JSON array named results, returned as-is
 * by getLocations.
 */
package com.renlebex.network.responses;

import com.renlebex.network.ApiResponse;
import com.renlebex.util.GoogleLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoadLocationByPlaceIdResponse extends ApiResponse {

    @SerializedName("results")
    List<GoogleLocation> locations;

    public List<GoogleLocation> getLocations() {
        return locations;
    }
}
