/*
 * Looks up the avatar and name views of an InstructorItemHolder in its row and stores them in the
 * holder; unbind nulls both and rejects a repeated call.
 */
package com.renlebex.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;
import com.renlebex.ui.views.AvatarView;

public class ScreenAdapter$InstructorItemHolder_ViewBinding implements Unbinder {
  private ScreenAdapter.InstructorItemHolder target;

  public ScreenAdapter$InstructorItemHolder_ViewBinding(ScreenAdapter.InstructorItemHolder target, View source) {
    this.target = target;

    // The avatar view must be an AvatarView, or the typed lookup throws; ConnectedUserItem uses
    // this same holder, so its rows go through this binding too.
    target.instructorAvatarView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.instructorAvatarView, "field 'instructorAvatarView'", AvatarView.class);
    target.instructorNameTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.instructorNameTextView, "field 'instructorNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenAdapter.InstructorItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instructorAvatarView = null;
    target.instructorNameTextView = null;
  }
}
