/*
 * Accepts a connection from another user, identified only by the boxed user id it carries.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class AcceptConnectionRequest extends ApiRequest {
    private Long userId;

    public AcceptConnectionRequest(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }
}
