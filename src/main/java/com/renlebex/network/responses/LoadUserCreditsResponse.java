/*
 * Holds the user's credits as one unpaged list that Gson reads from the user_credits key;
 * getUserCredits returns that list as stored.
 */
package com.renlebex.network.responses;

import com.renlebex.model.UserCredit;
import com.renlebex.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoadUserCreditsResponse extends ApiResponse {
    /**
     * Null when the JSON omits user_credits.
     */
    @SerializedName("user_credits")
    List<UserCredit> userCredits;

    public List<UserCredit> getUserCredits() {
        return userCredits;
    }
}
