/*
 * Binds the fragment's state layout and recycler view from its inflated layout into its fields,
 * and nulls them on unbind so the fragment holds no views afterwards. Unbinding twice throws.
 */
package com.renlebex.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.ui.views.StateLayout;
import com.gymboreeclasses.consumer.R;

public class ReservationsFragment_ViewBinding implements Unbinder {
  private ReservationsFragment target;

  public ReservationsFragment_ViewBinding(ReservationsFragment target, View source) {
    this.target = target;

    // Both lookups fail at once if the view is missing or has another type.
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReservationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateLayout = null;
    target.mRecyclerView = null;
  }
}
