package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.io.Serializable;

/**
 * Stores a Stripe-tokenized card with the server. Only the token and the card's display data are
 * sent: {"card":{"stripe_token","last4","exp_month","exp_year"}[,"primary":bool]}.
 */
public class InnerGaloreCreatePaymentCardRequest extends ApiRequest {

    PaymentCard card;
    /**
     * Null leaves the server's choice of primary card unchanged.
     */
    Boolean primary;

    public InnerGaloreCreatePaymentCardRequest(Token token, Card card, Boolean primary) {
        this.card = new PaymentCard();
        this.card.stripe_token = token.getId();
        this.card.last4 = card.getLast4();
        this.card.exp_month = card.getExpMonth();
        this.card.exp_year = card.getExpYear();
        this.primary = primary;
    }

    public static class PaymentCard implements Serializable {
        String stripe_token;
        String last4;
        Integer exp_month;
        Integer exp_year;
    }
}
