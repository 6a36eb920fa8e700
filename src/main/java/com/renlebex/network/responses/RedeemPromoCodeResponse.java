package com.renlebex.network.responses;

import com.renlebex.model.UserCredit;
import com.renlebex.network.ApiResponse;
import com.renlebex.util.BaseActivityEvent;
import com.google.gson.annotations.SerializedName;

/**
 * The credit a promo code gave. Also a BaseActivityEvent, so the app can announce it on whatever
 * screen is showing.
 */
public class RedeemPromoCodeResponse extends ApiResponse implements BaseActivityEvent {
    @SerializedName("user_credit")
    UserCredit userCredit;

    public UserCredit getUserCredit() {
        return userCredit;
    }
}
