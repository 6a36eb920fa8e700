/*
 * Holds one membership id, fixed at construction; the boxed getter returns null unchanged when
 * null was passed.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

public class LoadMembershipRequest extends ApiRequest {
    private Long membershipId;

    public LoadMembershipRequest(Long membershipId) {
        this.membershipId = membershipId;
    }

    public Long getMembershipId() {
        return membershipId;
    }
}
