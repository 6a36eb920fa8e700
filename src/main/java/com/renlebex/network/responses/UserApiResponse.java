package com.renlebex.network.responses;

import com.renlebex.model.User;
import com.renlebex.network.ApiResponse;

/**
 * Base of the responses that answer with the user: {"user":{…}}.
 */
public class UserApiResponse extends ApiResponse {
    /**
     * Null when the JSON omits the user key.
     */
    User user;

    public User getUser() {
        return user;
    }
}
