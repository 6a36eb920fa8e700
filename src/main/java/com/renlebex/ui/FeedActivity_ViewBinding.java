/*
 * Connects a FeedActivity to its views. The constructor finds the floating action button under the
 * given root view and keeps it. It sends the button's clicks through a debouncing listener to
 * floatingActionButton_OnClick. unbind undoes this one time, dropping both the activity and the
 * listener.
 */
package com.renlebex.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public final class FeedActivity_ViewBinding implements Unbinder {
  private FeedActivity target;

  private View floatingActionButtonView;

  public FeedActivity_ViewBinding(FeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedActivity_ViewBinding(final FeedActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.floatingActionButton, "method 'floatingActionButton_OnClick'");
    floatingActionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.floatingActionButton_OnClick();
      }
    });
  }

  @Override
  public void unbind() {
    FeedActivity target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    floatingActionButtonView.setOnClickListener(null);
    floatingActionButtonView = null;
  }
}
