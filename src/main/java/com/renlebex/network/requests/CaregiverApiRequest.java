package com.renlebex.network.requests;

import com.renlebex.model.Caregiver;
import com.renlebex.network.ApiRequest;

/**
 * Base of the requests about an existing caregiver, whose id goes in the path. Transient, so the
 * caregiver stays with the request in memory and is never part of a body.
 */
public abstract class CaregiverApiRequest extends ApiRequest {
    private transient Caregiver caregiverObject;

    public CaregiverApiRequest(Caregiver caregiver) {
        this.caregiverObject = caregiver;
    }

    public Caregiver getCaregiver() {
        return caregiverObject;
    }
}
