/*
 * Binds UserConnectionsActivity's app bar, toolbar, tab layout, state layout and view pager by
 * required id lookups under a root view, then clears them in unbind. Each lookup throws if the id
 * is absent or the view is of another type, so a layout missing any of these fails at bind time.
 * unbind can run only once; a repeated call throws IllegalStateException because target is cleared
 * first.
 */
package com.renlebex.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class UserConnectionsActivity_ViewBinding implements Unbinder {
    private UserConnectionsActivity target;

    /**
     * Uses the activity window's decor view as the lookup root, covering the whole content layout.
     */
    public UserConnectionsActivity_ViewBinding(UserConnectionsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserConnectionsActivity_ViewBinding(UserConnectionsActivity target, View source) {
        // target is stored before the lookups so that unbind can later clear exactly these fields.
        this.target = target;

        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        // Toolbar and state layout ids come from com.gymboreeclasses.consumer.R, the rest from
        // com.renlebex.R. A lookup throws if the id is absent or the type differs.
        target.mToolbar = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, com.gymboreeclasses.consumer.R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        UserConnectionsActivity target = this.target;
        // Reading target into a local lets the field be nulled at once while the fields below are
        // still cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing all five fields releases the activity's references to its views.
        target.mAppBarLayout = null;
        target.mToolbar = null;
        target.mTabLayout = null;
        target.mStateLayout = null;
        target.mViewPager = null;
    }
}
