package com.renlebex.network.requests;

import com.renlebex.model.Kid;
import com.renlebex.network.ApiRequest;

import java.util.Date;

/**
 * Changes a kid; its id goes in the path. Body as in CreateKidRequest.
 */
public class UpdateKidRequest extends ApiRequest {
    /**
     * Transient: the kid being changed stays in memory only; the new values are in the body.
     */
    private transient Kid kidObject;

    CreateKidRequest.KidData kid;

    public UpdateKidRequest(Kid kid, String firstName, String lastName, Date birthday) {
        this.kidObject = kid;
        this.kid = new CreateKidRequest.KidData(firstName, lastName, birthday);
    }

    public Kid getKid() {
        return kidObject;
    }
}
