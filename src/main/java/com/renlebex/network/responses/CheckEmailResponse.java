package com.renlebex.network.responses;

import com.renlebex.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Class responsible for retrieving and parsing the result of an email check, telling how the user should authenticate.
 * <p>
 * Properties in this class are automatically loaded from JSON using library (Gson)
 */

public class CheckEmailResponse extends ApiResponse {
    /**
     * These are the possible authentication_type values, and a missing field leaves 0, which
     * matches none of them.
     */
    public static final int REGISTRATION = 1;
    public static final int LOGIN = 2;
    public static final int CONFIRM_ACCOUNT = 3;
    public static final int GIFT_CARD_REDEMPTION = 4;
    public static final int EXISTING_PLATFORM_USER_FIRST_TIME_ON_GYMBOREE = 5;

    /**
     * The email and message fields use their own names as JSON keys.
     */
    String email;
    @SerializedName("authentication_type")
    int authenticationType;
    /**
     * Read from reset_password_token, and null when the JSON omits that key.
     */
    @SerializedName("reset_password_token")
    String resetPasswordToken;
    String message;

    public int getAuthenticationType() {
        return authenticationType;
    }

    public String getEmail() {
        return email;
    }

    public String getResetPasswordToken() {
        return resetPasswordToken;
    }

    public String getMessage() {
        return message;
    }
}
