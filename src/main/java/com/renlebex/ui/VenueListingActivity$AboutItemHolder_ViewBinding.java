/*
 * Binds the five views of one venue about row to the fields of a
 * VenueListingActivity.AboutItemHolder and clears them on unbind. The row's item view is the
 * lookup root, and all five lookups are required, so the row layout must contain every id.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.AboutView;

public class VenueListingActivity$AboutItemHolder_ViewBinding implements Unbinder {
  private VenueListingActivity.AboutItemHolder target;

  /**
   * There is no one-argument form: the caller passes the row view that the holder wraps.
   */
  public VenueListingActivity$AboutItemHolder_ViewBinding(VenueListingActivity.AboutItemHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.directionsSubHeaderTextView = Utils.findRequiredViewAsType(source, R.id.directionsSubHeaderTextView, "field 'directionsSubHeaderTextView'", TextView.class);
    target.directionsTextView = Utils.findRequiredViewAsType(source, R.id.directionsTextView, "field 'directionsTextView'", TextView.class);
    target.aboutView = Utils.findRequiredViewAsType(source, R.id.aboutView, "field 'aboutView'", AboutView.class);
  }

  @Override
  public void unbind() {
    VenueListingActivity.AboutItemHolder target = this.target;
    // The first unbind nulls the target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.addressTextView = null;
    target.directionsSubHeaderTextView = null;
    target.directionsTextView = null;
    target.aboutView = null;
  }
}
