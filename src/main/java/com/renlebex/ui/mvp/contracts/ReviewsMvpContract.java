/*
 * Pairs a paged reviews view that also sets its toolbar title with a feed presenter that adds
 * nothing to the feed base.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.Review;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;

import java.util.List;

public class ReviewsMvpContract {

    public interface View extends FeedView {

        void setToolbarTitle(String title);

        void showReviewsPage(List<Review> reviews, boolean loadingComplete);
    }

    public static abstract class Presenter extends FeedPresenter<View> {
    }
}
