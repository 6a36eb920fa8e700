/*
 * Binds VenueListingActivity's own views after the parent binding has filled the shared listing
 * fields from the same source. The toolbar and state layout are required. The map view, map button
 * frame and toolbar title are optional, so they stay null when the current layout lacks them, and
 * the activity relies on those nulls to tell the no-map layout apart. unbind clears this class's
 * fields first and then runs the parent's unbind.
 */
package com.renlebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;
import com.google.android.gms.maps.MapView;

public class VenueListingActivity_ViewBinding extends ListingWithEventsActivity_ViewBinding {
  private VenueListingActivity target;

  public VenueListingActivity_ViewBinding(VenueListingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VenueListingActivity_ViewBinding(VenueListingActivity target, View source) {
    // The parent binds its own fields first, so a required view missing there throws before these
    // lookups run.
    super(target, source);

    this.target = target;

    target.mGoogleMapButtonFrameLayout = Utils.findOptionalViewAsType(source, R.id.googleMapButtonFrameLayout, "field 'mGoogleMapButtonFrameLayout'", ViewGroup.class);
    target.mMapView = Utils.findOptionalViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitleTextView = Utils.findOptionalViewAsType(source, R.id.toolbarTitleTextView, "field 'mToolbarTitleTextView'", TextView.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
  }

  @Override
  public void unbind() {
    VenueListingActivity target = this.target;
    // Nulling the target makes a second unbind throw here, before the parent's unbind is reached
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoogleMapButtonFrameLayout = null;
    target.mMapView = null;
    target.mToolbar = null;
    target.mToolbarTitleTextView = null;
    target.mStateLayout = null;

    super.unbind();
  }
}
