/*
 * Binds the count label and the minus and plus buttons of the waitlist spots row to their views,
 * throwing if any id is missing or mistyped, and clears them on unbind. A second unbind throws.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class WaitlistActivity$SpotsItemHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind, which marks the bindings as cleared.
   */
  private WaitlistActivity.SpotsItemHolder target;

  public WaitlistActivity$SpotsItemHolder_ViewBinding(WaitlistActivity.SpotsItemHolder target, View source) {
    this.target = target;

    target.spotsTextView = Utils.findRequiredViewAsType(source, R.id.spotsTextView, "field 'spotsTextView'", TextView.class);
    target.minusButton = Utils.findRequiredViewAsType(source, R.id.minusButton, "field 'minusButton'", Button.class);
    target.plusButton = Utils.findRequiredViewAsType(source, R.id.plusButton, "field 'plusButton'", Button.class);
  }

  @Override
  public void unbind() {
    WaitlistActivity.SpotsItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spotsTextView = null;
    target.minusButton = null;
    target.plusButton = null;
  }
}
