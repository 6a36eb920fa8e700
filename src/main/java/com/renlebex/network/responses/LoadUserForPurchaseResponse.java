package com.renlebex.network.responses;

import com.renlebex.model.UserCredit;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user with payment methods, plus the credits that apply to the item being bought.
 */
public class LoadUserForPurchaseResponse extends UserApiResponse {
    /**
     * Null when the JSON omits user_credits.
     */
    @SerializedName("user_credits")
    List<UserCredit> userCredits;

    public List<UserCredit> getUserCredits() {
        return userCredits;
    }
}
