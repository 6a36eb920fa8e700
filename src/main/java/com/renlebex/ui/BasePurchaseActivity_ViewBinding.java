/*
 * Binds a purchase screen's toolbar, state layout, bottom panel views and recycler view into the
 * activity's fields, and reads the panel height from resources. Taps on either the panel's title
 * or its subtitle text view go through debounced listeners to the same activity handler. unbind
 * undoes all of this: it clears each field it set and detaches both listeners. Calling unbind a
 * second time throws.
 */
package com.renlebex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.ui.views.StateLayout;
import com.gymboreeclasses.consumer.R;

public class BasePurchaseActivity_ViewBinding implements Unbinder {
  private BasePurchaseActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View panelTitleView;

  private View panelSubtitleView;

  public BasePurchaseActivity_ViewBinding(BasePurchaseActivity target) {
    // Searches the whole window through its decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BasePurchaseActivity_ViewBinding(final BasePurchaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change breaks binding at once.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mPanel = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panel, "field 'mPanel'", ViewGroup.class);
    target.mPanelTotalTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelTitleTextView, "field 'mPanelTotalTextView'", TextView.class);
    target.mPanelPaymentMethodTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelSubtitleTextView, "field 'mPanelPaymentMethodTextView'", TextView.class);
    target.mPanelButton = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelButton, "field 'mPanelButton'", Button.class);
    target.mPanelProgressBar = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelProgressBar, "field 'mPanelProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The title and subtitle both call the same handler, so a tap on either of them opens the same
    // action.
    view = Utils.findRequiredView(source, com.renlebex.R.id.panelTitleTextView, "method 'totalTextView_paymentMethodTextView_OnClick'");
    panelTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.totalTextView_paymentMethodTextView_OnClick();
      }
    });
    view = Utils.findRequiredView(source, com.renlebex.R.id.panelSubtitleTextView, "method 'totalTextView_paymentMethodTextView_OnClick'");
    panelSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.totalTextView_paymentMethodTextView_OnClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Converted to whole pixels, so the value can be used directly as a layout size.
    target.mPanelHeight = res.getDimensionPixelSize(com.renlebex.R.dimen.purchase_panel_height);
  }

  @Override
  public void unbind() {
    BasePurchaseActivity target = this.target;
    // The target is cleared first, so this check makes a second unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStateLayout = null;
    target.mPanel = null;
    target.mPanelTotalTextView = null;
    target.mPanelPaymentMethodTextView = null;
    target.mPanelButton = null;
    target.mPanelProgressBar = null;
    target.mRecyclerView = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listener.
    panelTitleView.setOnClickListener(null);
    panelTitleView = null;
    panelSubtitleView.setOnClickListener(null);
    panelSubtitleView = null;
  }
}
