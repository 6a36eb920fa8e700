/*
 * Wires an AgesView to its layout: for each of seventeen age buttons it looks the view up under
 * source, keeps it in a field and attaches a debounced click listener that forwards to
 * target.ageButtonOnClick. It then fills target.mAgeButtons with the same seventeen buttons as
 * Button and sets target.mAgeButtonWidth from a dimension resource. Everything is bound in the
 * constructor, so the target can use its list and width as soon as the binding exists. unbind
 * undoes this once, removing the listeners and clearing the list and the view references held
 * here.
 */
package com.renlebex.ui.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.R;

public class AgesView_ViewBinding implements Unbinder {
  /**
   * The bound view, set in the constructor and cleared by unbind, which uses its null value to
   * refuse a second unbind.
   */
  private AgesView target;

  /**
   * Each button reference is kept only so unbind can detach the listener set on it; the seventeen
   * fields match the seventeen ids bound below.
   */
  private View m0_6View;

  private View m7_12View;

  private View m13_18View;

  private View m19_23View;

  private View y2View;

  private View y3View;

  private View y4View;

  private View y5View;

  private View y6View;

  private View y7View;

  private View y8View;

  private View y9View;

  private View y10View;

  private View y11View;

  private View y12View;

  private View y13View;

  private View y14View;

  /**
   * Uses the target as its own lookup root, for a view that inflated its layout into itself.
   */
  public AgesView_ViewBinding(AgesView target) {
    this(target, target);
  }

  /**
   * Every listener calls the same handler and passes it the clicked view, which is how the handler
   * tells the buttons apart.
   */
  public AgesView_ViewBinding(final AgesView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the handler if the id is not under source, so a
    // layout missing any of these buttons stops binding here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.m0_6, "method 'ageButtonOnClick'");
    m0_6View = view;
    // DebouncingOnClickListener shares one enabled flag among its instances. After a click it
    // drops further clicks on any debounced view until the main thread runs the re-enable it
    // posted, so rapid taps on two age buttons deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m7_12, "method 'ageButtonOnClick'");
    m7_12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m13_18, "method 'ageButtonOnClick'");
    m13_18View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m19_23, "method 'ageButtonOnClick'");
    m19_23View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y2, "method 'ageButtonOnClick'");
    y2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y3, "method 'ageButtonOnClick'");
    y3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y4, "method 'ageButtonOnClick'");
    y4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y5, "method 'ageButtonOnClick'");
    y5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y6, "method 'ageButtonOnClick'");
    y6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y7, "method 'ageButtonOnClick'");
    y7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y8, "method 'ageButtonOnClick'");
    y8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y9, "method 'ageButtonOnClick'");
    y9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y10, "method 'ageButtonOnClick'");
    y10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y11, "method 'ageButtonOnClick'");
    y11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y12, "method 'ageButtonOnClick'");
    y12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y13, "method 'ageButtonOnClick'");
    y13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.y14, "method 'ageButtonOnClick'");
    y14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ageButtonOnClick(p0);
      }
    });
    // The list order fixes each button's index: m0_6 is 0, m7_12 is 1, m13_18 is 2, m19_23 is 3,
    // then y2 through y14 take 4 through 16. Each id is looked up again as a Button, which also
    // fails if the view has another type. Since every lookup is required, listFilteringNull drops
    // nothing and the list holds all seventeen.
    target.mAgeButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.m0_6, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.m7_12, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.m13_18, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.m19_23, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y2, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y3, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y4, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y5, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y6, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y7, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y8, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y9, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y10, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y11, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y12, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y13, "field 'mAgeButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.y14, "field 'mAgeButtons'", Button.class));
    // Resolved to whole pixels from the source's context, so the value depends on screen density;
    // for example, 48dp on a 2.0 density screen gives 96.
    target.mAgeButtonWidth = source.getContext().getResources().getDimensionPixelSize(
        R.dimen.filter_age_button_width);
  }

  /**
   * Clears in a fixed order: the target reference first, so a repeated call throws, then the
   * target's list, then each listener and stored view. mAgeButtonWidth is a plain int and is left
   * as it is.
   */
  @Override
  public void unbind() {
    AgesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the list field is cleared on the target; the buttons themselves stay in the view
    // hierarchy.
    target.mAgeButtons = null;

    // Removing the listeners stops later clicks from reaching a target this binding no longer
    // holds.
    m0_6View.setOnClickListener(null);
    m0_6View = null;
    m7_12View.setOnClickListener(null);
    m7_12View = null;
    m13_18View.setOnClickListener(null);
    m13_18View = null;
    m19_23View.setOnClickListener(null);
    m19_23View = null;
    y2View.setOnClickListener(null);
    y2View = null;
    y3View.setOnClickListener(null);
    y3View = null;
    y4View.setOnClickListener(null);
    y4View = null;
    y5View.setOnClickListener(null);
    y5View = null;
    y6View.setOnClickListener(null);
    y6View = null;
    y7View.setOnClickListener(null);
    y7View = null;
    y8View.setOnClickListener(null);
    y8View = null;
    y9View.setOnClickListener(null);
    y9View = null;
    y10View.setOnClickListener(null);
    y10View = null;
    y11View.setOnClickListener(null);
    y11View = null;
    y12View.setOnClickListener(null);
    y12View = null;
    y13View.setOnClickListener(null);
    y13View = null;
    y14View.setOnClickListener(null);
    y14View = null;
  }
}
