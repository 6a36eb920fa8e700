/*
 * Declares the presenter and view pair for a user profile screen. The profile loads first, reviews
 * follow in pages, and a connect request reports progress, success or failure back to the view.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.Review;
import com.renlebex.model.User;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;

import java.util.List;

public class UserProfileMvpContract {

    public static abstract class Presenter extends FeedPresenter<UserProfileMvpContract.View> {

        public abstract void retryLoadingUserProfile();

        public abstract String getFirstName();

        public abstract String getUUID();

        public abstract boolean shouldShowConnectOption();

        public abstract boolean shouldShowEmailOption();

        public abstract boolean isConnectRequestOngoing();

        /**
         * The implementation ignores repeat calls while a request runs; isConnectRequestOngoing
         * lets callers check first.
         */
        public abstract void connectToUser();
    }

    public interface View extends FeedView {

        void showLoadingUserProfile();

        void showUser(User user);

        void showReviewsPage(List<Review> reviews, boolean loadingComplete);

        void connecting();

        void connectedToUser();

        void connectingToUserFailed();

        void showUserFailedToLoad();

        void askUserToLogin();
    }
}
