/*
 * Preference request for the user's id that sets only the inherited permission's automated_email
 * flag; the user must be non-null.
 */
package com.renlebex.network.requests;

import com.renlebex.model.User;

public class PromotionalEmailsPreferenceRequest extends PreferenceRequest {
    public PromotionalEmailsPreferenceRequest(User user, boolean enabled) {
        super(user.getId());
        permission.automated_email = enabled;
    }
}
