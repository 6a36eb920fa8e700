/*
 * Preference request for the user's id that sets only the inherited permission's text flag.
 */
package com.renlebex.network.requests;

import com.renlebex.model.User;

public class TextNotificationsPreferenceRequest extends PreferenceRequest {
    public TextNotificationsPreferenceRequest(User user, boolean enabled) {
        super(user.getId());
        permission.text = enabled;
    }
}
