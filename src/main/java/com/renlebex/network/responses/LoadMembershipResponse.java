/*
 * Holds one Membership, null until filled from outside, since nothing in this class assigns it.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Membership;
import com.renlebex.network.ApiResponse;

public class LoadMembershipResponse extends ApiResponse {
    Membership membership;

    public Membership getMembership() {
        return membership;
    }
}
