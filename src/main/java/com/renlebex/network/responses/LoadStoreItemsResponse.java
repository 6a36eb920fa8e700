package com.renlebex.network.responses;

import com.renlebex.model.EventPackage;
import com.renlebex.model.Membership;
import com.renlebex.model.Product;
import com.renlebex.network.PaginatedApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the store. Each list is null when the JSON omits its key.
 */
public class LoadStoreItemsResponse extends PaginatedApiResponse {
    List<Product> products;
    @SerializedName("event_packages")
    List<EventPackage> eventPackages;
    List<Membership> memberships;

    public List<Product> getProducts() {
        return products;
    }

    public List<EventPackage> getEventPackages() {
        return eventPackages;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }
}
