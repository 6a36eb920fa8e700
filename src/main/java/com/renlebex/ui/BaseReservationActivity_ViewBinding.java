/*
 * Adds to the purchase binding a debounced click listener on the panel button that calls the
 * reservation activity's handler. unbind removes that listener first and then lets the parent
 * clear the fields they share.
 */
package com.renlebex.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public class BaseReservationActivity_ViewBinding extends BasePurchaseActivity_ViewBinding {
  private BaseReservationActivity target;

  private View panelButtonView;

  public BaseReservationActivity_ViewBinding(BaseReservationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseReservationActivity_ViewBinding(final BaseReservationActivity target, View source) {
    // The parent binds the panel fields first, including the panel button field itself.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.panelButton, "method 'panelButton_OnClick'");
    panelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.panelButton_OnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Guards this level only; super.unbind then runs its own check on its own target field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    panelButtonView.setOnClickListener(null);
    panelButtonView = null;

    // The parent runs last, after this class's listener is gone.
    super.unbind();
  }
}
