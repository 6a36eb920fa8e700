/*
 * Stores the subheader and body text views of a ListingSimpleSectionItemHolder and clears them on
 * unbind, which may run only once per binding.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class ScreenAdapter$ListingSimpleSectionItemHolder_ViewBinding implements Unbinder {
  private ScreenAdapter.ListingSimpleSectionItemHolder target;

  public ScreenAdapter$ListingSimpleSectionItemHolder_ViewBinding(ScreenAdapter.ListingSimpleSectionItemHolder target,
      View source) {
    this.target = target;

    // The id is subHeaderTextView while the field is subheaderTextView; the description string
    // uses the field name, so renaming either side must keep this pairing.
    target.subheaderTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subHeaderTextView, "field 'subheaderTextView'", TextView.class);
    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenAdapter.ListingSimpleSectionItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subheaderTextView = null;
    target.textView = null;
  }
}
