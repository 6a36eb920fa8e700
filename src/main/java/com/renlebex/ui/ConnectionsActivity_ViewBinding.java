/*
 * Fills ConnectionsActivity's toolbar, state layout and recycler view fields by id lookup under a
 * root view, and clears them again in unbind. Each lookup throws if the id is missing or the view
 * has another type. unbind works once; a second call throws IllegalStateException.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.ui.views.StateLayout;
import com.gymboreeclasses.consumer.R;

public class ConnectionsActivity_ViewBinding implements Unbinder {
    private ConnectionsActivity target;

    /**
     * The activity window's decor view is the root, so any view in the content layout can be
     * found.
     */
    public ConnectionsActivity_ViewBinding(ConnectionsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ConnectionsActivity_ViewBinding(ConnectionsActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ConnectionsActivity target = this.target;
        // target is cleared before the fields, so any later unbind call fails fast instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mStateLayout = null;
        target.mRecyclerView = null;
    }
}
