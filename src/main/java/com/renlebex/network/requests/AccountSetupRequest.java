package com.renlebex.network.requests;

import com.renlebex.model.User;
import com.renlebex.network.ApiRequest;

/**
 * Confirms an account that was created for the user, with the token from the email check.
 */
public class AccountSetupRequest extends ApiRequest {
    private User user;
    private String reset_password_token;

    public AccountSetupRequest(User user, String resetPasswordToken) {
        this.user = user;
        this.reset_password_token = resetPasswordToken;
    }
}
