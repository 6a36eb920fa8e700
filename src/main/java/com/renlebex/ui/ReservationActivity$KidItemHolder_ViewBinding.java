/*
 * Wires a kid row holder to the name text, selection switch and price text found in the row's root
 * view, failing during construction if a required view is missing or of the wrong type. Unbind
 * clears the same three fields and the target reference, so it can run only once; a repeat call
 * throws.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class ReservationActivity$KidItemHolder_ViewBinding implements Unbinder {
    private ReservationActivity.KidItemHolder target;

    public ReservationActivity$KidItemHolder_ViewBinding(ReservationActivity.KidItemHolder target, View source) {
        this.target = target;

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.kidSwitch = Utils.findRequiredViewAsType(source, R.id.kidSwitch, "field 'kidSwitch'", SwitchCompat.class);
        target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ReservationActivity.KidItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.kidSwitch = null;
        target.priceTextView = null;
    }
}
