package com.renlebex.util;

import com.renlebex.model.Product;
import com.renlebex.model.Salable;

/**
 * Store row of a product: its title, its about text and its price.
 */
public class ProductCard extends StoreItemCard {
    Product product;

    public void parse(Product product) {
        this.product = product;
        title = product.getTitle();
        subtitle = product.getAbout();
        price = FormattingUtils.formatPrice(product.getPrice());
    }

    @Override
    public Salable getSalable() {
        return product;
    }
}
