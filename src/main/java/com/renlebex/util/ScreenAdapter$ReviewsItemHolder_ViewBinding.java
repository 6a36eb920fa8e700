/*
 * Binds the rating text, the two review containers and the show-all button of a ReviewsItemHolder,
 * then nulls all four on unbind, which throws if called twice.
 */
package com.renlebex.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renlebex.R;

public class ScreenAdapter$ReviewsItemHolder_ViewBinding implements Unbinder {
  private ScreenAdapter.ReviewsItemHolder target;

  public ScreenAdapter$ReviewsItemHolder_ViewBinding(ScreenAdapter.ReviewsItemHolder target, View source) {
    this.target = target;

    target.overalRatingTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.overalRatingTextView, "field 'overalRatingTextView'", TextView.class);
    // The two review slots are typed only as ViewGroup; ReviewsItem looks up their child views by
    // id each time it binds, so their inner layout is not checked here.
    target.review1ViewGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.review1ViewGroup, "field 'review1ViewGroup'", ViewGroup.class);
    target.review2ViewGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.review2ViewGroup, "field 'review2ViewGroup'", ViewGroup.class);
    // The button must be a Button, not just any clickable view, or the lookup throws.
    target.showAllReviewsButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.showAllReviewsButton, "field 'showAllReviewsButton'", Button.class);
  }

  @Override
  public void unbind() {
    ScreenAdapter.ReviewsItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overalRatingTextView = null;
    target.review1ViewGroup = null;
    target.review2ViewGroup = null;
    target.showAllReviewsButton = null;
  }
}
