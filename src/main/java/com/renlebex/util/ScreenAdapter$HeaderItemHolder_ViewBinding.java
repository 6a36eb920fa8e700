/*
 * Binds the single textView field of a HeaderItemHolder from its row view and clears it on unbind,
 * throwing if unbind is called twice.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class ScreenAdapter$HeaderItemHolder_ViewBinding implements Unbinder {
  private ScreenAdapter.HeaderItemHolder target;

  public ScreenAdapter$HeaderItemHolder_ViewBinding(ScreenAdapter.HeaderItemHolder target, View source) {
    this.target = target;

    // The row must hold a TextView with this id, or construction fails.
    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenAdapter.HeaderItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
