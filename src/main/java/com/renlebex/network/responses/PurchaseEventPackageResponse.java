package com.renlebex.network.responses;

import com.renlebex.model.Charge;
import com.renlebex.network.ApiResponse;

public class PurchaseEventPackageResponse extends ApiResponse {
    /**
     * Null when the JSON has no charge key.
     */
    Charge charge;

    public Charge getCharge() {
        return charge;
    }
}
