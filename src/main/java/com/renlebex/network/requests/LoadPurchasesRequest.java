package com.renlebex.network.requests;

import com.renlebex.model.Charge;
import com.renlebex.network.PaginatedApiRequest;

/**
 * A page of the user's past purchases.
 */
public class LoadPurchasesRequest extends PaginatedApiRequest<Charge> {
}
