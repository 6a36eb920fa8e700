/*
 * Wires ShareActivity's bound view fields. The constructor looks up each id under a root view and
 * assigns the view to the matching field. unbind sets every one of those fields back to null and
 * marks the binding as cleared.
 */
package com.renlebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.renlebex.R;

public class ShareActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards is the marker that the binding has already been cleared.
   */
  private ShareActivity target;

  public ShareActivity_ViewBinding(ShareActivity target) {
    // The decor view is the root for all lookups, so this needs a window whose content view has
    // already been set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every view here is required, so a bad layout fails during construction rather than leaving a
   * null field.
   */
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class. The quoted field name appears in that error.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mScrollViewChildFrameLayout = Utils.findRequiredViewAsType(source, R.id.scrollViewChildFrameLayout, "field 'mScrollViewChildFrameLayout'", FrameLayout.class);
    target.mConfettiFrameLayout = Utils.findRequiredViewAsType(source, R.id.confettiFrameLayout, "field 'mConfettiFrameLayout'", FrameLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
    target.mParagraph1TextView = Utils.findRequiredViewAsType(source, R.id.paragraph1TextView, "field 'mParagraph1TextView'", TextView.class);
    target.mLoveMessageViewGroup = Utils.findRequiredViewAsType(source, R.id.loveMessageViewGroup, "field 'mLoveMessageViewGroup'", ViewGroup.class);
    target.mParagraph2TextView = Utils.findRequiredViewAsType(source, R.id.paragraph2TextView, "field 'mParagraph2TextView'", TextView.class);
    target.mFacebookShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.facebookShimmerFrameLayout, "field 'mFacebookShimmerFrameLayout'", ShimmerFrameLayout.class);
    target.mSmsShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.smsShimmerFrameLayout, "field 'mSmsShimmerFrameLayout'", ShimmerFrameLayout.class);
    target.mEmailShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.emailShimmerFrameLayout, "field 'mEmailShimmerFrameLayout'", ShimmerFrameLayout.class);
    target.mGeneralShareShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.shareShimmerFrameLayout, "field 'mGeneralShareShimmerFrameLayout'", ShimmerFrameLayout.class);
    target.mGiftImageView = Utils.findRequiredViewAsType(source, R.id.giftImageView, "field 'mGiftImageView'", ImageView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'mActionButton'", Button.class);
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the layout listener and the posted confetti runnable would read null
    // fields, so they must not run after unbind.
    target.mScrollView = null;
    target.mScrollViewChildFrameLayout = null;
    target.mConfettiFrameLayout = null;
    target.mTitleTextView = null;
    target.mParagraph1TextView = null;
    target.mLoveMessageViewGroup = null;
    target.mParagraph2TextView = null;
    target.mFacebookShimmerFrameLayout = null;
    target.mSmsShimmerFrameLayout = null;
    target.mEmailShimmerFrameLayout = null;
    target.mGeneralShareShimmerFrameLayout = null;
    target.mGiftImageView = null;
    target.mActionButton = null;
  }
}
