/*
 * Holds one user id as a primitive long, fixed at construction and read back by its getter.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class LoadUserProfileRequest extends ApiRequest {
    private long userId;

    public LoadUserProfileRequest(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
