/*
 * Wires a WaitlistActivity to its layout. The constructor looks up six required views and assigns
 * them to the activity's fields. It then attaches a debounced click listener to the panel button
 * that calls panelButton_OnClick, and reads the panel height in pixels from resources. The
 * activity's fields are set only once this constructor has run, and unbind later clears those
 * fields and the listener; a binding can be unbound once.
 */
package com.renlebex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlebex.ui.views.StateLayout;
import com.gymboreeclasses.consumer.R;

public class WaitlistActivity_ViewBinding implements Unbinder {
  private WaitlistActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same button that received it in the
   * constructor.
   */
  private View panelButtonView;

  @UiThread
  public WaitlistActivity_ViewBinding(WaitlistActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitlistActivity_ViewBinding(final WaitlistActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mPanel = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panel, "field 'mPanel'", ViewGroup.class);
    target.mPanelButton = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelButton, "field 'mPanelButton'", Button.class);
    target.mPanelProgressBar = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelProgressBar, "field 'mPanelProgressBar'", ProgressBar.class);
    // The button is looked up a second time as a plain View for the click binding, and
    // findRequiredView fails with the quoted description if the id is absent.
    view = Utils.findRequiredView(source, com.renlebex.R.id.panelButton, "method 'panelButton_OnClick'");
    panelButtonView = view;
    // The debouncing listener keeps rapid repeated taps from each reaching the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.panelButton_OnClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns the dimension into whole pixels for the current display density.
    target.mPanelHeight = res.getDimensionPixelSize(com.renlebex.R.dimen.purchase_panel_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitlistActivity target = this.target;
    // A second unbind call ends here with an exception, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStateLayout = null;
    target.mRecyclerView = null;
    target.mPanel = null;
    target.mPanelButton = null;
    target.mPanelProgressBar = null;

    panelButtonView.setOnClickListener(null);
    panelButtonView = null;
  }
}
