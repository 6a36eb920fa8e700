/*
 * Loads the connected users of a GaloreObject one page at a time and hands each page to the view.
 * create must run first, because createRequest reads the object it stores. Each response to the
 * current request is appended to mConnectedUsers. save writes that list to the bundle, so restore
 * can redraw the whole list without reloading.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.ConnectedUser;
import com.renlebex.model.GaloreObject;
import com.renlebex.model.GaloreObjectInterface;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.LoadConnectedUsersRequest;
import com.renlebex.network.responses.LoadConnectedUsersResponse;
import com.renlebex.ui.mvp.contracts.ConnectionsMvpContract;
import com.renlebex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionsPresenterImpl extends ConnectionsMvpContract.Presenter {

    private GaloreObjectInterface mGaloreObject;

    /**
     * Holds every user received so far across pages; it stays null until the first response or a
     * restore.
     */
    private ArrayList<ConnectedUser> mConnectedUsers = null;

    @Override
    protected PaginatedApiRequest createRequest() {
        LoadConnectedUsersRequest request = new LoadConnectedUsersRequest();
        request.setGaloreObject(mGaloreObject);
        return request;
    }

    @Override
    public void save(Bundle bundle) {
        super.save(bundle);
        if (bundle != null) {
            bundle.putSerializable("connected_users", mConnectedUsers);
        }
    }

    @Override
    public void create(Intent intent) {
        // A missing extra casts to null and is rejected below; an extra of another type fails the
        // cast.
        mGaloreObject = (GaloreObject) intent.getSerializableExtra("KEY_GALORE_OBJECT");

        if (mGaloreObject == null)
            throw new RuntimeException("Can't work without a galore object");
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
            mConnectedUsers = (ArrayList<ConnectedUser>) bundle.getSerializable("connected_users");
        }

        // With nothing cached, either fetch the next page or, when no more can be loaded, show an
        // empty finished list.
        if (BaseUtils.empty(mConnectedUsers)) {
            if (readyToLoadNextPage()) {
                mView.showNextPageLoadingIndicator();
                createAndFireLoadNextPageRequest();
            } else {
                mView.showConnectedUsersPage(null, true);
            }
        } else {
            mView.showConnectedUsersPage(mConnectedUsers, isLoadingComplete());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadConnectedUsersResponse response) {
        // Only the response to the request this presenter fired is handled; other responses on the
        // bus are ignored.
        if (response.of(mRequest)) {

            mRequest = null;
            mPages.add(response.getPage());

            List<ConnectedUser> connectedUsers = response.getConnectedUsers();

            if (mConnectedUsers == null) mConnectedUsers = new ArrayList<>();
            if (connectedUsers != null) mConnectedUsers.addAll(connectedUsers);

            // An empty first page means there are no users at all. Otherwise the view gets only
            // this page's users to append, not the whole list.
            if (response.getPage().getPage() == 1 && BaseUtils.empty(response.getConnectedUsers()))
                mView.showNoData();
            else mView.showConnectedUsersPage(connectedUsers, isLoadingComplete());
        }
    }
}
