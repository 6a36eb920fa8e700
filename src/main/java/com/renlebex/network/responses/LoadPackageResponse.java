package com.renlebex.network.responses;

import com.renlebex.model.EventPackage;
import com.renlebex.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Class responsible for holding a loaded event package
 */

public class LoadPackageResponse extends ApiResponse {
    /**
     * Maps the snake_case key event_package, and stays null if that key is absent.
     */
    @SerializedName("event_package") EventPackage eventPackage;

    public EventPackage getEventPackage() {
        return eventPackage;
    }
}
