package com.renlebex.network.responses;

import com.renlebex.model.UserCredit;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, plus the promo credit that was redeemed on the way in, if any.
 */
public class AuthenticationResponse extends UserApiResponse {
    /**
     * Null when the JSON omits user_credit.
     */
    @SerializedName("user_credit")
    UserCredit userCredit;

    public UserCredit getUserCredit() {
        return userCredit;
    }
}
