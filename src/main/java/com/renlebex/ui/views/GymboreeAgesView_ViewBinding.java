/*
 * Binds GymboreeAgesView: it finds each of the four age buttons, stores it and attaches a
 * debouncing click listener that forwards to ageButtonOnClick, then builds target.mAgeButtons in a
 * fixed order and reads the button width dimension into target.mAgeButtonWidth. unbind detaches
 * the listeners and clears the list and view references, and it throws if called after the binding
 * has been released.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public class GymboreeAgesView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeat call is detected.
   */
  private GymboreeAgesView target;

  private View m0_6View;

  private View m6_16View;

  private View m12_28View;

  private View y2_5View;

  /**
   * Searches within the view itself, since the layout was inflated into it.
   */
  public GymboreeAgesView_ViewBinding(GymboreeAgesView target) {
    this(target, target);
  }

  public GymboreeAgesView_ViewBinding(final GymboreeAgesView target, View source) {
    this.target = target;

    View view;
    // Each id is required, so a layout without it throws here; every listener routes the tapped
    // view to ageButtonOnClick.
    view = Utils.findRequiredView(source, R.id.m0_6, "method 'ageButtonOnClick'");
    m0_6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m6_16, "method 'ageButtonOnClick'");
    m6_16View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m12_28, "method 'ageButtonOnClick'");
    m12_28View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y2_5, "method 'ageButtonOnClick'");
    y2_5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    // This order fixes each button's index, which ageButtonOnClick and show use as the age flag
    // index.
    target.mAgeButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.m0_6, "field 'mAgeButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.m6_16, "field 'mAgeButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.m12_28, "field 'mAgeButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.y2_5, "field 'mAgeButtons'", Button.class));

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels, so scroll offsets are integer
    // multiples of this width.
    target.mAgeButtonWidth = res.getDimensionPixelSize(R.dimen.filter_age_button_width);
  }

  @Override
  public void unbind() {
    GymboreeAgesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mAgeButtonWidth keeps its value; only the list and the listeners are released.
    target.mAgeButtons = null;

    m0_6View.setOnClickListener(null);
    m0_6View = null;
    m6_16View.setOnClickListener(null);
    m6_16View = null;
    m12_28View.setOnClickListener(null);
    m12_28View = null;
    y2_5View.setOnClickListener(null);
    y2_5View = null;
  }
}
