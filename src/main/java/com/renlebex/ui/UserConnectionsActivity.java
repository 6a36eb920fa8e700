/*
 * Hosts four tabs of connection lists (friends, inbound, outbound and suggestions), each a
 * UserConnectionsFragment told its Type through arguments. onResume checks for a signed-in user.
 * Without one, it hides the tabs and shows a login prompt. With one, it builds the pager if it has
 * no adapter yet. Public methods let other code switch to the suggestions tab or react to an
 * invalid auth token with a single finish and redirect.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.ui.fragments.UserConnectionsFragment;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.ViewUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class UserConnectionsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
  @BindView(R.id.appBarLayout) AppBarLayout mAppBarLayout;
  @BindView(com.gymboreeclasses.consumer.R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.tabLayout) TabLayout mTabLayout;
  @BindView(com.gymboreeclasses.consumer.R.id.stateLayout) StateLayout mStateLayout;
  @BindView(R.id.viewPager) ViewPager mViewPager;
  /**
   * Guard flag ensuring finish and the redirect run only on the first invalid-token report.
   */
  boolean invalidAuthTokenError;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_connections);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.friends);
    ViewUtils.setupCorrectivePadding(mAppBarLayout, mStateLayout);
  }

  /**
   * Runs on every resume, so returning from sign-in re-checks the user. The adapter null check
   * builds the pager only once, so later resumes do not rebuild it.
   */
  @Override protected void onResume() {
    super.onResume();
    if (!UserLocalData.isUserPresent()) {
      mTabLayout.setVisibility(View.GONE);
      mStateLayout.showMessageState(getString(R.string.connections_login_required), getString(R.string.log_in), new View.OnClickListener() {
        @Override public void onClick(View view) {
          new SignInActivity.ScreenBuilder(UserConnectionsActivity.this).start();
        }
      });
    } else if (mViewPager.getAdapter() == null) {
      reload();
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // noop
  }

  /**
   * Expanding the app bar on each page change brings the toolbar and tabs back into view if they
   * were scrolled away.
   */
  @Override public void onPageSelected(int position) {
    mAppBarLayout.setExpanded(true, true);
  }

  @Override public void onPageScrollStateChanged(int state) {
    // noop
  }

  /**
   * The first call finishes this screen and opens ReservationsActivity. Any later call does
   * nothing because of the flag.
   */
  public void invalidAuthTokenError() {
    if (!invalidAuthTokenError) {
      invalidAuthTokenError = true;
      finish();
      new ReservationsActivity.ScreenBuilder(this).start();
    }
  }

  /**
   * Index 3 is the position that getItem maps to Type.SUGGESTIONS. The null check skips the call
   * when the pager field is unset.
   */
  public void switchToSuggestionsTab() {
    if (mViewPager != null) {
      mViewPager.setCurrentItem(3);
    }
  }

  /**
   * Tabs are made visible again because the signed-out path in onResume hides them.
   */
  private void reload() {
    mTabLayout.setVisibility(View.VISIBLE);
    mStateLayout.setState(2);
    setupViewPager();
  }

  private void setupViewPager() {
    // getCount returns 4, which must match the cases in getItem and getPageTitle. Any other
    // position would give a fragment with an empty bundle and a null title.
    mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
      @Override public int getCount() {
        return 4;
      }

      // The Type is passed through the fragment's arguments under "KEY_TYPE" rather than through a
      // field.
      @Override public Fragment getItem(int position) {
        final Fragment fragment = new UserConnectionsFragment();
        final Bundle bundle = new Bundle();
        switch (position) {
          case 0:
            bundle.putSerializable("KEY_TYPE", Type.ACCEPTED);
            break;
          case 1:
            bundle.putSerializable("KEY_TYPE", Type.INBOUND);
            break;
          case 2:
            bundle.putSerializable("KEY_TYPE", Type.OUTBOUND);
            break;
          case 3:
            bundle.putSerializable("KEY_TYPE", Type.SUGGESTIONS);
            break;
        }
        fragment.setArguments(bundle);
        return fragment;
      }

      @Override public CharSequence getPageTitle(int position) {
        switch (position) {
          case 0:
            return getString(R.string.friends);
          case 1:
            return getString(R.string.inbound);
          case 2:
            return getString(R.string.outbound);
          case 3:
            return getString(R.string.suggestions);
        }
        return null;
      }
    });
    // Removing before adding keeps a single registration if setupViewPager ever runs again.
    mViewPager.removeOnPageChangeListener(this);
    mViewPager.addOnPageChangeListener(this);
    // Tab labels come from getPageTitle, so this must follow setAdapter.
    mTabLayout.setupWithViewPager(mViewPager);
  }

  public static class ScreenBuilder extends BaseScreenBuilder {
    public ScreenBuilder(Activity startingActivity) {
      super(startingActivity, UserConnectionsActivity.class);
    }
  }

  /**
   * Declaration order matches the tab positions 0 to 3 used in getItem.
   */
  public enum Type {
    ACCEPTED, INBOUND, OUTBOUND, SUGGESTIONS
  }
}
