/*
 * Shows one user's profile. The profile request loads the full user together with the first page
 * of reviews, and later review pages load by user id through the inherited paging. A user passed
 * in the intent is shown at once while the full profile loads. The profile request and the
 * review-page requests share the mRequest slot, so a response is handled only if it answers the
 * request currently held there; the connect request has its own field. Saved state lets restore
 * redraw without reloading, and reattach reloads when the login state has changed.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.Review;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.ConnectToUserRequest;
import com.renlebex.network.requests.LoadReviewsRequest;
import com.renlebex.network.requests.LoadUserProfileRequest;
import com.renlebex.network.responses.ConnectToUserResponse;
import com.renlebex.network.responses.LoadReviewsResponse;
import com.renlebex.network.responses.LoadUserProfileResponse;
import com.renlebex.ui.mvp.contracts.UserProfileMvpContract;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.Page;
import com.renlebex.util.StringUtils;
import com.renlebex.util.UserLocalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfilePresenterImpl extends UserProfileMvpContract.Presenter {

    /**
     * Id whose profile and reviews are loaded; it is 0 when the intent carried neither an id extra
     * nor a supplied user with an id.
     */
    private long mUserId;

    /**
     * The user from the profile response; it stays null until that arrives, which keeps the
     * connect and email options hidden.
     */
    private User mFullUser;

    /**
     * Shown at once while the full profile loads; connectToUser prefers its id over mUserId.
     */
    private User mSuppliedUser;

    /**
     * Login state captured when loading started; reattach compares it with the current state to
     * decide whether to reload.
     */
    boolean mUserPresent;

    /**
     * Non-null exactly while a connect request is pending; its response or its error clears it.
     */
    private ConnectToUserRequest mConnectToUserRequest;

    private ArrayList<Review> mReviews = null;

    @Override
    public void create(Intent intent) {
        mSuppliedUser = (User) intent.getSerializableExtra("KEY_USER");
        // The supplied user's id when no id extra was supplied, else 0.
        mUserId = intent.getLongExtra("KEY_USER_ID", mSuppliedUser != null && mSuppliedUser.getId() != null ? mSuppliedUser.getId() : 0);
    }

    @Override
    protected void init() {

        // If the user is supplied, show her to the user
        if (mSuppliedUser != null) {
            mView.showUser(mSuppliedUser);
            mView.showNextPageLoadingIndicator();
        }
        // Otherwise show a loading state
        else mView.showLoadingUserProfile();

        // Load a full users-profile
        createAndFireLoadUserProfileRequest();

        mUserPresent = UserLocalData.isUserPresent();
    }

    @Override
    protected void restore(Bundle bundle) {
        super.restore(bundle);

        if (bundle != null) {
            mFullUser = (User) bundle.getSerializable("user");
            //noinspection unchecked
            mReviews = (ArrayList<Review>) bundle.getSerializable("reviews");
            mUserPresent = bundle.getBoolean("KEY_USER_PRESENT");
        }

        // If the user is supplied, show her to the user
        if (mSuppliedUser == null) {
            mView.showLoadingUserProfile();
        } else {
            // When a full user was saved, showUser is called again below and replaces this one.
            mView.showUser(mSuppliedUser);
            mView.showNextPageLoadingIndicator();
        }

        // Check if we've got a full user loaded
        if (mFullUser == null) {
            // if not, let's create a request for it
            createAndFireLoadUserProfileRequest();
        } else {
            // otherwise, show it ...
            mView.showUser(mFullUser);

            // ... and the reviews ...
            if (BaseUtils.empty(mReviews))
                if (readyToLoadNextPage()) {
                    // With a full user but no cached reviews, the next review page loads if more
                    // remain; otherwise the empty state shows.
                    mView.showNextPageLoadingIndicator();
                    createAndFireLoadNextPageRequest();
                } else mView.showNoData();
            else mView.showReviewsPage(mReviews, isLoadingComplete());
        }
    }

    @Override
    protected void reattach() {
        super.reattach();

        // If the current state demands that we refire a request ...
        if (mFullUser == null || mUserPresent != UserLocalData.isUserPresent()) {

            // ... then let's wipe the slate clean ...
            mFullUser = null;
            // Clearing the pages resets review paging, so init refetches the profile, and that
            // response supplies page 1 again.
            mPages.clear();
            mReviews = null;

            // ... and start loading again
            init();
        }
    }

    @Override
    public void save(Bundle bundle) {
        super.save(bundle);

        if (bundle != null) {
            bundle.putSerializable("user", mFullUser);
            bundle.putSerializable("reviews", mReviews);
            bundle.putBoolean("KEY_USER_PRESENT", mUserPresent);
        }
    }

    @Override
    public void retryLoadingUserProfile() {
        mView.showLoadingUserProfile();
        mError = null;
        createAndFireLoadUserProfileRequest();
    }

    @Override
    protected PaginatedApiRequest createRequest() {
        // Fetches review pages by mUserId; the first page normally arrives inside the profile
        // response instead.
        LoadReviewsRequest request = new LoadReviewsRequest();
        request.setUserId(mUserId);
        return request;
    }

    @Override
    public boolean shouldShowConnectOption() {
        if (mFullUser == null) return false;
        // The option is hidden on one's own profile, that is, when the logged-in id equals the
        // profile's id.
        if (UserLocalData.isUserPresent() && UserLocalData.getId().equals(mFullUser.getId())) return false;
        // With an existing connection, the option shows only while no request was ever made; with
        // no connection, it shows.
        if (mFullUser.getSocialConnection() != null) return mFullUser.getSocialConnection().getRequestedAt() == null;
        else return true;
    }

    @Override
    public boolean shouldShowEmailOption() {
        if (mFullUser == null) return false;
        if (UserLocalData.isUserPresent() && UserLocalData.getId().equals(mFullUser.getId())) return false;
        // Email needs a non-empty uuid and an accepted connection; a connection that was only
        // requested isn't enough.
        return StringUtils.notEmpty(mFullUser.getUuid()) && mFullUser.getSocialConnection() != null && mFullUser.getSocialConnection().getAcceptedAt() != null;
    }

    @Override
    public boolean isConnectRequestOngoing() {
        return mConnectToUserRequest != null;
    }

    @Override
    public void connectToUser() {

        // Bail out if our request is already running
        if (mConnectToUserRequest != null) return;

        // Ask the user to login if she's not
        if (!UserLocalData.isUserPresent()) {
            mView.askUserToLogin();
            return;
        }

        // Fire connection-request
        mConnectToUserRequest = new ConnectToUserRequest(mSuppliedUser != null ? mSuppliedUser.getId() : mUserId);
        // The request is stored before execution, so the guard above rejects a second tap until
        // the response or an error clears it.
        GaloreAPI.execute(mConnectToUserRequest);
        mView.connecting();
    }

    @Override
    public String getFirstName() {
        // Falls back to the supplied user, so a name is available before the full profile arrives.
        if (mFullUser != null) return mFullUser.getFirstName();
        else if (mSuppliedUser != null) return mSuppliedUser.getFirstName();
        else return null;
    }

    @Override
    public String getUUID() {
        // An empty uuid counts as none, so callers get either null or a non-empty value.
        if (mFullUser != null && StringUtils.notEmpty(mFullUser.getUuid())) return mFullUser.getUuid();
        else return null;
    }

    @SuppressWarnings("Duplicates")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        // A non-paginated mRequest here is the profile request. Errors for the connect request
        // clear it, and all other errors, including those for review pages, go to the superclass
        // handler.
        if (error.of(mRequest) && !(mRequest instanceof PaginatedApiRequest)) {
            mRequest = null;
            mError = error;

            if (error.getRequest() instanceof LoadUserProfileRequest) mView.showUserFailedToLoad();
        } else if (error.of(mConnectToUserRequest)) {
            mConnectToUserRequest = null;
            mView.connectingToUserFailed();
        } else super.onApiError(error);
    }

    @SuppressWarnings("Duplicates")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserProfileResponse response) {
        if (response.of(mRequest)) {
            mRequest = null;
            mFullUser = response.getUser();
            mView.showUser(mFullUser);

            // Put the reviews in our feed
            List<Review> reviews = mFullUser.getReviews();
            // Reviews embedded in the profile are sorted in place, newest first, before they
            // become page 1.
            sortReviews(reviews);

            // Add the first page we loaded
            boolean loadingComplete = BaseUtils.empty(reviews) || reviews.size() < RESULTS_PER_PAGE;
            // Page 1 counts as the last page when it holds fewer than RESULTS_PER_PAGE reviews. If
            // that constant is 20, 7 reviews end paging, while 20 reviews leave more to fetch
            // through createRequest.
            mPages.add(new Page(1, loadingComplete));

            // Add and show the reviews
            if (mReviews == null) mReviews = new ArrayList<>();
            if (reviews != null) mReviews.addAll(reviews);
            if (BaseUtils.empty(reviews)) mView.showNoData();
            else mView.showReviewsPage(reviews, loadingComplete);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadReviewsResponse response) {
        if (response.of(mRequest)) {
            mRequest = null;

            mPages.add(response.getPage());

            // Show the results to our user
            List<Review> reviews = response.getReviews();
            // Each page is sorted on its own, so the order holds within a page, not across pages
            // appended earlier.
            sortReviews(reviews);

            if (mReviews == null) mReviews = new ArrayList<>();
            if (reviews != null) mReviews.addAll(reviews);
            // Only an empty first page shows the empty state; an empty later page still goes to
            // showReviewsPage with the completion flag.
            if (BaseUtils.empty(reviews) && response.getPage().getPage() == 1) mView.showNoData();
            else mView.showReviewsPage(reviews, isLoadingComplete());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(ConnectToUserResponse response) {
        if (response.of(mConnectToUserRequest)) {
            mConnectToUserRequest = null;
            // The full user takes the response's social connection; if that connection carries a
            // request time, shouldShowConnectOption then returns false.
            mFullUser.setSocialConnection(response.getSocialConnection());
            mView.connectedToUser();
        }
    }

    private void sortReviews(List<Review> reviews) {
        if (BaseUtils.notEmpty(reviews)) Collections.sort(reviews, new Comparator<Review>() {
            @Override
            public int compare(Review reviewOne, Review reviewTwo) {

                // A missing creation date counts as epoch 0, so undated reviews sort after all
                // dated ones.
                Date dateOne = reviewOne.getCreated() == null ? new Date(0) : reviewOne.getCreated();
                Date dateTwo = reviewTwo.getCreated() == null ? new Date(0) : reviewTwo.getCreated();

                int comparison = dateOne.compareTo(dateTwo);
                // Negating flips the order to newest first; Date.compareTo returns only -1, 0 or
                // 1, so the negation can't overflow.
                return comparison * -1;
            }
        });
    }

    private void createAndFireLoadUserProfileRequest() {
        mError = null;
        // Overwrites mRequest, so a review-page request still in flight is no longer matched by
        // the response handlers.
        mRequest = new LoadUserProfileRequest(mUserId);
        GaloreAPI.execute(mRequest);
    }
}
