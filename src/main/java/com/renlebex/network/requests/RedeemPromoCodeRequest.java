package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

/**
 * Turns a promo code into a credit. Body: {"code"}.
 */
public class RedeemPromoCodeRequest extends ApiRequest {
    private String code;

    public RedeemPromoCodeRequest(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
