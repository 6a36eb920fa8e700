/*
 * Butter Knife binding for the confirmation screen. It runs the parent ShareActivity binding
 * first, then finds the required action button; unbind clears that field before the parent clears
 * its own.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.renlebex.R;

public class ProductPurchaseConfirmationActivity_ViewBinding extends ShareActivity_ViewBinding {
  private ProductPurchaseConfirmationActivity target;

  @UiThread
  public ProductPurchaseConfirmationActivity_ViewBinding(ProductPurchaseConfirmationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductPurchaseConfirmationActivity_ViewBinding(ProductPurchaseConfirmationActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no actionButton view of type Button.
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'mActionButton'", Button.class);
  }

  @Override
  public void unbind() {
    ProductPurchaseConfirmationActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionButton = null;

    super.unbind();
  }
}
