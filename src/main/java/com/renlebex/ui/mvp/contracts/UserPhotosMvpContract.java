/*
 * Pairs a paged photo view, which can also show that no user is authenticated, with a feed
 * presenter that adds nothing to the feed base.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.Photo;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;

import java.util.List;

public class UserPhotosMvpContract {

    public interface View extends FeedView {

        void showUserNotAuthenticated();

        void showPhotos(List<Photo> photos, boolean isLoadingComplete);
    }

    public static abstract class Presenter extends FeedPresenter<View> {
    }
}
