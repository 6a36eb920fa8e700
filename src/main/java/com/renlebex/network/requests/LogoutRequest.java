package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Ends the session. The token is taken before the local user is cleared and sent as a header.
 */
public class LogoutRequest extends ApiRequest {
    private String authenticationToken;

    public LogoutRequest(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }
}
