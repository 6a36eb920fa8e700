/*
 * Drives page-by-page loading for a list screen: when the view reports that its end is near, the
 * presenter fires a request for the next page through GaloreAPI. Answers come back as EventBus
 * events on the main thread, and each handler acts only if the event belongs to mRequest. A
 * subclass supplies the request through createRequest and handles its own data responses, while
 * errors and empty 204 answers are handled here. Pages and the in-flight request are kept across
 * save and restore.
 */
package com.renlebex.ui.mvp;

import android.os.Bundle;

import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.NoContent204Response;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.util.Page;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of a paged list. Pages are requested one at a time: mRequest is the page in flight,
 * mPages the pages loaded so far and mError the failure that stops paging until a retry.
 */
public abstract class FeedPresenter<V extends FeedView> extends MvpPresenter<V> {

    /**
     * Page size sent with every request; KotlinFeedPresenter reads it as well.
     */
    public static final int RESULTS_PER_PAGE = 20;

    protected ArrayList<Page> mPages = new ArrayList<>();

    protected ApiError mError;

    protected abstract PaginatedApiRequest createRequest();

    /**
     * Requests the page after the last loaded one.
     */
    protected void createAndFireLoadNextPageRequest() {
        PaginatedApiRequest request = createRequest();
        // Pages are numbered from 1, so with two pages loaded the request asks for page 3.
        request.setPage(mPages.size() + 1);
        request.setCount(RESULTS_PER_PAGE);

        mError = null;
        mRequest = request;
        GaloreAPI.execute(request);
    }

    protected boolean readyToLoadNextPage() {
        // Only one request runs at a time; a page in flight, an error not yet retried or a
        // finished list each block loading.
        return mRequest == null && mError == null && !isLoadingComplete();
    }

    protected boolean isLoadingComplete() {
        return !mPages.isEmpty() && mPages.get(mPages.size() - 1).isLastPage();
    }

    public void feedEndIsNear() {
        if (readyToLoadNextPage()) {
            mView.showNextPageLoadingIndicator();
            createAndFireLoadNextPageRequest();
        }
    }

    public void retryToLoadNextPage() {
        mError = null;
        feedEndIsNear();
    }

    @Override
    protected void save(Bundle bundle) {
        if (bundle != null) {
            bundle.putSerializable("pages", mPages);
            bundle.putSerializable("request", mRequest);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void restore(Bundle bundle) {
        if (bundle != null) {
            ArrayList<Page> pages = (ArrayList<Page>) bundle.getSerializable("pages");
            if (pages != null) {
                mPages = pages;
            }
            mRequest = (ApiRequest) bundle.getSerializable("request");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        // Events for any other request are ignored, so a late answer for a replaced request
        // changes nothing.
        if (error.of(mRequest)) {
            mRequest = null;
            mError = error;
            mView.showNextPageFailedToLoad();
        }
    }

    /**
     * An empty answer ends the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(NoContent204Response response) {
        if (response.of(mRequest)) {
            mRequest = null;
            // The empty answer is stored as a last page, so isLoadingComplete turns true; if it is
            // the first page, the list has no items at all.
            mPages.add(new Page(mPages.size() + 1, true));

            if (mPages.size() == 1) {
                mView.showNoData();
            }
        }
    }
}
