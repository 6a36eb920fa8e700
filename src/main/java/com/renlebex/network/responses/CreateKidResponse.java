package com.renlebex.network.responses;

import com.renlebex.model.Kid;
import com.renlebex.network.ApiResponse;

public class CreateKidResponse extends ApiResponse {
    /**
     * Null when the JSON has no kid key.
     */
    Kid kid;

    public Kid getKid() {
        return kid;
    }
}
