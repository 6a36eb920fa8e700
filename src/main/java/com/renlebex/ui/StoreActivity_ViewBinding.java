/*
 * Binds StoreActivity's toolbar, toolbar title, state layout and recycler view by required id
 * lookups. It also reads a card padding dimension from the resources of the source view's context.
 * The lookups draw ids from two R classes. unbind clears the four view fields once and throws
 * IllegalStateException on any later call.
 */
package com.renlebex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.ui.views.StateLayout;
import com.gymboreeclasses.consumer.R;

public class StoreActivity_ViewBinding implements Unbinder {
    private StoreActivity target;

    public StoreActivity_ViewBinding(StoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any lookup throws if its view is absent or has a different type, so a layout without one of
     * these views fails here.
     */
    public StoreActivity_ViewBinding(StoreActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // This id comes from com.renlebex.R, while the others come from
        // com.gymboreeclasses.consumer.R. Each must still match a view in the inflated layout.
        target.mToolbarTitleTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.toolbarTitleTextView, "field 'mToolbarTitleTextView'", TextView.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resources.getDimension returns the value in pixels as a float, already scaled for the
        // current display.
        target.mCardViewPadding = res.getDimension(com.renlebex.R.dimen.cardview_vertical_padding);
    }

    @Override
    public void unbind() {
        // Only the four view fields are reset here. mCardViewPadding keeps the value read at bind
        // time.
        StoreActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mToolbarTitleTextView = null;
        target.mStateLayout = null;
        target.mRecyclerView = null;
    }
}
