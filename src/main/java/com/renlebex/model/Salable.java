package com.renlebex.model;

/**
 * A store item: an event package, a membership or a product.
 */
public interface Salable extends GaloreObjectInterface {
    String getTitle();
}
