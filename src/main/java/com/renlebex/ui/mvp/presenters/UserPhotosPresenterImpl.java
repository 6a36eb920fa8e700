/*
 * Shows the signed-in user's photos page by page, and starts over whenever the sign-in state
 * changes. init and restore both check that a user is present and show the not-authenticated state
 * otherwise. If a user is present, they fire the first page or redisplay saved photos. An
 * authentication error, a logout event or an authentication response each call restart. restart
 * wipes the photos, request, error and pages, then reruns init. Responses for the current mRequest
 * are appended to mPhotos and passed to the view one page at a time.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.Photo;
import com.renlebex.network.ApiError;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.LoadUserPhotosRequest;
import com.renlebex.network.responses.AuthenticationResponse;
import com.renlebex.network.responses.LoadUserPhotosResponse;
import com.renlebex.ui.mvp.contracts.UserPhotosMvpContract;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.UserLogoutEvent;
import com.renlebex.util.error.ErrorUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPhotosPresenterImpl extends UserPhotosMvpContract.Presenter {
    private ArrayList<Photo> mPhotos = null;

    @Override
    protected void init() {
        if (!UserLocalData.isUserPresent()) {
            mView.showUserNotAuthenticated();
            return;
        }

        createAndFireLoadNextPageRequest();
        mView.showNextPageLoadingIndicator();
    }

    @Override
    protected void restore(Bundle savedInstanceState) {
        super.restore(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotos = (ArrayList<Photo>) savedInstanceState.getSerializable("photos");
        }

        // The saved photos are read before this check, but they are not shown when no user is
        // present.
        if (!UserLocalData.isUserPresent()) {
            mView.showUserNotAuthenticated();
            return;
        }

        // Only null triggers a reload. A saved empty list is shown as an empty page rather than
        // fetched again.
        if (mPhotos == null) {
            mView.showNextPageLoadingIndicator();
            createAndFireLoadNextPageRequest();
        } else {
            mView.showPhotos(mPhotos, isLoadingComplete());
        }
    }

    @Override
    public void save(Bundle saveInto) {
        super.save(saveInto);
        if (saveInto != null) {
            saveInto.putSerializable("photos", mPhotos);
            // The in-flight request and page list are also written under their own keys.
            saveInto.putSerializable("request", mRequest);
            saveInto.putSerializable("pages", mPages);
        }
    }

    @Override
    protected PaginatedApiRequest createRequest() {
        return new LoadUserPhotosRequest();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        if (error.of(mRequest)) {
            // On an authentication error, mRequest is not cleared here; restart resets it and
            // either refires the first page or shows the not-authenticated state.
            if (ErrorUtils.isAuthenticationError(error))
                restart();
            else {
                mRequest = null;
                mError = error;

                mView.showNextPageFailedToLoad();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserPhotosResponse response) {
        if (response.of(mRequest)) {
            mRequest = null;

            mPages.add(response.getPage());
            ArrayList<Photo> photos = response.getPhotos();

            if (mPhotos == null)
                mPhotos = new ArrayList<>();

            if (photos != null) {
                mPhotos.addAll(photos);
            }

            // Only this page's photos are passed, for the view to append.
            mView.showPhotos(photos, isLoadingComplete());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(UserLogoutEvent event) {
        restart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(AuthenticationResponse response) {
        restart();
    }

    /**
     * Returns the presenter to its initial state and runs init again. Any reply to the discarded
     * request no longer matches mRequest and is ignored.
     */
    private void restart() {
        mPhotos = null;
        mRequest = null;
        mError = null;
        // A fresh page list replaces the old one, so page tracking starts over from nothing.
        mPages = new ArrayList<>();

        init();
    }

    /**
     * This presenter needs no intent extras.
     */
    @Override
    public void create(Intent extras) {
    }
}
