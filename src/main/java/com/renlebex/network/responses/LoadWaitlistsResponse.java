/*
 * Holds a list of Waitlist entries, null until filled from outside, returned as-is.
 */
package com.renlebex.network.responses;

import com.renlebex.model.Waitlist;
import com.renlebex.network.ApiResponse;

import java.util.List;

public class LoadWaitlistsResponse extends ApiResponse {

    private List<Waitlist> waitlists;

    public List<Waitlist> getWaitlists() {
        return waitlists;
    }

}
