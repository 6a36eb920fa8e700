/*
 * Declares the presenter and view pair for a paged connections screen whose rows can be accepted
 * or ignored. The presenter tracks a pending request for each row, and the view redraws single
 * rows.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.ConnectedUser;
import com.renlebex.ui.UserConnectionsActivity;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;

import java.util.List;

public class UserConnectionsMvpContract {

    public static abstract class Presenter extends FeedPresenter<UserConnectionsMvpContract.View> {

        /**
         * Marks which action is still in flight for a row; the implementation returns null when
         * nothing is pending.
         */
        public enum TypeOfOngoingRequest {
            ACCEPT, IGNORE
        }

        public abstract UserConnectionsActivity.Type getType();

        public abstract boolean hasUserLinkedFacebookAccount();

        public abstract boolean hasUserAddedKids();

        public abstract TypeOfOngoingRequest getTypeOfOngoingRequest(ConnectedUser connectedUser);

        public abstract void acceptConnection(ConnectedUser connectedUser);

        public abstract void ignoreConnection(ConnectedUser connectedUser);
    }

    public interface View extends FeedView {

        void showConnectionsPage(List<ConnectedUser> connectedUsers, boolean loadingComplete);

        void askUserToLogin();

        void update(ConnectedUser connectedUser);
    }
}
