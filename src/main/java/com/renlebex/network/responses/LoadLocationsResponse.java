/*
 * Holds GoogleLocation entries that Gson reads from the JSON key predictions; unlike the
 * results-based reply, a setter lets code replace the whole list.
 */
package com.renlebex.network.responses;

import com.renlebex.network.ApiResponse;
import com.renlebex.util.GoogleLocation;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoadLocationsResponse extends ApiResponse {

    @SerializedName("predictions")
    ArrayList<GoogleLocation> locations;

    /**
     * Explicit no-argument constructor; it leaves locations null.
     */
    public LoadLocationsResponse() {

    }

    public ArrayList<GoogleLocation> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<GoogleLocation> locations) {
        this.locations = locations;
    }
}
