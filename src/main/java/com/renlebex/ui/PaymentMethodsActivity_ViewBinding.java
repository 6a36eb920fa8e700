/*
 * Finds the toolbar, state layout and list by id in the given view, or in the window's decor view
 * for the one-argument form, and assigns them to the activity's fields; unbind clears them again,
 * once.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;

/**
 * Binds PaymentMethodsActivity's toolbar, state layout and list.
 */
public class PaymentMethodsActivity_ViewBinding implements Unbinder {
  private PaymentMethodsActivity target;

  /**
   * The content view must already be set, or the required lookups fail with an exception.
   */
  public PaymentMethodsActivity_ViewBinding(PaymentMethodsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaymentMethodsActivity_ViewBinding(PaymentMethodsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PaymentMethodsActivity target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStateLayout = null;
    target.mRecyclerView = null;
  }
}
