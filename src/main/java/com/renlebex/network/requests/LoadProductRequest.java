/*
 * Holds one product id, fixed at construction; a null id passes through the boxed getter as null.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class LoadProductRequest extends ApiRequest {
    private Long productId;

    public LoadProductRequest(Long productId) {
        this.productId = productId;
    }

    public Long getProductId() {
        return productId;
    }
}
