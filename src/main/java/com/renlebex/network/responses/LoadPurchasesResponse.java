/*
 * Paginated reply holding a list of Charge entries, returned as-is by getCharges.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Charge;
import com.renlebex.network.PaginatedApiResponse;

import java.util.List;

public class LoadPurchasesResponse extends PaginatedApiResponse {
    List<Charge> charges;

    public List<Charge> getCharges() {
        return charges;
    }
}
