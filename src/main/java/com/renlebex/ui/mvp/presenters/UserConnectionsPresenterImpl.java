/*
 * Drives a list of connections of one kind taken from the intent, loads it in pages and lets the
 * user accept or ignore entries. Each accept or ignore request is kept in mOngoingRequests, keyed
 * by its entry, until its response arrives. The entry is then stamped with the current time,
 * removed from the map and redrawn. The list, the pending map and the user from the first page are
 * saved to the bundle. On restore or reattach, any pending request the API no longer reports as
 * running is executed again.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.ConnectedUser;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.AcceptConnectionRequest;
import com.renlebex.network.requests.IgnoreConnectionRequest;
import com.renlebex.network.requests.LoadUserConnectionsRequest;
import com.renlebex.network.responses.AcceptConnectionResponse;
import com.renlebex.network.responses.IgnoreConnectionResponse;
import com.renlebex.network.responses.LoadConnectedUsersResponse;
import com.renlebex.ui.UserConnectionsActivity;
import com.renlebex.ui.mvp.contracts.UserConnectionsMvpContract;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.error.ErrorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserConnectionsPresenterImpl extends UserConnectionsMvpContract.Presenter {

    /**
     * Maps each row to its single pending request; a second action on the same row replaces the
     * first entry.
     */
    private HashMap<ConnectedUser, ApiRequest> mOngoingRequests;

    /**
     * Set only from the first page's response; until then both hasUser checks return false.
     */
    private User mUser;

    private UserConnectionsActivity.Type mType;

    private ArrayList<ConnectedUser> mConnectedUsers = null;

    @Override
    protected PaginatedApiRequest createRequest() {
        // Each type maps to a fixed pair of request arguments; the trailing null return is reached
        // only for a type with no case here.
        switch (mType) {
            case ACCEPTED:
                return new LoadUserConnectionsRequest(null, null);
            case OUTBOUND:
                return new LoadUserConnectionsRequest("outbound", "pending");
            case INBOUND:
                return new LoadUserConnectionsRequest("inbound", "pending");
            case SUGGESTIONS:
                return new LoadUserConnectionsRequest("suggestions", null);
        }
        return null;
    }

    @Override
    public void save(Bundle bundle) {
        super.save(bundle);

        if (bundle != null) {
            bundle.putSerializable("connectedUsers", mConnectedUsers);
            bundle.putSerializable("ongoingRequests", mOngoingRequests);
            bundle.putSerializable("user", mUser);
        }
    }

    @Override
    public void create(Intent intent) {
        mType = (UserConnectionsActivity.Type) intent.getSerializableExtra("KEY_TYPE");

        // Rejecting a missing type here means the switch in createRequest never sees null.
        if (mType == null) throw new RuntimeException("Can't work without knowing a type");

        // Fresh map for each screen; restore may replace it with the saved one.
        mOngoingRequests = new HashMap<>();
    }

    @Override
    protected void init() {
        mView.showNextPageLoadingIndicator();
        createAndFireLoadNextPageRequest();
    }

    @Override
    public void restore(Bundle bundle) {
        super.restore(bundle);
        if (bundle != null) {
            //noinspection unchecked
            mConnectedUsers = (ArrayList<ConnectedUser>) bundle.getSerializable("connectedUsers");
            //noinspection unchecked
            mOngoingRequests = (HashMap<ConnectedUser, ApiRequest>) bundle.getSerializable("ongoingRequests");
            mUser = (User) bundle.getSerializable("user");
        }

        // Runs before the list is redrawn, so pending accept and ignore actions continue after
        // recreation.
        refireOngoingRequestsWeMissedResultsOf();

        if (BaseUtils.empty(mConnectedUsers)) {
            if (readyToLoadNextPage()) {
                mView.showNextPageLoadingIndicator();
                createAndFireLoadNextPageRequest();
            } else {
                // With nothing cached and nothing left to load, the empty state is shown.
                mView.showNoData();
            }
        } else {
            mView.showConnectionsPage(mConnectedUsers, isLoadingComplete());
        }
    }

    @Override
    protected void reattach() {
        super.reattach();
        // On every reattach, re-executes any pending accept or ignore request the API no longer
        // reports as running.
        refireOngoingRequestsWeMissedResultsOf();
    }

    @Override
    public UserConnectionsActivity.Type getType() {
        return mType;
    }

    @Override
    public TypeOfOngoingRequest getTypeOfOngoingRequest(ConnectedUser connectedUser) {
        // Searches with equals instead of calling get, and returns the kind of the first matching
        // request, or null when the row has none.
        for (ConnectedUser currentConnectedUser : mOngoingRequests.keySet()) {
            if (currentConnectedUser.equals(connectedUser)) {
                ApiRequest request = mOngoingRequests.get(currentConnectedUser);
                if (request instanceof AcceptConnectionRequest)
                    return TypeOfOngoingRequest.ACCEPT;
                if (request instanceof IgnoreConnectionRequest)
                    return TypeOfOngoingRequest.IGNORE;
            }
        }
        return null;
    }

    @Override
    public void acceptConnection(ConnectedUser connectedUser) {
        AcceptConnectionRequest request = new AcceptConnectionRequest(connectedUser.getUser().getId());
        // Recording the request before the redraw lets getTypeOfOngoingRequest report ACCEPT while
        // the view updates the row.
        mOngoingRequests.put(connectedUser, request);
        GaloreAPI.execute(request);
        mView.update(connectedUser);
    }

    @Override
    public void ignoreConnection(ConnectedUser connectedUser) {
        IgnoreConnectionRequest request = new IgnoreConnectionRequest(connectedUser.getUser().getId());
        // Same order as acceptConnection, so the redrawn row reports IGNORE.
        mOngoingRequests.put(connectedUser, request);
        GaloreAPI.execute(request);
        mView.update(connectedUser);
    }

    @Override
    public boolean hasUserLinkedFacebookAccount() {
        return mUser != null && StringUtils.notEmpty(mUser.getFacebookId());
    }

    @Override
    public boolean hasUserAddedKids() {
        return mUser != null && BaseUtils.notEmpty(mUser.getKids());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadConnectedUsersResponse response) {
        // ConnectionsPresenterImpl subscribes to the same response type, so this check keeps each
        // presenter to its own request.
        if (response.of(mRequest)) {
            mRequest = null;

            // Later pages leave mUser as the first page set it, even if that was null.
            if (response.getPageIndex() == 1)
                // Set user
                mUser = response.getUser();

            mPages.add(response.getPage());

            List<ConnectedUser> connectedUsers = response.getConnectedUsers();

            if (mConnectedUsers == null) mConnectedUsers = new ArrayList<>();
            if (connectedUsers != null) mConnectedUsers.addAll(connectedUsers);

            // An empty first page shows the empty state; otherwise only this page's entries go to
            // the view to append.
            if (response.getPage().getPage() == 1 && BaseUtils.empty(response.getConnectedUsers()))
                mView.showNoData();
            else
                mView.showConnectionsPage(connectedUsers, isLoadingComplete());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(AcceptConnectionResponse response) {
        // Finds the row whose pending request equals the one answered; a response to a request
        // that is no longer in the map is ignored.
        if (mOngoingRequests.values().contains(response.getRequest())) {
            for (ConnectedUser user : mOngoingRequests.keySet()) {
                if (response.getRequest().equals(mOngoingRequests.get(user))) {
                    mOngoingRequests.remove(user);
                    // The local acceptance time marks the row as accepted for the redraw; nothing
                    // else from the response is used.
                    user.setAcceptedAt(new Date());
                    mView.update(user);
                    // The map was modified, so iteration must stop here
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(IgnoreConnectionResponse response) {
        if (mOngoingRequests.values().contains(response.getRequest())) {
            for (ConnectedUser user : mOngoingRequests.keySet()) {
                if (response.getRequest().equals(mOngoingRequests.get(user))) {
                    mOngoingRequests.remove(user);
                    // Same flow as the accept handler, but it stamps the rejection time.
                    user.setRejectedAt(new Date());
                    mView.update(user);
                    // The map was modified, so iteration must stop here
                    break;
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        // Handles errors for the page-load request only; an authentication failure asks the user
        // to log in instead of showing the page failure.
        if (error.of(mRequest)) {
            mRequest = null;
            mError = error;

            if (ErrorUtils.isAuthenticationError(error))
                mView.askUserToLogin();
            else
                mView.showNextPageFailedToLoad();
        }
    }

    private void refireOngoingRequestsWeMissedResultsOf() {
        for (ApiRequest request: mOngoingRequests.values()) {
            // Executes again only the requests the API isn't already running, so a request still
            // in flight isn't sent twice.
            if (!GaloreAPI.isRequestOngoing(request)) GaloreAPI.execute(request);
        }
    }
}
