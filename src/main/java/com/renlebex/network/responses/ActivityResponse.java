package com.renlebex.network.responses;

import com.renlebex.model.FullActivity;
import com.renlebex.network.ApiResponse;

public class ActivityResponse extends ApiResponse {
    /**
     * Null when the JSON has no activity key.
     */
    FullActivity activity;

    public FullActivity getActivity() {
        return activity;
    }
}
