/*
 * Binds a DayOfWeekView to its seven day buttons. Each button is looked up under source, stored in
 * a field and given a debounced click listener that passes the clicked view to
 * target.buttonOnClick. The same buttons, as Button, fill target.mButtons, and target.mButtonWidth
 * is read from a dimension resource. unbind reverses this once.
 */
package com.renlebex.ui.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public class DayOfWeekView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here makes a second unbind throw.
   */
  private DayOfWeekView target;

  private View satView;

  private View sunView;

  private View monView;

  private View tueView;

  private View wedView;

  private View thuView;

  private View friView;

  /**
   * The view serves as its own lookup root.
   */
  public DayOfWeekView_ViewBinding(DayOfWeekView target) {
    this(target, target);
  }

  public DayOfWeekView_ViewBinding(final DayOfWeekView target, View source) {
    this.target = target;

    View view;
    // Throws an exception if the id is missing under source, so a layout that matches only in part
    // never binds.
    view = Utils.findRequiredView(source, R.id.sat, "method 'buttonOnClick'");
    satView = view;
    // The debounced listener drops clicks on any debounced view until a re-enable posted to the
    // main thread has run, so two quick taps toggle only one day.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sun, "method 'buttonOnClick'");
    sunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mon, "method 'buttonOnClick'");
    monView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tue, "method 'buttonOnClick'");
    tueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wed, "method 'buttonOnClick'");
    wedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thu, "method 'buttonOnClick'");
    thuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fri, "method 'buttonOnClick'");
    friView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    // The order sat, sun, mon, tue, wed, thu, fri gives indexes 0 to 6. The view uses these
    // indexes both to find a clicked button's day and to colour button i from flag i. All lookups
    // are required, so no entry is filtered out.
    target.mButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.sat, "field 'mButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.sun, "field 'mButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.mon, "field 'mButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.tue, "field 'mButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.wed, "field 'mButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.thu, "field 'mButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.fri, "field 'mButtons'", Button.class));
    // Converted to whole pixels for the current screen density; the view multiplies it by a day
    // position to get its scroll offset.
    target.mButtonWidth = source.getContext().getResources().getDimensionPixelSize(
        R.dimen.filter_day_of_week_button_width);
  }

  /**
   * Nulls the target first so a repeated call throws, then clears the list and detaches every
   * listener; mButtonWidth is left as it is.
   */
  @Override
  public void unbind() {
    DayOfWeekView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtons = null;

    satView.setOnClickListener(null);
    satView = null;
    sunView.setOnClickListener(null);
    sunView = null;
    monView.setOnClickListener(null);
    monView = null;
    tueView.setOnClickListener(null);
    tueView = null;
    wedView.setOnClickListener(null);
    wedView = null;
    thuView.setOnClickListener(null);
    thuView = null;
    friView.setOnClickListener(null);
    friView = null;
  }
}
