/*
 * Fills the four view fields of a subheader holder from an inflated row. On unbind it nulls them
 * and forgets the holder, so the same binding cannot be cleared twice.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class BaseScreenAdapter$SubheaderItemHolder_ViewBinding implements Unbinder {
  private BaseScreenAdapter.SubheaderItemHolder target;

  public BaseScreenAdapter$SubheaderItemHolder_ViewBinding(
      BaseScreenAdapter.SubheaderItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with the id or the view is of another type, so
    // the row layout must contain all four.
    target.subHeaderTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subHeaderTextView, "field 'subHeaderTextView'", TextView.class);
    target.hintTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
    target.button = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.buttonProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buttonProgressBar, "field 'buttonProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BaseScreenAdapter.SubheaderItemHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subHeaderTextView = null;
    target.hintTextView = null;
    target.button = null;
    target.buttonProgressBar = null;
  }
}
