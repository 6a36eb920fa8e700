/*
 * Sets the activity's app bar field from a view tree and clears it again on unbind. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set, and each binding may be unbound only once.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.renlebex.R;

/**
 * Binds the header app bar shared by the listing screens. Subclass bindings call this constructor
 * first and unbind it last.
 */
public class ListingActivity_ViewBinding implements Unbinder {
  private ListingActivity target;

  @UiThread
  public ListingActivity_ViewBinding(ListingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListingActivity_ViewBinding(ListingActivity target, View source) {
    this.target = target;

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListingActivity target = this.target;
    // A second unbind throws, because the target reference is nulled before the field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
  }
}
