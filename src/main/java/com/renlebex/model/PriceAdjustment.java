package com.renlebex.model;

import java.io.Serializable;

/**
 * One line of the reservation-time price breakdown of a full event (a deduction such as a credit,
 * or a modification such as a sibling discount). The amount is in cents.
 */
public class PriceAdjustment implements Serializable {
    String name;
    Integer amount;

    public String getName() {
        return name;
    }

    public Integer getAmount() {
        return amount;
    }
}
