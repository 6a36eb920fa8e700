package com.renlebex.network.responses;

import com.renlebex.model.Caregiver;
import com.renlebex.network.ApiResponse;

public class CreateCaregiverResponse extends ApiResponse {
    /**
     * Null when the JSON has no caregiver key.
     */
    Caregiver caregiver;

    public Caregiver getCaregiver() {
        return caregiver;
    }
}
