package com.renlebex.util;

import com.renlebex.model.Salable;

import java.io.Serializable;

/**
 * One store row: title, subtitle and formatted price of a Salable.
 */
public abstract class StoreItemCard implements Serializable {
    String title;
    String subtitle;
    String price;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrice() {
        return price;
    }

    public abstract Salable getSalable();
}
