/*
 * Binds InstructorListingActivity's header and state views after the parent binding has bound its
 * own fields, using the same source root. The image, title and toolbar title views are optional
 * and stay null when the layout lacks them. The toolbar and state layout are required, so a
 * missing one throws. unbind clears these five fields before passing on to the parent's unbind.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;

public class InstructorListingActivity_ViewBinding extends ListingWithEventsActivity_ViewBinding {
  private InstructorListingActivity target;

  public InstructorListingActivity_ViewBinding(InstructorListingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InstructorListingActivity_ViewBinding(InstructorListingActivity target, View source) {
    super(target, source);

    this.target = target;

    // showBasicInstructorInfo uses these optional views only when the simple layout is not in use.
    target.mInstructorImageView = Utils.findOptionalViewAsType(source, R.id.instructorImageView, "field 'mInstructorImageView'", ImageView.class);
    target.mTitleTextView = Utils.findOptionalViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mToolbarTitleTextView = Utils.findOptionalViewAsType(source, R.id.toolbarTitleTextView, "field 'mToolbarTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    InstructorListingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstructorImageView = null;
    target.mTitleTextView = null;
    target.mToolbar = null;
    target.mStateLayout = null;
    target.mToolbarTitleTextView = null;

    // This class's own fields are cleared first; the parent's unbind then releases what it bound.
    super.unbind();
  }
}
