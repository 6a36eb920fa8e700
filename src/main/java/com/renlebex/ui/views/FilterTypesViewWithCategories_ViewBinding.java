/*
 * Wires FilterTypesViewWithCategories to its inflated layout: for each of the fourteen ids it
 * looks up the required view, keeps a reference and installs a debouncing click listener that
 * forwards to buttonOnClick, then fills target.mButtons with the same views as Buttons in
 * declaration order. unbind reverses this by clearing the list, detaching every listener and
 * dropping the view references. The constructor must run after the layout has been inflated, and
 * unbind may run only once, since a second call throws IllegalStateException.
 */
package com.renlebex.ui.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public class FilterTypesViewWithCategories_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private FilterTypesViewWithCategories target;

  /**
   * One field per clickable view, kept so unbind can remove that view's listener.
   */
  private View seriesView;

  private View dateNightView;

  private View campView;

  private View dropInView;

  private View dayPassView;

  private View paidView;

  private View freeView;

  private View indoorView;

  private View outdoorView;

  private View dropOffView;

  private View discountsView;

  private View forGrownUpsView;

  private View soldOutView;

  private View waitlistedView;

  /**
   * Uses the view itself as the root to search, which fits a custom view that inflated its layout
   * into itself.
   */
  public FilterTypesViewWithCategories_ViewBinding(FilterTypesViewWithCategories target) {
    this(target, target);
  }

  /**
   * source is the root searched for each id, and target receives the button list and the click
   * callbacks.
   */
  public FilterTypesViewWithCategories_ViewBinding(final FilterTypesViewWithCategories target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found under source, and the string describes what
    // needed the view in that error.
    view = Utils.findRequiredView(source, R.id.series, "method 'buttonOnClick'");
    seriesView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a fast double
    // tap reaches buttonOnClick once instead of toggling the flag twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    // Each remaining id repeats the same lookup, store and listener steps; only the id and the
    // field differ.
    view = Utils.findRequiredView(source, R.id.date_night, "method 'buttonOnClick'");
    dateNightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camp, "method 'buttonOnClick'");
    campView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_in, "method 'buttonOnClick'");
    dropInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_pass, "method 'buttonOnClick'");
    dayPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paid, "method 'buttonOnClick'");
    paidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.free, "method 'buttonOnClick'");
    freeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.indoor, "method 'buttonOnClick'");
    indoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.outdoor, "method 'buttonOnClick'");
    outdoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_off, "method 'buttonOnClick'");
    dropOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.discounts, "method 'buttonOnClick'");
    discountsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.for_grown_ups, "method 'buttonOnClick'");
    forGrownUpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sold_out, "method 'buttonOnClick'");
    soldOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitlisted, "method 'buttonOnClick'");
    waitlistedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    // Argument order fixes each button's index in mButtons and matches the @BindViews order.
    // listFilteringNull drops null entries, but findRequiredViewAsType throws for a missing or
    // wrongly typed view rather than returning null, so the list ends up with all fourteen
    // buttons.
    target.mButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.series, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.date_night, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.camp, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.drop_in, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.day_pass, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.paid, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.free, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.indoor, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.outdoor, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.drop_off, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.discounts, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.for_grown_ups, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.sold_out, "field 'mButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.waitlisted, "field 'mButtons'", Button.class));
  }

  @Override
  public void unbind() {
    FilterTypesViewWithCategories target = this.target;
    // Reading and clearing target first makes a second unbind fail fast instead of touching view
    // fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, show and click handling on the target need a fresh bind, since both read
    // mButtons.
    target.mButtons = null;

    // Removing each listener drops the reference from the view back to the target held by the
    // anonymous listener.
    seriesView.setOnClickListener(null);
    seriesView = null;
    dateNightView.setOnClickListener(null);
    dateNightView = null;
    campView.setOnClickListener(null);
    campView = null;
    dropInView.setOnClickListener(null);
    dropInView = null;
    dayPassView.setOnClickListener(null);
    dayPassView = null;
    paidView.setOnClickListener(null);
    paidView = null;
    freeView.setOnClickListener(null);
    freeView = null;
    indoorView.setOnClickListener(null);
    indoorView = null;
    outdoorView.setOnClickListener(null);
    outdoorView = null;
    dropOffView.setOnClickListener(null);
    dropOffView = null;
    discountsView.setOnClickListener(null);
    discountsView = null;
    forGrownUpsView.setOnClickListener(null);
    forGrownUpsView = null;
    soldOutView.setOnClickListener(null);
    soldOutView = null;
    waitlistedView.setOnClickListener(null);
    waitlistedView = null;
  }
}
