/*
 * Binds the review screen's toolbar, state layout and list fields to their views, throwing through
 * Butter Knife's required-view lookup if any is missing or of another type, and nulls them on
 * unbind. Unbinding twice throws.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;

public class ReviewsActivity_ViewBinding implements Unbinder {
  private ReviewsActivity target;

  @UiThread
  public ReviewsActivity_ViewBinding(ReviewsActivity target) {
    // With no root given, the lookup searches the whole window through its decor view, so it must
    // run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewsActivity_ViewBinding(ReviewsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStateLayout = null;
    target.mRecyclerView = null;
  }
}
