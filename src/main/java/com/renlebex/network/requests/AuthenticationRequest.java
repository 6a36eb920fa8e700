package com.renlebex.network.requests;

import com.renlebex.model.User;
import com.renlebex.network.ApiRequest;

/**
 * Log in, or sign up when signup is true. Body of POST /v1/sessions: {"user":{…},"signup":true};
 * signup is left out for a login.
 */
public class AuthenticationRequest extends ApiRequest {
    private User user;
    private Boolean signup;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Boolean getSignup() {
        return signup;
    }

    public void setSignup(Boolean signup) {
        this.signup = signup;
    }
}
