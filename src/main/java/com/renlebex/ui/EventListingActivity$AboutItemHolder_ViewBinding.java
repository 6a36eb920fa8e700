/*
 * Fills the about row holder's single AboutView from an inflated row view, looked up by id and
 * type, and clears it again on unbind. Unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.renlebex.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.AboutView;

public class EventListingActivity$AboutItemHolder_ViewBinding implements Unbinder {
  private EventListingActivity.AboutItemHolder target;

  public EventListingActivity$AboutItemHolder_ViewBinding(EventListingActivity.AboutItemHolder target, View source) {
    this.target = target;

    target.aboutView = Utils.findRequiredViewAsType(source, R.id.aboutView, "field 'aboutView'", AboutView.class);
  }

  @Override
  public void unbind() {
    EventListingActivity.AboutItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutView = null;
  }
}
