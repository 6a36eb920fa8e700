/*
 * Connects the reservation header holder to its four text views for event date and time, title,
 * organization and address. The constructor must receive the header row's root view, since each
 * lookup is required and fails when an id is absent or the view is not a TextView. Unbind nulls
 * the four holder fields and the target reference, so any second call throws.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class ReservationActivity$ReservationHeaderItemHolder_ViewBinding implements Unbinder {
    private ReservationActivity.ReservationHeaderItemHolder target;

    public ReservationActivity$ReservationHeaderItemHolder_ViewBinding(ReservationActivity.ReservationHeaderItemHolder target, View source) {
        this.target = target;

        target.eventDateAndTimeTextView = Utils.findRequiredViewAsType(source, R.id.eventDateAndTimeTextView, "field 'eventDateAndTimeTextView'", TextView.class);
        target.eventTitleTextView = Utils.findRequiredViewAsType(source, R.id.eventTitleTextView, "field 'eventTitleTextView'", TextView.class);
        target.organizationTextView = Utils.findRequiredViewAsType(source, R.id.organizationTextView, "field 'organizationTextView'", TextView.class);
        target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ReservationActivity.ReservationHeaderItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventDateAndTimeTextView = null;
        target.eventTitleTextView = null;
        target.organizationTextView = null;
        target.addressTextView = null;
    }
}
