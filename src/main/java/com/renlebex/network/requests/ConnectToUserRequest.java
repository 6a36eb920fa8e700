/*
 * Asks to connect with another user. The id is a primitive long, so it is never null.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class ConnectToUserRequest extends ApiRequest {
    private long userId;

    public ConnectToUserRequest(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
