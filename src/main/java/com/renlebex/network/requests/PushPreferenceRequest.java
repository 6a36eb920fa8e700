/*
 * Preference request for the user's id that sets only the inherited permission's push flag.
 */
package com.renlebex.network.requests;

import com.renlebex.model.User;

public class PushPreferenceRequest extends PreferenceRequest {
    public PushPreferenceRequest(User user, boolean enabled) {
        super(user.getId());
        permission.push = enabled;
    }
}
