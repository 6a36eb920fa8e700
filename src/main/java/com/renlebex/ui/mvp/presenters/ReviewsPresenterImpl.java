/*
 * Loads the reviews of one reviewable object page by page and shows them newest first, with the
 * object's name in the toolbar title. create reads the reviewable from the intent, and
 * createRequest attaches it to every page request. init shows the title and fires the first page.
 * restore shows the title again and then either redisplays the saved reviews or resumes loading.
 * Each response for the current mRequest is sorted, appended to mReviews for save, and passed to
 * the view one page at a time.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.R;
import com.renlebex.model.Review;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.LoadReviewsRequest;
import com.renlebex.network.responses.LoadReviewsResponse;
import com.renlebex.ui.mvp.contracts.ReviewsMvpContract;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.Reviewable;
import com.renlebex.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReviewsPresenterImpl extends ReviewsMvpContract.Presenter {
    private Reviewable mReviewable;
    private ArrayList<Review> mReviews = null;

    @Override
    protected PaginatedApiRequest createRequest() {
        LoadReviewsRequest request = new LoadReviewsRequest();
        request.setReviewable(mReviewable);

        return request;
    }

    @Override
    public void create(Intent extras) {
        // The extra must be under "KEY_REVIEWABLE". A missing one throws, because both the request
        // and the toolbar title depend on it.
        mReviewable = (Reviewable) extras.getSerializableExtra("KEY_REVIEWABLE");
        if (mReviewable == null)
            throw new RuntimeException("Can't work without a reviewable object");
    }

    @Override
    public void save(Bundle saveInto) {
        super.save(saveInto);
        if (saveInto != null) {
            saveInto.putSerializable("reviews", mReviews);
        }
    }

    @Override
    public void restore(Bundle savedInstanceState) {
        super.restore(savedInstanceState);
        if (savedInstanceState != null) {
            mReviews = (ArrayList<Review>) savedInstanceState.getSerializable("reviews");
        }
        // The title is set on every restore because it is not kept in the bundle.
        mView.setToolbarTitle(StringUtils.get(R.string.reviews_of_x, mReviewable.getName()));

        if (BaseUtils.empty(mReviews)) {
            if (readyToLoadNextPage()) {
                mView.showNextPageLoadingIndicator();
                createAndFireLoadNextPageRequest();
            } else {
                // With nothing cached and nothing left to load, the view gets a null page marked
                // complete rather than a separate empty state.
                mView.showReviewsPage(null, true);
            }
        } else {
            mView.showReviewsPage(mReviews, isLoadingComplete());
        }
    }

    @Override
    protected void init() {
        mView.setToolbarTitle(StringUtils.get(R.string.reviews_of_x, mReviewable.getName()));
        mView.showNextPageLoadingIndicator();
        createAndFireLoadNextPageRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadReviewsResponse response) {
        // Only the response to the current in-flight request is used; clearing mRequest then
        // allows the next page.
        if (response.of(mRequest)) {
            mRequest = null;
            mPages.add(response.getPage());

            List<Review> reviews = response.getReviews();

            // The page is sorted before it is both stored and shown, so the cache and the view
            // agree on order. Sorting happens within this page only; earlier pages are not
            // re-sorted against it.
            sortReviews(reviews);

            if (mReviews == null)
                mReviews = new ArrayList<>();
            if (reviews != null)
                mReviews.addAll(reviews);

            // Only the new page is passed, for the view to append.
            mView.showReviewsPage(reviews, isLoadingComplete());
        }
    }

    /**
     * Sorts the given list in place by creation date, newest first; null or empty lists are left
     * alone.
     */
    private void sortReviews(List<Review> reviewList) {
        if (BaseUtils.notEmpty(reviewList)) {
            Collections.sort(reviewList, new Comparator<Review>() {
                @Override
                public int compare(Review a, Review b) {
                    Date dateA = a.getCreated();
                    Date dateB = b.getCreated();
                    // A missing date counts as the epoch, so undated reviews sort after all dated
                    // ones.
                    dateA = dateA == null ? new Date(0) : dateA;
                    dateB = dateB == null ? new Date(0) : dateB;

                    // Negating reverses ascending order. If A is older than B, compareTo gives -1,
                    // which becomes 1, so A sorts after B.
                    return dateA.compareTo(dateB) * -1;
                }
            });
        }
    }

}
