/*
 * Binds the events list after the parent binding has bound the app bar, and on unbind clears the
 * list before handing back to the parent, which reverses the order of binding.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.renlebex.R;

/**
 * Adds the events list on top of ListingActivity_ViewBinding.
 */
public class ListingWithEventsActivity_ViewBinding extends ListingActivity_ViewBinding {
  /**
   * Kept apart from the parent's private target, so each level checks its own repeated unbind.
   */
  private ListingWithEventsActivity target;

  @UiThread
  public ListingWithEventsActivity_ViewBinding(ListingWithEventsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListingWithEventsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
