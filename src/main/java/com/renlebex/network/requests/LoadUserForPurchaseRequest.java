/*
 * Maps a Salable to the single id field matching its runtime type; each getter returns its field,
 * null when it did not match.
 */
package com.renlebex.network.requests;

import com.renlebex.model.EventPackage;
import com.renlebex.model.Membership;
import com.renlebex.model.Product;
import com.renlebex.model.Salable;
import com.renlebex.network.ApiRequest;

/**
 * Loads the user's payment methods and credits for buying one store item. Exactly one id is set.
 */
public class LoadUserForPurchaseRequest extends ApiRequest {
    private Long eventPackageId;
    private Long membershipId;
    private Long productId;

    /**
     * For example, a Membership with id 42 sets membershipId to 42 and leaves eventPackageId and
     * productId null; the first matching check wins.
     */
    public LoadUserForPurchaseRequest(Salable salable) {
        if (salable instanceof EventPackage) {
            eventPackageId = salable.getId();
        } else if (salable instanceof Membership) {
            membershipId = salable.getId();
        } else if (salable instanceof Product) {
            productId = salable.getId();
        }
    }

    public Long getEventPackageId() {
        return eventPackageId;
    }

    public Long getMembershipId() {
        return membershipId;
    }

    public Long getProductId() {
        return productId;
    }
}
