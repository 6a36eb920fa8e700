package com.renlebex.network.requests;

import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.util.StoreItemCard;

/**
 * A page of the store: products, class packages and memberships, narrowed by the search query
 * and a category.
 */
public class LoadStoreItemsRequest extends PaginatedApiRequest<StoreItemCard> {
    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
