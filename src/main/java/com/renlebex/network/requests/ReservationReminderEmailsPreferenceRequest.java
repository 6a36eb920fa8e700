/*
 * Preference request for the user's id that sets only the inherited permission's reminder_email
 * flag; the user must be non-null.
 */
package com.renlebex.network.requests;

import com.renlebex.model.User;

public class ReservationReminderEmailsPreferenceRequest extends PreferenceRequest {
    public ReservationReminderEmailsPreferenceRequest(User user, boolean enabled) {
        super(user.getId());
        permission.reminder_email = enabled;
    }
}
