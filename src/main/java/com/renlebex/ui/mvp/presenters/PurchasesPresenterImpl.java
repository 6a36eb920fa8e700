/*
 * Pages through the signed-in user's purchases, keeping every charge loaded so far in one list.
 * Each page is fetched by a LoadPurchasesRequest that createRequest makes for the feed base, and
 * onApiResponse records the page, adds its charges to the list and passes only that page's charges
 * to the view. save and restore keep the list beside the base's paging state, and reload empties
 * both and starts again. With no user present, init shows the not-authenticated state instead of
 * loading.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.Charge;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.LoadPurchasesRequest;
import com.renlebex.network.responses.LoadPurchasesResponse;
import com.renlebex.ui.mvp.contracts.PurchasesMvpContract;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.UserLocalData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchasesPresenterImpl extends PurchasesMvpContract.Presenter {

    /**
     * Charges from every page loaded so far; null means nothing has been loaded yet, which
     * reattach uses to decide whether to start.
     */
    private ArrayList<Charge> mPurchases = null;

    @Override
    protected void create(Intent intent) {
        // no intent data to supply
    }

    @Override
    protected PaginatedApiRequest createRequest() {
        return new LoadPurchasesRequest();
    }

    @Override
    public void save(Bundle bundle) {
        super.save(bundle);
        // Guards the put only; super.save receives the bundle even when it is null.
        if (bundle != null)
            bundle.putSerializable("purchases", mPurchases);
    }

    @Override
    protected void init() {
        if (UserLocalData.isUserPresent()) {
            mView.showNextPageLoadingIndicator();
            createAndFireLoadNextPageRequest();
        } else {
            mView.notAuthenticated();
        }
    }

    @Override
    public void restore(Bundle bundle) {
        super.restore(bundle);
        if (bundle != null) {
            mPurchases = (ArrayList<Charge>) bundle.getSerializable("purchases");
        }
        // With nothing restored, fetch the next page if the base allows it, else show an empty
        // finished list; with charges restored, show the whole list at once.
        if (BaseUtils.empty(mPurchases)) {
            if (readyToLoadNextPage()) {
                mView.showNextPageLoadingIndicator();
                createAndFireLoadNextPageRequest();
            } else {
                mView.showPurchasesPage(null, true);
            }
        } else {
            mView.showPurchasesPage(mPurchases, isLoadingComplete());
        }
    }

    @Override
    protected void reattach() {
        if (UserLocalData.isUserPresent() && mPurchases == null)
            init();
    }

    // reload purchases from the first page
    @Override
    public void reload() {
        // Clearing the pages and the list before firing returns the paging to its empty starting
        // state.
        mPages.clear();
        mPurchases = null;
        mView.showLoading();
        createAndFireLoadNextPageRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadPurchasesResponse response) {
        if (response.of(mRequest)) {
            mRequest = null;
            // The page is recorded before isLoadingComplete is asked below, so that check sees it.
            mPages.add(response.getPage());
            List<Charge> purchases = response.getCharges();
            if (mPurchases == null)
                mPurchases = new ArrayList<>();
            if (purchases != null)
                mPurchases.addAll(purchases);
            // Only an empty first page counts as no data: page 1 with no charges calls showNoData,
            // while an empty page 2 still calls showPurchasesPage.
            if (response.getPage().getPage() == 1 && BaseUtils.empty(response.getCharges())) {
                mView.showNoData();
            } else {
                mView.showPurchasesPage(purchases, isLoadingComplete());
            }
        }
    }
}
