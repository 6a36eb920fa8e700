/* Stand-in for Stripe's token model: the id that stands for a tokenized card. */
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
