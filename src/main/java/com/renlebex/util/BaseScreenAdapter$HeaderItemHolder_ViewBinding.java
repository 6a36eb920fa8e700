/*
 * Connects a HeaderItemHolder to its layout. The constructor finds the required text view in
 * source and sets it on the holder, and unbind() drops both the holder and that view.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class BaseScreenAdapter$HeaderItemHolder_ViewBinding implements Unbinder {
  private BaseScreenAdapter.HeaderItemHolder target;

  public BaseScreenAdapter$HeaderItemHolder_ViewBinding(
      BaseScreenAdapter.HeaderItemHolder target, View source) {
    this.target = target;

    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseScreenAdapter.HeaderItemHolder target = this.target;
    // Only one unbind() per binding is allowed, and repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
