/*
 * Holds the boxed id of the user whose current avatar is removed; a null id is stored as given.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class RemoveCurrentAvatarRequest extends ApiRequest {
    Long userId;

    public RemoveCurrentAvatarRequest(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }
}
