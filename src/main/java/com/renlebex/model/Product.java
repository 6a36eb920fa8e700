package com.renlebex.model;

/**
 * A store product. The price is in cents.
 */
public class Product extends GaloreObject implements Salable {
    String title;
    String about;
    Integer price;

    @Override
    public String getTitle() {
        return title;
    }

    public String getAbout() {
        return about;
    }

    public Integer getPrice() {
        return price;
    }
}
