/*
 * Connects a StoreItemCardViewHolder to its layout. The constructor looks up the title, subtitle
 * and price text views in source and assigns them to the holder, and unbind() nulls them so the
 * holder no longer keeps the views.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class BaseScreenAdapter$StoreItemCardViewHolder_ViewBinding implements Unbinder {
  private BaseScreenAdapter.StoreItemCardViewHolder target;

  public BaseScreenAdapter$StoreItemCardViewHolder_ViewBinding(
      BaseScreenAdapter.StoreItemCardViewHolder target, View source) {
    this.target = target;

    target.titleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subtitleTextView, "field 'subtitleTextView'", TextView.class);
    target.priceTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseScreenAdapter.StoreItemCardViewHolder target = this.target;
    // target is nulled just below, so a second unbind() lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.priceTextView = null;
  }
}
