/*
 * Declares the presenter and view pair for a paged list of connected users, where the view
 * receives the users one page at a time.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.ConnectedUser;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;

import java.util.List;

public class ConnectionsMvpContract {

    public static abstract class Presenter extends FeedPresenter<ConnectionsMvpContract.View> {}

    public interface View extends FeedView {

        void showConnectedUsersPage(List<ConnectedUser> connectedUsers, boolean loadingComplete);
    }
}
