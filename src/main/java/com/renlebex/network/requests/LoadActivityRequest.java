package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Loads the full details of one activity.
 */
public class LoadActivityRequest extends ApiRequest {
    private Long id;

    public LoadActivityRequest(Long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
