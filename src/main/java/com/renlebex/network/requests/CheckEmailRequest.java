package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Asks how the owner of an email should authenticate (sent as a query parameter).
 */
public class CheckEmailRequest extends ApiRequest {
    private String email;

    public CheckEmailRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
