/*
 * Turns the newsletter email permission on or off for the given user's id.
 */
package com.renlebex.network.requests;

import com.renlebex.model.User;

public class EmailNewslettersPreferenceRequest extends PreferenceRequest {
    public EmailNewslettersPreferenceRequest(User user, boolean enabled) {
        super(user.getId());
        permission.newsletter = enabled;
    }
}
