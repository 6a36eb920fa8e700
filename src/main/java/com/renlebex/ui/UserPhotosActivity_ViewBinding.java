/*
 * Wires the views of a UserPhotosActivity layout into that activity's fields and clears them again
 * on unbind. The constructor looks up each view by id under a source view and casts it to the
 * field's type. unbind nulls the same fields and refuses to run a second time.
 */
package com.renlebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;

public class UserPhotosActivity_ViewBinding implements Unbinder {
  private UserPhotosActivity target;

  /**
   * Searches the whole window's decor view, so the activity's content view must already be set
   * when this runs.
   */
  public UserPhotosActivity_ViewBinding(UserPhotosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserPhotosActivity_ViewBinding(UserPhotosActivity target, View source) {
    this.target = target;

    // Every lookup is required: a view missing from the layout, or of another type, makes
    // ButterKnife throw, using the quoted field name in its message.
    target.mRecyclerViewGroup = Utils.findRequiredViewAsType(source, R.id.recyclerViewGroup, "field 'mRecyclerViewGroup'", ViewGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewPagerViewGroup = Utils.findRequiredViewAsType(source, R.id.viewPagerViewGroup, "field 'mViewPagerViewGroup'", ViewGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mViewPagerToolbar = Utils.findRequiredViewAsType(source, R.id.viewPagerToolbar, "field 'mViewPagerToolbar'", Toolbar.class);
    target.mViewPagerToolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.viewPagerToolbarTitleTextView, "field 'mViewPagerToolbarTitleTextView'", TextView.class);
    target.mViewPagerCaptionTextView = Utils.findRequiredViewAsType(source, R.id.captionTextView, "field 'mViewPagerCaptionTextView'", TextView.class);
    target.mViewPagerToolbarAndCaptionViewGroup = Utils.findRequiredViewAsType(source, R.id.viewPagerToolbarAndCaptionViewGroup, "field 'mViewPagerToolbarAndCaptionViewGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    UserPhotosActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call finds null here
    // and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewGroup = null;
    target.mToolbar = null;
    target.mStateLayout = null;
    target.mRecyclerView = null;
    target.mViewPagerViewGroup = null;
    target.mViewPager = null;
    target.mViewPagerToolbar = null;
    target.mViewPagerToolbarTitleTextView = null;
    target.mViewPagerCaptionTextView = null;
    target.mViewPagerToolbarAndCaptionViewGroup = null;
  }
}
