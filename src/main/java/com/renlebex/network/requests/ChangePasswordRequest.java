package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Sets a new password with the token from a reset-password link.
 */
public class ChangePasswordRequest extends ApiRequest {
    private String password;
    private String password_confirmation;
    private String reset_password_token;

    public ChangePasswordRequest(String password, String repeatPassword, String resetPasswordToken) {
        this.password = password;
        this.password_confirmation = repeatPassword;
        this.reset_password_token = resetPasswordToken;
    }
}
