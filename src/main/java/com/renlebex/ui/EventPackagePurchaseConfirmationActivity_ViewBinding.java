/*
 * Adds the action button to the fields bound by ShareActivity_ViewBinding for the purchase
 * confirmation screen. Unbind clears it before the parent clears its own fields.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.renlebex.R;

public class EventPackagePurchaseConfirmationActivity_ViewBinding extends ShareActivity_ViewBinding {
  private EventPackagePurchaseConfirmationActivity target;

  public EventPackagePurchaseConfirmationActivity_ViewBinding(EventPackagePurchaseConfirmationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventPackagePurchaseConfirmationActivity_ViewBinding(EventPackagePurchaseConfirmationActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no actionButton of type Button, so the layout must contain one even
    // though setupView hides it.
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'mActionButton'", Button.class);
  }

  @Override
  public void unbind() {
    EventPackagePurchaseConfirmationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionButton = null;

    super.unbind();
  }
}
