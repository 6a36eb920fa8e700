/*
 * Looks up each of the event card's views by id inside a source view and stores it in the matching
 * field of an EventCardViewHolder, then clears those fields again on unbind. The constructor does
 * every lookup at once, so a bound holder has all ten fields set; unbind may be called only once
 * for each binding.
 */
package com.renlebex.ui.misc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class EventCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private EventCardViewHolder target;

  public EventCardViewHolder_ViewBinding(EventCardViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view found is not of
    // the given class, and puts the quoted field name into that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.providerTextView = Utils.findRequiredViewAsType(source, R.id.providerTextView, "field 'providerTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notesTextView, "field 'notesTextView'", TextView.class);
    target.attendanceFrameLayout = Utils.findRequiredViewAsType(source, R.id.attendanceFrameLayout, "field 'attendanceFrameLayout'", FrameLayout.class);
    target.attendanceImageView = Utils.findRequiredViewAsType(source, R.id.attendanceImageView, "field 'attendanceImageView'", ImageView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EventCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails at the check above instead of running
    // the nulling again.
    this.target = null;

    // Nulling every field drops the holder's references to its views, so no code may use these
    // fields after unbind.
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
