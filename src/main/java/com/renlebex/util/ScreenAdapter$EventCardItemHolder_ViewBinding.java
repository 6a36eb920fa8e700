/*
 * Connects an EventCardItemHolder to the ten views of an event card. The constructor looks up each
 * view by id in the given root view and stores it in the matching holder field, and unbind later
 * sets every one of those fields back to null. The holder fields are assigned directly from this
 * class, so they must stay non-private, and the card layout must keep these ids.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class ScreenAdapter$EventCardItemHolder_ViewBinding implements Unbinder {
  private ScreenAdapter.EventCardItemHolder target;

  public ScreenAdapter$EventCardItemHolder_ViewBinding(ScreenAdapter.EventCardItemHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception quoting the description string if the id is missing from
    // source or the view is of another class, so a layout lacking any of these views fails when
    // the holder is created rather than at first use.
    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.dateTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.timeTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.providerTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.providerTextView, "field 'providerTextView'", TextView.class);
    target.titleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.locationTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
    target.notesTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notesTextView, "field 'notesTextView'", TextView.class);
    target.attendanceFrameLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.attendanceFrameLayout, "field 'attendanceFrameLayout'", FrameLayout.class);
    target.attendanceImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.attendanceImageView, "field 'attendanceImageView'", ImageView.class);
    target.priceTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenAdapter.EventCardItemHolder target = this.target;
    // The stored target is cleared before the fields, so a second unbind finds null here and
    // throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.providerTextView = null;
    target.titleTextView = null;
    target.locationTextView = null;
    target.notesTextView = null;
    target.attendanceFrameLayout = null;
    target.attendanceImageView = null;
    target.priceTextView = null;
  }
}
