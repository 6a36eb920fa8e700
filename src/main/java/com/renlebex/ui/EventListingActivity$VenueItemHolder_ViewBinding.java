/*
 * Fills the venue row holder's six views, including the MapView, from a row view and nulls them on
 * unbind. The holder's googleMap field is not handled here; the map callback in
 * EventListingActivity sets it. Unbind clears the target reference before the fields, so a
 * repeated call throws.
 */
package com.renlebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.google.android.gms.maps.MapView;

public class EventListingActivity$VenueItemHolder_ViewBinding implements Unbinder {
  private EventListingActivity.VenueItemHolder target;

  public EventListingActivity$VenueItemHolder_ViewBinding(EventListingActivity.VenueItemHolder target, View source) {
    this.target = target;

    target.venueTextView = Utils.findRequiredViewAsType(source, R.id.venueTextView, "field 'venueTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.mapViewGroup = Utils.findRequiredViewAsType(source, R.id.mapViewGroup, "field 'mapViewGroup'", ViewGroup.class);
    // The MapView is looked up like any other view; VenueItem.createItemViewHolder calls its
    // onCreate after this binding has run.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.indoorOutdoorTextView = Utils.findRequiredViewAsType(source, R.id.indoorOutdoorTextView, "field 'indoorOutdoorTextView'", TextView.class);
    target.directionsTextView = Utils.findRequiredViewAsType(source, R.id.directionsTextView, "field 'directionsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EventListingActivity.VenueItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venueTextView = null;
    target.addressTextView = null;
    target.mapViewGroup = null;
    target.mapView = null;
    target.indoorOutdoorTextView = null;
    target.directionsTextView = null;
  }
}
