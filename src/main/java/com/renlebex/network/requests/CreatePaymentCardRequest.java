package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;
import com.stripe.android.model.Card;

/**
 * Adds a payment card. It is not sent to the server: GaloreAPI first turns the card into a Stripe
 * token and then sends an InnerGaloreCreatePaymentCardRequest with the same uuid and tag.
 */
public class CreatePaymentCardRequest extends ApiRequest {
    /**
     * Transient: the card details never leave memory.
     */
    private transient Card stripeCard;

    public CreatePaymentCardRequest(Card stripeCard) {
        this.stripeCard = stripeCard;
    }

    public Card getStripeCard() {
        return stripeCard;
    }
}
