/*
 * Binds a ProductListingActivity to the views of its window or of a given root. Each view is found
 * by id and cast to the type of its field. The panel height comes from the same root's resources.
 * The binding keeps its target only until unbind, which nulls the view fields and refuses a second
 * call with an exception.
 */
package com.renlebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.ui.views.StateLayout;
import com.gymboreeclasses.consumer.R;

/**
 * Sets ProductListingActivity's views and panel height from the layout. Unbind clears only
 * the views.
 */
public class ProductListingActivity_ViewBinding implements Unbinder {
  private ProductListingActivity target;

  public ProductListingActivity_ViewBinding(ProductListingActivity target) {
    // The single-argument form searches the whole window, so it only works once setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public ProductListingActivity_ViewBinding(ProductListingActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, with the field name in its
    // message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mPurchasePanel = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panel, "field 'mPurchasePanel'", ViewGroup.class);
    target.mPanelTitleTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelTitleTextView, "field 'mPanelTitleTextView'", TextView.class);
    target.mPanelSubtitleTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelSubtitleTextView, "field 'mPanelSubtitleTextView'", TextView.class);
    target.mPanelButton = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelButton, "field 'mPanelButton'", Button.class);
    // The height is read as a pixel size for the screen density of the source's context.
    target.mPurchasePanelHeight = source.getContext().getResources().getDimensionPixelSize(com.renlebex.R.dimen.purchase_panel_height);
  }

  @Override
  public void unbind() {
    ProductListingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The check above then stops any repeated unbind.
    this.target = null;

    target.mToolbar = null;
    target.mStateLayout = null;
    target.mRecyclerView = null;
    target.mPurchasePanel = null;
    target.mPanelTitleTextView = null;
    target.mPanelSubtitleTextView = null;
    target.mPanelButton = null;
  }
}
