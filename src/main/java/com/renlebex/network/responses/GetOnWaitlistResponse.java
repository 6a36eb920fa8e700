/*
 * Holds one Waitlist; nothing in this class assigns it, so it stays null until filled in from
 * outside.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Waitlist;
import com.renlebex.network.ApiResponse;

public class GetOnWaitlistResponse extends ApiResponse {
    private Waitlist waitlist;

    public Waitlist getWaitlist() {
        return waitlist;
    }

}
