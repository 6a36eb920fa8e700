/*
 * Binds a caregiver row holder to its views: the constructor looks up the name text view and the
 * switch inside the row's root view and stores them on the holder, and unbind releases both
 * references.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class ReservationActivity$CaregiverItemHolder_ViewBinding implements Unbinder {
    private ReservationActivity.CaregiverItemHolder target;

    public ReservationActivity$CaregiverItemHolder_ViewBinding(ReservationActivity.CaregiverItemHolder target, View source) {
        this.target = target;

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.caregiverSwitch = Utils.findRequiredViewAsType(source, R.id.caregiverSwitch, "field 'caregiverSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        ReservationActivity.CaregiverItemHolder target = this.target;
        // Unbind works only once, because the target is cleared first and a second call finds it
        // null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.caregiverSwitch = null;
    }
}
