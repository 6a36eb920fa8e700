/*
 * Fills the store list using FeedPresenter's paging: createRequest builds each request from the
 * current query and category, and onApiResponse stores the returned page and cards. It then shows
 * either the new cards or the empty state. Every card loaded so far is kept in mStoreItemCards, so
 * restore can redraw the whole list in one call. setSearchQuery and setCategory both go through
 * reload, which empties pages, cards and error and requests page 1 again.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.LoadStoreItemsRequest;
import com.renlebex.network.responses.ParsedStoreItemsResponse;
import com.renlebex.ui.mvp.contracts.StoreMvpContract;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.StoreItemCard;
import com.renlebex.util.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pages through the store items of the current provider. A new query or category starts the list
 * over.
 */
public class StorePresenterImpl extends StoreMvpContract.Presenter {

    String mQuery;
    String mCategory;
    ArrayList<StoreItemCard> mStoreItemCards = new ArrayList<>();

    @Override
    protected PaginatedApiRequest createRequest() {
        LoadStoreItemsRequest request = new LoadStoreItemsRequest();
        request.setQuery(mQuery);
        request.setCategory(mCategory);
        return request;
    }

    @Override
    protected void create(Intent intent) {
    }

    @Override
    protected void init() {
        // A fresh start has no pages yet, so the request fired here asks for page 1.
        mView.showCategory(mCategory);
        mView.showNextPageLoadingIndicator();
        createAndFireLoadNextPageRequest();
    }

    @Override
    public void save(Bundle bundle) {
        super.save(bundle);
        bundle.putSerializable("store_item_cards", mStoreItemCards);
        bundle.putString("query", mQuery);
        bundle.putString("category", mCategory);
    }

    @Override
    protected void restore(Bundle bundle) {
        super.restore(bundle);
        mStoreItemCards = (ArrayList<StoreItemCard>) bundle.getSerializable("store_item_cards");
        mQuery = bundle.getString("query");
        mCategory = bundle.getString("category");
        mView.showCategory(mCategory);

        // Three cases: cards already loaded are shown in one call; a finished list with no cards
        // shows the empty state; otherwise the spinner shows, and a request fires only if none was
        // restored in flight and no error blocks it.
        if (BaseUtils.notEmpty(mStoreItemCards)) {
            mView.showStoreItemsPage(mStoreItemCards, isLoadingComplete());
        } else if (isLoadingComplete()) {
            mView.showNoData();
        } else {
            // A page still in flight arrives as a sticky response.
            mView.showNextPageLoadingIndicator();
            if (readyToLoadNextPage()) {
                createAndFireLoadNextPageRequest();
            }
        }
    }

    @Override
    public void setSearchQuery(String query) {
        // Null and empty mean the same no-search state, so changing from null to "" does not
        // reload.
        if (StringUtils.empty(query)) {
            query = null;
        }
        // An unchanged query returns early and fires no request.
        if (query == null ? mQuery == null : query.equals(mQuery)) {
            return;
        }
        mQuery = query;
        reload();
    }

    @Override
    public String getQuery() {
        return mQuery;
    }

    @Override
    public void setCategory(String category) {
        // Unlike the query, the category reloads the list even when it has not changed.
        mCategory = category;
        mView.showCategory(mCategory);
        reload();
    }

    private void reload() {
        // A new empty page list makes the next request ask for page 1, and the new request
        // replaces mRequest, so the handlers only match answers to it.
        mPages = new ArrayList<>();
        mStoreItemCards = new ArrayList<>();
        mError = null;
        mView.clearStoreItems();
        mView.showNextPageLoadingIndicator();
        createAndFireLoadNextPageRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(ParsedStoreItemsResponse response) {
        if (response.of(mRequest)) {
            mRequest = null;
            mPages.add(response.getPage());
            mStoreItemCards.addAll(response.getStoreItemCards());

            // The empty state is shown only when nothing at all was loaded and the last page has
            // arrived; an empty last page after earlier cards goes to showStoreItemsPage with
            // loadingComplete true.
            if (mStoreItemCards.isEmpty() && isLoadingComplete()) {
                mView.showNoData();
            } else {
                mView.showStoreItemsPage(response.getStoreItemCards(), isLoadingComplete());
            }
        }
    }
}
