package com.renlebex.ui.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

/**
 * Binds the fourteen filter buttons to their target: one click listener per button, plus the
 * mButtons list.
 */
public class FilterTypesViewWithCategories_ViewBinding implements Unbinder {
  private FilterTypesViewWithCategories target;

  private View view2131362617;

  private View view2131362081;

  private View view2131361980;

  private View view2131362121;

  private View view2131362083;

  private View view2131362473;

  private View view2131362214;

  private View view2131362263;

  private View view2131362465;

  private View view2131362122;

  private View view2131362106;

  private View view2131362207;

  private View view2131362647;

  private View view2131362808;

  /**
   * The view inflated its layout into itself, so it is both target and the view searched for ids.
   */
  public FilterTypesViewWithCategories_ViewBinding(FilterTypesViewWithCategories target) {
    this(target, target);
  }

  public FilterTypesViewWithCategories_ViewBinding(final FilterTypesViewWithCategories target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout lacks this id, so a missing button shows
    // up at once rather than on click. Each view is kept in a field so unbind() can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.series, "method 'buttonOnClick'");
    view2131362617 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap toggles a flag once instead of
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_night, "method 'buttonOnClick'");
    view2131362081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camp, "method 'buttonOnClick'");
    view2131361980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_in, "method 'buttonOnClick'");
    view2131362121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_pass, "method 'buttonOnClick'");
    view2131362083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paid, "method 'buttonOnClick'");
    view2131362473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.free, "method 'buttonOnClick'");
    view2131362214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.indoor, "method 'buttonOnClick'");
    view2131362263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.outdoor, "method 'buttonOnClick'");
    view2131362465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_off, "method 'buttonOnClick'");
    view2131362122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.discounts, "method 'buttonOnClick'");
    view2131362106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.for_grown_ups, "method 'buttonOnClick'");
    view2131362207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sold_out, "method 'buttonOnClick'");
    view2131362647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitlisted, "method 'buttonOnClick'");
    view2131362808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOnClick(p0);
      }
    });
    // The list order here is the flag index order the target relies on, and must match @BindViews.
    // The required lookups never yield null, so all fourteen entries are present and indexes stay
    // aligned.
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

  /**
   * Can run once only; a second call throws. The target is cleared first so that call fails before
   * touching any view.
   */
  @Override
  public void unbind() {
    FilterTypesViewWithCategories target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the list and the listeners leaves the buttons holding no reference back to the
    // target.
    target.mButtons = null;

    view2131362617.setOnClickListener(null);
    view2131362617 = null;
    view2131362081.setOnClickListener(null);
    view2131362081 = null;
    view2131361980.setOnClickListener(null);
    view2131361980 = null;
    view2131362121.setOnClickListener(null);
    view2131362121 = null;
    view2131362083.setOnClickListener(null);
    view2131362083 = null;
    view2131362473.setOnClickListener(null);
    view2131362473 = null;
    view2131362214.setOnClickListener(null);
    view2131362214 = null;
    view2131362263.setOnClickListener(null);
    view2131362263 = null;
    view2131362465.setOnClickListener(null);
    view2131362465 = null;
    view2131362122.setOnClickListener(null);
    view2131362122 = null;
    view2131362106.setOnClickListener(null);
    view2131362106 = null;
    view2131362207.setOnClickListener(null);
    view2131362207 = null;
    view2131362647.setOnClickListener(null);
    view2131362647 = null;
    view2131362808.setOnClickListener(null);
    view2131362808 = null;
  }
}
