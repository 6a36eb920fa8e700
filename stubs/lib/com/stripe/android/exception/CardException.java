/* Stand-in for Stripe's card error: a declined or invalid card, with its error code. */
package com.stripe.android.exception;

public class CardException extends Exception {

    private final String code;

    public CardException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
