/*
 * Binds a feed message holder's text view from an inflated row and clears it again on unbind;
 * unbinding twice throws IllegalStateException.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class BaseScreenAdapter$FeedMessageItemHolder_ViewBinding implements Unbinder {
  private BaseScreenAdapter.FeedMessageItemHolder target;

  public BaseScreenAdapter$FeedMessageItemHolder_ViewBinding(
      BaseScreenAdapter.FeedMessageItemHolder target, View source) {
    this.target = target;

    // Throws if the row has no view with this id or that view is not a TextView.
    target.messageTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'messageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseScreenAdapter.FeedMessageItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
  }
}
