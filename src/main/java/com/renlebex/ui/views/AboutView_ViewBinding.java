/*
 * Connects AboutView's five view fields to their ids in the inflated layout, and disconnects them
 * again on unbind. findRequiredViewAsType fails if an id is missing or the view has the wrong
 * type.
 */
package com.renlebex.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class AboutView_ViewBinding implements Unbinder {
  private AboutView target;

  public AboutView_ViewBinding(AboutView target) {
    // AboutView inflates its layout into itself, so it also serves as the root searched for the
    // views.
    this(target, target);
  }

  public AboutView_ViewBinding(AboutView target, View source) {
    this.target = target;

    target.aboutSubheaderTextView = Utils.findRequiredViewAsType(source, R.id.aboutSubheaderTextView, "field 'aboutSubheaderTextView'", TextView.class);
    target.aboutTextView = Utils.findRequiredViewAsType(source, R.id.aboutTextView, "field 'aboutTextView'", TextView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.linkTextView, "field 'linkTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.yelpView = Utils.findRequiredViewAsType(source, R.id.yelpView, "field 'yelpView'", YelpView.class);
  }

  @Override
  public void unbind() {
    AboutView target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops AboutView from holding views after unbinding.
    target.aboutSubheaderTextView = null;
    target.aboutTextView = null;
    target.linkTextView = null;
    target.phoneTextView = null;
    target.yelpView = null;
  }
}
