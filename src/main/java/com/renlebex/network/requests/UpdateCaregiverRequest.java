package com.renlebex.network.requests;

import com.renlebex.model.Caregiver;

/**
 * Changes an emergency contact; its id goes in the path. Body as in CreateCaregiverRequest.
 */
public class UpdateCaregiverRequest extends CaregiverApiRequest {

    CreateCaregiverRequest.CaregiverData caregiver;

    public UpdateCaregiverRequest(Caregiver caregiver, String firstName, String lastName, String phone, String email) {
        super(caregiver);
        this.caregiver = new CreateCaregiverRequest.CaregiverData(firstName, lastName, phone, email);
    }
}
