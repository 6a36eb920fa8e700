package com.renlebex.model;

import java.io.Serializable;

/**
 * An add-on of an event. The price is in cents; type says what it is charged per ("per_kid",
 * "per_ticket" or "per_reservation").
 */
public class Extra implements Serializable {
    String title;
    Integer price;
    String type;

    public String getTitle() {
        return title;
    }

    public Integer getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }
}
