/*
 * Fills the six view fields of a review row holder from the row's view through Butter Knife's
 * required-view lookup, which throws if an id is missing or the view has another type, and clears
 * them again on unbind. The holder is kept only between construction and the first unbind, so a
 * second unbind throws instead of clearing twice.
 */
package com.renlebex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.AvatarView;

public class ReviewsActivity$ReviewItemHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which is how a repeated unbind is detected.
   */
  private ReviewsActivity.ReviewItemHolder target;

  public ReviewsActivity$ReviewItemHolder_ViewBinding(ReviewsActivity.ReviewItemHolder target, View source) {
    this.target = target;

    target.reviewerAvatarView = Utils.findRequiredViewAsType(source, R.id.reviewerAvatarView, "field 'reviewerAvatarView'", AvatarView.class);
    target.revieweeNameTextView = Utils.findRequiredViewAsType(source, R.id.revieweeNameTextView, "field 'revieweeNameTextView'", TextView.class);
    target.reviewSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.reviewSubtitleTextView, "field 'reviewSubtitleTextView'", TextView.class);
    target.quoteTextView = Utils.findRequiredViewAsType(source, R.id.quoteTextView, "field 'quoteTextView'", TextView.class);
    target.reviewDateTextView = Utils.findRequiredViewAsType(source, R.id.reviewDateTextView, "field 'reviewDateTextView'", TextView.class);
    target.ratingImageView = Utils.findRequiredViewAsType(source, R.id.ratingImageView, "field 'ratingImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReviewsActivity.ReviewItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the row's views from the holder.
    target.reviewerAvatarView = null;
    target.revieweeNameTextView = null;
    target.reviewSubtitleTextView = null;
    target.quoteTextView = null;
    target.reviewDateTextView = null;
    target.ratingImageView = null;
  }
}
