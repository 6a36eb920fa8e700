package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Asks the server to email a reset-password link.
 */
public class ResetPasswordRequest extends ApiRequest {
    private String email;

    public ResetPasswordRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
