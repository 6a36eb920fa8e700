package com.renlebex.network.responses;

import com.renlebex.model.Caregiver;
import com.renlebex.network.ApiResponse;

public class UpdateCaregiverResponse extends ApiResponse {
    /**
     * Null when the JSON has no caregiver key.
     */
    Caregiver caregiver;

    public Caregiver getCaregiver() {
        return caregiver;
    }
}
