/*
 * Stand-in for the Stripe card-tokenizing client (a billing service that cannot be had here). It declines every
 * card: no token is ever issued unless a test installs a TokenIssuer by code among the tests.
 */
package com.stripe.android;

import android.content.Context;

import com.stripe.android.exception.CardException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    /** Issues a token for a card; null (the default) declines every card. */
    public interface TokenIssuer {
        Token issue(Card card);
    }

    public static TokenIssuer sTokenIssuer;

    private final String mPublishableKey;

    public Stripe(Context context, String publishableKey) {
        mPublishableKey = publishableKey;
    }

    public Token createCardTokenSynchronous(Card card) throws CardException {
        if (sTokenIssuer == null) {
            throw new CardException("card_declined", "Your card was declined.");
        }
        return sTokenIssuer.issue(card);
    }
}
