package com.renlebex.model;

import java.io.Serializable;

/**
 * A discount offered on an event. type is e.g. "sibling" or "additional_attendee"; the discount is
 * either an amount in cents or a percent.
 */
public class Discount implements Serializable {
    String name;
    String type;
    Integer amount;
    Integer percent;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getPercent() {
        return percent;
    }
}
