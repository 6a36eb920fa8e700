/*
 * Fills the three text fields of a FeedEventItemHolder from the row view passed in and, on unbind,
 * nulls them again; a second unbind throws because the stored target is cleared first.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class ScreenAdapter$FeedEventItemHolder_ViewBinding implements Unbinder {
  private ScreenAdapter.FeedEventItemHolder target;

  public ScreenAdapter$FeedEventItemHolder_ViewBinding(ScreenAdapter.FeedEventItemHolder target, View source) {
    this.target = target;

    // A missing titleTextView, dateTimeTextView or locationTextView id, or a view of another
    // class, makes construction throw.
    target.titleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.dateTimeTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dateTimeTextView, "field 'dateTimeTextView'", TextView.class);
    target.locationTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenAdapter.FeedEventItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.dateTimeTextView = null;
    target.locationTextView = null;
  }
}
