/*
 * Holds one Venue in a field named location plus a Page mapped from the JSON key meta.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Venue;
import com.renlebex.network.ApiResponse;
import com.renlebex.util.Page;
import com.google.gson.annotations.SerializedName;

public class LoadVenueLocationResponse extends ApiResponse {
    Venue location;
    @SerializedName("meta")
    Page page;

    public Venue getLocation() {
        return location;
    }

    public Page getPage() {
        return page;
    }
}
