/*
 * Fills the trial row holder's two TextViews from a row view, looked up by id and type, and nulls
 * them on unbind. The constructor stores the target first so that unbind can clear it later.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class EventListingActivity$TrialItemHolder_ViewBinding implements Unbinder {
  private EventListingActivity.TrialItemHolder target;

  public EventListingActivity$TrialItemHolder_ViewBinding(EventListingActivity.TrialItemHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.hintTextView = Utils.findRequiredViewAsType(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EventListingActivity.TrialItemHolder target = this.target;
    // The target reference is dropped before the fields are cleared, so a repeated unbind throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.hintTextView = null;
  }
}
