/*
 * Holds one Product, left null unless filled from outside this class.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Product;
import com.renlebex.network.ApiResponse;

public class LoadProductResponse extends ApiResponse {
    Product product;

    public Product getProduct() {
        return product;
    }
}
