package com.renlebex.network.responses;

import com.renlebex.model.Venue;
import com.renlebex.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Class responsible for retrieving and parsing venues.
 * <p>
 * Properties in this class are automatically loaded from JSON using library (Gson)
 */

public class LoadVenuesResponse extends ApiResponse {

    /**
     * The JSON key is locations, while this field and its getter say venues.
     */
    @SerializedName("locations") ArrayList<Venue> venues;

    public ArrayList<Venue> getVenues() {
        return venues;
    }

}
