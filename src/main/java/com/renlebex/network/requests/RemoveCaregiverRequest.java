/*
 * Adds nothing to CaregiverApiRequest; the constructor only passes the caregiver up to it.
 */
package com.renlebex.network.requests;

import com.renlebex.model.Caregiver;

public class RemoveCaregiverRequest extends CaregiverApiRequest {
    public RemoveCaregiverRequest(Caregiver caregiver) {
        super(caregiver);
    }
}
