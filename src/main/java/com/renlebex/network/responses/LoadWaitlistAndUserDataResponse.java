/*
 * Pairs a Waitlist with a User, both passed to the constructor unchecked and returned unchanged by
 * the getters, so either may be null.
 */
package com.renlebex.network.responses;

import com.renlebex.model.User;
import com.renlebex.model.Waitlist;
import com.renlebex.network.ApiResponse;

public class LoadWaitlistAndUserDataResponse extends ApiResponse {
    Waitlist waitlist;
    User user;

    public LoadWaitlistAndUserDataResponse(Waitlist waitlist, User user) {
        this.waitlist = waitlist;
        this.user = user;
    }

    public Waitlist getWaitlist() {
        return waitlist;
    }

    public User getUser() {
        return user;
    }
}
