/*
 * Shows the connections a UserConnectionsPresenterImpl loads, page by page, in a RecyclerView
 * inside a StateLayout. Before the first page, loading and failure are shown by the StateLayout
 * itself; once showConnectionsPage has built the adapter, they become a trailing loading or error
 * row in the list. Scrolling near the end asks the presenter for more, and retries from either
 * place call retryToLoadNextPage. Rows read the presenter's tab type and ongoing requests each
 * time they are bound, and update rebinds rows whose user changed.
 */
package com.renlebex.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.R;
import com.renlebex.model.ConnectedUser;
import com.renlebex.ui.UserConnectionsActivity;
import com.renlebex.ui.mvp.contracts.UserConnectionsMvpContract;
import com.renlebex.ui.mvp.presenters.UserConnectionsPresenterImpl;
import com.renlebex.ui.views.AvatarView;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AvatarHelper;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

import java.util.List;

/**
 * One tab of UserConnectionsActivity: a paged list of connected users of the tab's type. Inbound
 * requests can be accepted or ignored row by row; the adapter stays null until the first page.
 */
public class UserConnectionsFragment extends PresenterFragment<UserConnectionsPresenterImpl>
        implements UserConnectionsMvpContract.View, ViewUtils.OnFeedNearEndListener {
    StateLayout mStateLayout;
    RecyclerView mRecyclerView;

    /**
     * Null means no page has been shown in the current view; the show methods branch on it to
     * choose between whole-layout states and rows in the list.
     */
    ConnectionsAdapter mScreenAdapter;
    /**
     * One manager is shared by the AvatarHelper.Builder of every row.
     */
    AvatarHelper.ColorManager mAvatarColorManager = new AvatarHelper.ColorManager();

    /**
     * Views are bound before super, because super starts or restarts the presenter, which may call
     * the show methods at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_user_connections, container, false);
        mStateLayout = fragmentView.findViewById(R.id.stateLayout);
        mRecyclerView = fragmentView.findViewById(R.id.recyclerView);
        // A new view needs a new adapter; the presenter shows its pages again.
        mScreenAdapter = null;

        // Its result is discarded in favour of the layout inflated here.
        super.onCreateView(inflater, container, savedInstanceState);

        return fragmentView;
    }

    @Override
    public void showNextPageLoadingIndicator() {
        // With no adapter there is no list to append to, so the whole layout changes state;
        // afterwards a loading row is appended instead.
        if (mScreenAdapter == null) {
            mStateLayout.setState(1);
        } else {
            mScreenAdapter.showLoadingNextPage();
        }
    }

    @Override
    public void showNextPageFailedToLoad() {
        // Without an adapter the failure fills the layout with a message and a try again action;
        // with one, only the trailing row turns into an error, so loaded pages stay visible.
        if (mScreenAdapter == null) {
            mStateLayout.showMessageState(
                    getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_connections, EmojiUtils.get(" ", 128546)),
                    getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.retryToLoadNextPage();
                        }
                    });
        } else {
            mScreenAdapter.showPageFailedToLoad();
        }
    }

    @Override
    public void showNoData() {
        // No action is passed, so this state offers nothing to retry.
        mStateLayout.showMessageState(getString(R.string.no_connections_yet), null, null);
    }

    @Override
    public void showConnectionsPage(List<ConnectedUser> connectedUsers, boolean loadingComplete) {
        // The first page creates the adapter, adds dividers and the near-end listener and switches
        // the layout away from its loading state; later pages only append.
        if (mScreenAdapter == null) {
            mScreenAdapter = new ConnectionsAdapter();
            ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
            ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
            mStateLayout.setState(2);
        }
        mScreenAdapter.showConnectedUsers(connectedUsers, loadingComplete);
    }

    @Override
    public void askUserToLogin() {
        // Only UserConnectionsActivity handles the invalid token; in any other host this does
        // nothing.
        if (getActivity() instanceof UserConnectionsActivity) {
            ((UserConnectionsActivity) getActivity()).invalidAuthTokenError();
        }
    }

    @Override
    public void update(ConnectedUser connectedUser) {
        // Before the first page there are no rows to refresh, so the update is dropped.
        if (mScreenAdapter != null) {
            mScreenAdapter.update(connectedUser);
        }
    }

    @Override
    public void onFeedNearEndListener(RecyclerView recyclerView) {
        // Called through the listener attached in showConnectionsPage when scrolling nears the end
        // of the list.
        mPresenter.feedEndIsNear();
    }

    class ConnectionsAdapter extends ScreenAdapter {

        /**
         * Removes the trailing loader, appends one row per user with its own insert notification,
         * then adds a fresh loader unless loading is complete. Example: 3 rows plus a loader and a
         * non-final page of 2 users end as 5 rows plus a loader. A null or empty page only moves
         * the loader.
         */
        void showConnectedUsers(List<ConnectedUser> connectedUsers, boolean loadingComplete) {
            removeItem(BaseScreenAdapter.FeedLoadingItem.class);
            if (BaseUtils.notEmpty(connectedUsers)) {
                for (ConnectedUser connectedUser : connectedUsers) {
                    items.add(new ConnectedUserRowItem(connectedUser));
                    notifyItemInserted(items.size() - 1);
                }
            }
            if (!loadingComplete) {
                items.add(new BaseScreenAdapter.FeedLoadingItem());
                notifyItemInserted(items.size() - 1);
            }
        }

        /**
         * Every row whose user equals the argument is notified as changed, so bind runs again for
         * it; the row keeps the object it was created with.
         */
        void update(ConnectedUser connectedUser) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ConnectedUserRowItem
                        && ((ConnectedUserRowItem) items.get(i)).connectedUser.equals(connectedUser)) {
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * The error row and any loader are removed first, so a retry replaces the error with a
         * loader instead of adding one beside it.
         */
        void showLoadingNextPage() {
            removeItem(BaseScreenAdapter.FeedErrorItem.class);
            removeItem(BaseScreenAdapter.FeedLoadingItem.class);
            items.add(new BaseScreenAdapter.FeedLoadingItem());
            notifyItemInserted(items.size() - 1);
        }

        void showPageFailedToLoad() {
            removeItem(BaseScreenAdapter.FeedLoadingItem.class);
            removeItem(BaseScreenAdapter.FeedErrorItem.class);
            items.add(new BaseScreenAdapter.FeedErrorItem(
                    StringUtils.get(R.string.sorry_something_went_wrong_when_trying_to_fetch_connections, EmojiUtils.get(" ", 128546)),
                    StringUtils.get(R.string.tap_to_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.retryToLoadNextPage();
                        }
                    }));
            notifyItemInserted(items.size() - 1);

            // Example: rows 0 to 4 plus an on-screen loader at 5; the loader is removed, the error
            // row takes index 5, 5 equals 6 - 1, and the list scrolls to show the error row. If
            // the user had scrolled up, nothing moves.
            int lastVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (lastVisiblePosition == items.size() - 1) {
                mRecyclerView.smoothScrollToPosition(lastVisiblePosition);
            }
        }
    }

    /**
     * Avatar and name; a pending inbound request offers Accept / Ignore (a spinner while one of them
     * runs), other rows show the state of the connection.
     */
    @ItemConfig(layoutResId = R.layout.item_connected_user)
    class ConnectedUserRowItem extends BaseScreenAdapter.Item<ConnectedUserHolder> {
        /**
         * Compared with equals in the adapter's update to find rows to rebind.
         */
        ConnectedUser connectedUser;

        ConnectedUserRowItem(ConnectedUser connectedUser) {
            this.connectedUser = connectedUser;
        }

        /**
         * Each optional view is hidden first because holders are recycled between rows in
         * different states; the branches below then show at most one of status, buttons or
         * spinner. Accepted users show no status on the ACCEPTED tab; a rejection is shown on any
         * tab; a pending row reads request sent on OUTBOUND, and on INBOUND shows a spinner while
         * the presenter reports an ongoing request for this user, otherwise Accept and Ignore. A
         * pending row on any other tab shows only avatar and name.
         */
        @Override
        public void bind(int position, ConnectedUserHolder holder) {
            holder.nameTextView.setText(connectedUser.getName());
            new AvatarHelper.Builder(mAvatarColorManager).set(connectedUser).show(holder.avatarView);

            holder.statusTextView.setVisibility(View.GONE);
            holder.acceptButton.setVisibility(View.GONE);
            holder.ignoreButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

            if (connectedUser.getAcceptedAt() != null) {
                if (mPresenter.getType() != UserConnectionsActivity.Type.ACCEPTED) {
                    showStatus(holder, R.string.account_connected);
                }
            } else if (connectedUser.getRejectedAt() != null) {
                showStatus(holder, R.string.account_ignored);
            } else if (mPresenter.getType() == UserConnectionsActivity.Type.OUTBOUND) {
                showStatus(holder, R.string.account_request_sent);
            } else if (mPresenter.getType() == UserConnectionsActivity.Type.INBOUND) {
                if (mPresenter.getTypeOfOngoingRequest(connectedUser) != null) {
                    ViewUtils.tint(holder.progressBar);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.acceptButton.setVisibility(View.VISIBLE);
                    holder.ignoreButton.setVisibility(View.VISIBLE);
                    // Listeners are set again on each bind, so a recycled holder's buttons act on
                    // the user now bound to it.
                    holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.acceptConnection(connectedUser);
                        }
                    });
                    holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.ignoreConnection(connectedUser);
                        }
                    });
                }
            }
        }

        private void showStatus(ConnectedUserHolder holder, int stringResId) {
            holder.statusTextView.setText(stringResId);
            holder.statusTextView.setVisibility(View.VISIBLE);
        }
    }

    public static class ConnectedUserHolder extends BaseScreenAdapter.ItemViewHolder {
        public AvatarView avatarView;
        public TextView nameTextView;
        public TextView statusTextView;
        public Button acceptButton;
        public Button ignoreButton;
        public ProgressBar progressBar;

        /**
         * Each view is looked up once here, so bind only sets content and visibility.
         */
        public ConnectedUserHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatarView);
            nameTextView = view.findViewById(R.id.nameTextView);
            statusTextView = view.findViewById(R.id.statusTextView);
            acceptButton = view.findViewById(R.id.acceptButton);
            ignoreButton = view.findViewById(R.id.ignoreButton);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
