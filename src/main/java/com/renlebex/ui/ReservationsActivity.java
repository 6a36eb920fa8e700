/*
 * Binds the toolbar, tabs, pager and state layout in onCreate. Each onResume then chooses between
 * the login prompt and a reload. A reload builds a new pager adapter, keeps the tab the user was
 * on, and links the tab layout to it. The stale flag is static, so it is shared by every instance
 * of the screen and by any caller of markDataStale.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlebex.R;
import com.renlebex.ui.fragments.ReservationsFragment;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.ViewUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * The user's reservations in three tabs (upcoming, past, waitlists), one ReservationsFragment each
 * with its Type under "KEY_TYPE". The tabs are rebuilt when the screen comes back after
 * markDataStale() or after a login; a logged-out user sees a login prompt instead.
 */
public class ReservationsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set when a reservation or waitlist changed elsewhere; the tabs reload on the next resume.
     */
    private static boolean sDataStale;

    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    TabLayout mTabLayout;
    StateLayout mStateLayout;
    ViewPager mViewPager;

    /**
     * Set by the first refused request after a reload, so that the prompt is shown once however
     * many tabs fail. Reload clears it.
     */
    boolean mInvalidAuthTokenError;

    /**
     * Being static, the flag can be set from any screen even when no ReservationsActivity exists.
     * The next resume with a user present reloads.
     */
    public static void markDataStale() {
        sDataStale = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservations);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        mToolbar = findViewById(R.id.toolbar);
        mTabLayout = findViewById(R.id.tabLayout);
        mStateLayout = findViewById(R.id.stateLayout);
        mViewPager = findViewById(R.id.viewPager);

        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.account_my_reservations);
        ViewUtils.setupCorrectivePadding(mAppBarLayout, mStateLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check comes first, so a logged-out user gets the prompt even when the data is
        // stale. showLoginRequired sets the adapter to null, so the first resume after logging in
        // reloads.
        if (!UserLocalData.isUserPresent()) {
            showLoginRequired();
        } else if (mViewPager.getAdapter() == null || sDataStale) {
            reload();
        }
    }

    /**
     * A tab's request was refused: the user is logged out by now, so the login prompt replaces the
     * tabs.
     */
    public void invalidAuthTokenError() {
        if (!mInvalidAuthTokenError) {
            mInvalidAuthTokenError = true;
            showLoginRequired();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Expanding the app bar on each tab change brings back a toolbar that scrolling in the
        // previous tab had collapsed.
        mAppBarLayout.setExpanded(true, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void showLoginRequired() {
        mTabLayout.setVisibility(View.GONE);
        // With no adapter the fragments are dropped, and the null adapter is what makes the next
        // resume with a user reload.
        mViewPager.setAdapter(null);
        mStateLayout.showMessageState(getString(R.string.account_reservations_login_required), getString(R.string.log_in), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SignInActivity.ScreenBuilder(ReservationsActivity.this).start();
            }
        });
    }

    private void reload() {
        sDataStale = false;
        mInvalidAuthTokenError = false;
        // The position is read before the new adapter replaces the old one and set again after.
        // For example, a user on the past tab (position 1) stays there after a reload.
        int currentItem = mViewPager.getCurrentItem();

        mTabLayout.setVisibility(View.VISIBLE);
        mStateLayout.setState(2);
        setupViewPager();
        mViewPager.setCurrentItem(currentItem);
    }

    private void setupViewPager() {
        // A new adapter drops the fragments of the previous one, so every tab loads afresh.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return Type.values().length;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new ReservationsFragment();
                Bundle bundle = new Bundle();
                // The fragment learns its tab only from this argument: the Type at the same
                // position as the page.
                bundle.putSerializable("KEY_TYPE", Type.values()[position]);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (Type.values()[position]) {
                    case UPCOMING:
                        return getString(R.string.account_upcoming);
                    case PAST:
                        return getString(R.string.account_past);
                    case WAITLIST:
                        return getString(R.string.account_waitlists);
                }
                return null;
            }
        });
        // Removing first keeps the listener registered once, since setupViewPager runs on every
        // reload.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        // The tabs are built from the adapter's count and page titles, so they follow the Type
        // order.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity startingActivity) {
            super(startingActivity, ReservationsActivity.class);
        }
    }

    /**
     * The order is the tab order.
     */
    public enum Type {
        UPCOMING, PAST, WAITLIST
    }
}
