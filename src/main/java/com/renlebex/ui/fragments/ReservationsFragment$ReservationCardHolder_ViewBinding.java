/*
 * Copies the four views of a reservation card into the matching public fields of a
 * ReservationCardHolder, and clears them again on unbind. The constructor must run before unbind,
 * and unbind may run only once per binding.
 */
package com.renlebex.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class ReservationsFragment$ReservationCardHolder_ViewBinding implements Unbinder {
  private ReservationsFragment.ReservationCardHolder target;

  public ReservationsFragment$ReservationCardHolder_ViewBinding(
      ReservationsFragment.ReservationCardHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view has another type, so
    // a card layout must contain all four views.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.dateTimeTextView = Utils.findRequiredViewAsType(source, R.id.dateTimeTextView, "field 'dateTimeTextView'", TextView.class);
    target.kidsOrSpotsTextView = Utils.findRequiredViewAsType(source, R.id.kidsOrSpotsTextView, "field 'kidsOrSpotsTextView'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
  }

  @Override
  public void unbind() {
    ReservationsFragment.ReservationCardHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.dateTimeTextView = null;
    target.kidsOrSpotsTextView = null;
    target.cancelButton = null;
  }
}
