/*
 * Fills an OrganizationItemHolder's title and in-business-since text views from the given item
 * view, failing when either one is missing or is not a TextView. unbind sets both to null.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;

public class InstructorListingActivity$OrganizationItemHolder_ViewBinding implements Unbinder {
  private InstructorListingActivity.OrganizationItemHolder target;

  public InstructorListingActivity$OrganizationItemHolder_ViewBinding(
      InstructorListingActivity.OrganizationItemHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.inBusinessSinceTextView = Utils.findRequiredViewAsType(source, R.id.inBusinessSinceTextView, "field 'inBusinessSinceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    InstructorListingActivity.OrganizationItemHolder target = this.target;
    // Releasing twice throws, because the first unbind has already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.inBusinessSinceTextView = null;
  }
}
