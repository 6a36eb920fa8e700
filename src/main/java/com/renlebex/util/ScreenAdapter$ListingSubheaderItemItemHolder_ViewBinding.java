/*
 * Binds the one subheader text view of a ListingSubheaderItemItemHolder and nulls it on unbind;
 * after the first unbind the stored target is null, so a second call throws.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class ScreenAdapter$ListingSubheaderItemItemHolder_ViewBinding implements Unbinder {
  private ScreenAdapter.ListingSubheaderItemItemHolder target;

  public ScreenAdapter$ListingSubheaderItemItemHolder_ViewBinding(
      ScreenAdapter.ListingSubheaderItemItemHolder target, View source) {
    this.target = target;

    // Construction throws if the row has no TextView with this id.
    target.subHeaderTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subHeaderTextView, "field 'subHeaderTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenAdapter.ListingSubheaderItemItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subHeaderTextView = null;
  }
}
