/*
 * Connects a FeedLoadingItemHolder to its layout. The constructor looks up the progress bar in
 * source and puts it on the holder, and unbind() clears it again.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.renlebex.R;

public class BaseScreenAdapter$FeedLoadingItemHolder_ViewBinding implements Unbinder {
  private BaseScreenAdapter.FeedLoadingItemHolder target;

  public BaseScreenAdapter$FeedLoadingItemHolder_ViewBinding(
      BaseScreenAdapter.FeedLoadingItemHolder target, View source) {
    this.target = target;

    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BaseScreenAdapter.FeedLoadingItemHolder target = this.target;
    // The first unbind() nulls target, so a second call on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
