/*
 * Shows a paged list of connected users, driven by the presenter through the
 * ConnectionsMvpContract.View methods. While mScreenAdapter is null, loading, failure and empty
 * results are shown on the whole-screen mStateLayout. Once the first page arrives, the adapter is
 * created, and later loading and failure states appear as one trailing row in the list. Scrolling
 * near the end calls the presenter's feedEndIsNear, and each retry control calls
 * retryToLoadNextPage. Together these form the paging loop.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.model.ConnectedUser;
import com.renlebex.model.GaloreObjectInterface;
import com.renlebex.ui.mvp.contracts.ConnectionsMvpContract;
import com.renlebex.ui.mvp.presenters.ConnectionsPresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AvatarHelper;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;
import com.gymboreeclasses.consumer.R;

import java.util.List;

public class ConnectionsActivity extends PresenterActivity<ConnectionsPresenterImpl> implements
    ConnectionsMvpContract.View, ViewUtils.OnFeedNearEndListener {
  /**
   * These three views are filled by ButterKnife.bind in onCreate and stay null until then.
   */
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.stateLayout) StateLayout mStateLayout;
  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  /**
   * Stays null until the first page is shown. Whether it is null decides if progress and errors go
   * to the whole screen or to the end of the list.
   */
  ConnectedUsersAdapter mScreenAdapter;
  /**
   * One instance is shared by every user row across all pages, so avatar colours come from a
   * single manager.
   */
  AvatarHelper.ColorManager mAvatarColorManager = new AvatarHelper.ColorManager();

  /**
   * Binding must follow setContentView, because views are looked up in the inflated layout.
   * setSupportActionBar must run before getSupportActionBar, or that call returns null.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.renlebex.R.layout.activity_connections);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(com.renlebex.R.string.connections);
  }

  /**
   * Before any page has loaded there are no rows, so the whole screen shows state 1. Afterwards a
   * loading row is appended instead.
   */
  @Override public void showNextPageLoadingIndicator() {
    if (mScreenAdapter == null) {
      mStateLayout.setState(1);
    } else {
      mScreenAdapter.showLoadingNextPage();
    }
  }

  /**
   * With no list yet, the failure becomes a full-screen message with a retry button. Otherwise a
   * single error row replaces any loading row.
   */
  @Override public void showNextPageFailedToLoad() {
    if (mScreenAdapter == null) {
      mStateLayout.setMessage(getString(com.renlebex.R.string.sorry_something_went_wrong_when_trying_to_fetch_connections, EmojiUtils.get(" ", 128546)));
      mStateLayout.setActionButtonText(getString(com.renlebex.R.string.try_again));
      mStateLayout.setActionButtonOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          mPresenter.retryToLoadNextPage();
        }
      });
      mStateLayout.setState(3);
    } else {
      mScreenAdapter.showPageFailedToLoad();
    }
  }

  /**
   * Only the first page creates the adapter and wires the recycler view before switching the state
   * layout to state 2. Every page, the first included, is then appended by showConnectedUsers.
   */
  @Override public void showConnectedUsersPage(List<ConnectedUser> users, boolean isLastPage) {
    if (mScreenAdapter == null) {
      mScreenAdapter = new ConnectedUsersAdapter();
      setupRecyclerView(mScreenAdapter);
      mStateLayout.setState(2);
    }
    mScreenAdapter.showConnectedUsers(users, isLastPage);
  }

  /**
   * The action button text is set to null so that retry text left by showNextPageFailedToLoad is
   * replaced.
   */
  @Override public void showNoData() {
    mStateLayout.setMessage(getString(com.renlebex.R.string.no_connections_yet));
    mStateLayout.setActionButtonText(null);
    mStateLayout.setState(3);
  }

  /**
   * Invoked by the listener registered in setupRecyclerView. The presenter decides whether another
   * page is fetched.
   */
  @Override public void onFeedNearEndListener(RecyclerView recyclerView) {
    mPresenter.feedEndIsNear();
  }

  protected void setupRecyclerView(ScreenAdapter screenAdapter) {
    ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, screenAdapter);
    // Registering this activity as the near-end listener closes the paging loop back to the
    // presenter.
    ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
  }

  /**
   * The object is stored under "KEY_GALORE_OBJECT". The reading side must use the same key.
   */
  public static class ScreenBuilder extends BaseScreenBuilder {
    public ScreenBuilder(Activity startingActivity, GaloreObjectInterface galoreObject) {
      super(startingActivity, ConnectionsActivity.class);
      intent.putExtra("KEY_GALORE_OBJECT", galoreObject);
    }
  }

  /**
   * Keeps at most one trailing loading or error row, because every method removes the existing
   * ones before adding a new one.
   */
  class ConnectedUsersAdapter extends ScreenAdapter {
    void showConnectedUsers(List<ConnectedUser> users, boolean isLastPage) {
      // The loading row is removed first so new users follow the existing rows. For example, 5
      // users plus a loading row become 5 rows, the new users go at 5 to 7, and a new loading row
      // goes at 8 if more pages remain.
      removeItem(BaseScreenAdapter.FeedLoadingItem.class);
      if (BaseUtils.notEmpty(users)) {
        // Users are added at the current end, so position firstNewUserPos + i equals items.size() - 1
        // after each add. For example, with 5 rows and 3 users the inserts land at 5, 6 and 7.
        int firstNewUserPos = items.size();
        for (int i = 0; i < users.size(); i++) {
          items.add(firstNewUserPos + i, new ScreenAdapter.ConnectedUserItem(users.get(i), mAvatarColorManager, ConnectionsActivity.this));
          notifyItemInserted(items.size() - 1);
        }
      }
      // On the last page no loading row is re-added, so nothing at the end triggers further
      // loading.
      if (!isLastPage) {
        items.add(new BaseScreenAdapter.FeedLoadingItem());
        notifyItemInserted(items.size() - 1);
      }
    }

    /**
     * Removing the error row as well lets a retry from the error row swap it for a single loading
     * row.
     */
    public void showLoadingNextPage() {
      removeItem(BaseScreenAdapter.FeedErrorItem.class);
      removeItem(BaseScreenAdapter.FeedLoadingItem.class);
      items.add(new BaseScreenAdapter.FeedLoadingItem());
      notifyItemInserted(items.size() - 1);
    }

    public void showPageFailedToLoad() {
      removeItem(BaseScreenAdapter.FeedLoadingItem.class);
      removeItem(BaseScreenAdapter.FeedErrorItem.class);
      items.add(createFeedErrorItem());
      notifyItemInserted(items.size() - 1);
      // The cast throws ClassCastException unless the recycler view's layout manager is a
      // LinearLayoutManager.
      final int lastVisibleItemPos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
      // Scrolls only when the last visible position equals the new error row's index. Otherwise
      // the list stays where the user left it.
      if (lastVisibleItemPos == items.size() - 1) {
        mRecyclerView.smoothScrollToPosition(lastVisibleItemPos);
      }
    }

    /**
     * Uses the same message as the full-screen failure. Its tap action also calls
     * retryToLoadNextPage.
     */
    private BaseScreenAdapter.FeedErrorItem createFeedErrorItem() {
      final String errorMessage = StringUtils.get(com.renlebex.R.string.sorry_something_went_wrong_when_trying_to_fetch_connections, EmojiUtils.get(" ", 128546));
      final String actionMessage = StringUtils.get(com.renlebex.R.string.tap_to_retry);
      return new BaseScreenAdapter.FeedErrorItem(errorMessage, actionMessage, new View.OnClickListener() {
        @Override public void onClick(View view) {
          mPresenter.retryToLoadNextPage();
        }
      });
    }
  }
}
