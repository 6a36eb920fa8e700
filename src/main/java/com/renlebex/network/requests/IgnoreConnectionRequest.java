/*
 * Ignores a connection from the user whose id it carries. The id is a boxed Long and may be null.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class IgnoreConnectionRequest extends ApiRequest {
    private Long userId;

    public IgnoreConnectionRequest(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }
}
