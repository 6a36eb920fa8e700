package com.renlebex.network.responses;

import com.renlebex.model.PaymentCard;
import com.renlebex.network.ApiResponse;

public class CreatePaymentCardResponse extends ApiResponse {
    /**
     * Null when the JSON has no card key.
     */
    PaymentCard card;

    public PaymentCard getCard() {
        return card;
    }
}
