package com.renlebex.ui;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;

/**
 * Base of the detail screens with a collapsing header (event, instructor, venue). The toolbar
 * scrim shows once the header has scrolled up to the pinned toolbar; leaving the screen (back or
 * up) goes through finishWithResult.
 */
public class ListingActivity extends BaseActivity implements StateLayout.Listener {

    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;

    boolean mToolbarScrimShown;

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Subclasses put their result (the loaded object) into the intent before finishing.
     */
    protected void finishWithResult() {
        finish();
    }

    protected void onToolbarScrimChange(boolean scrimShown) {
    }

    /**
     * Reports a change only: the scrim counts as shown while the visible part of the header is
     * lower than the pinned part (the toolbar).
     */
    protected void setupScrimListener() {
        mToolbarScrimShown = false;
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int pinnedHeight = appBarLayout.getHeight() - appBarLayout.getTotalScrollRange();
                boolean scrimShown = appBarLayout.getTotalScrollRange() + verticalOffset < pinnedHeight;

                if (scrimShown != mToolbarScrimShown) {
                    mToolbarScrimShown = scrimShown;
                    onToolbarScrimChange(scrimShown);
                }
            }
        });
    }

    /**
     * While loading or showing a message there is nothing to scroll, so the header is opened.
     */
    @Override
    public void onStateChanged(int state, StateLayout stateLayout) {
        if (state != 2) {
            mAppBarLayout.setExpanded(true, false);
        }
    }
}
