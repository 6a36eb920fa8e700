/*
 * Wraps the Kid to remove, held by reference and fixed at construction; getKid returns that same
 * object.
 */
package com.renlebex.network.requests;

import com.renlebex.model.Kid;
import com.renlebex.network.ApiRequest;

public class RemoveKidRequest extends ApiRequest {
    private Kid kid;

    public RemoveKidRequest(Kid kid) {
        this.kid = kid;
    }

    public Kid getKid() {
        return kid;
    }
}
