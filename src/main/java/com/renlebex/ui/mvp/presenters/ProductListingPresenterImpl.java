/*
 * Shows the product passed in the launching intent at once, then loads its full version by id and
 * shows that instead. create checks the intent, init shows the supplied product and fires a
 * LoadProductRequest, and the event bus handlers take the result on the main thread only when it
 * matches mRequest. save and restore carry the full product, the pending request and the login
 * state across recreation; restore and reattach reload when nothing was loaded or the login state
 * changed since.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.model.Product;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadProductRequest;
import com.renlebex.network.responses.LoadProductResponse;
import com.renlebex.ui.mvp.contracts.ProductListingMvpContract;
import com.renlebex.util.UserLocalData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListingPresenterImpl extends ProductListingMvpContract.Presenter {

    /**
     * Set in create from the intent; its id drives every load and it is shown while the full
     * product is fetched.
     */
    Product mSuppliedProduct;
    Product mFullProduct;
    /**
     * Login state at the last init, used to detect a login or logout that makes mFullProduct
     * stale.
     */
    boolean mUserPresent;
    ApiRequest mBookmarkRequest;

    @Override
    protected void create(Intent intent) {
        mSuppliedProduct = (Product) intent.getSerializableExtra("KEY_PRODUCT");
        if (mSuppliedProduct == null || mSuppliedProduct.getId() == null) {
            // Every load needs the id, so a missing product or id throws here.
            throw new RuntimeException("Product object with id must be supplied!");
        }
    }

    @Override
    protected void init() {
        // show supplied product
        mView.showSuppliedProduct(mSuppliedProduct);
        // load the product
        mRequest = new LoadProductRequest(mSuppliedProduct.getId());
        GaloreAPI.execute(mRequest);
        // remember user state
        mUserPresent = UserLocalData.isUserPresent();
    }

    @Override
    public void save(Bundle bundle) {
        // Null if the load has not finished, which makes restore load again.
        bundle.putSerializable("KEY_PRODUCT", mFullProduct);
        bundle.putSerializable("KEY_REQUEST", mRequest);
        bundle.putBoolean("KEY_USER_PRESENT", mUserPresent);
    }

    @Override
    protected void restore(Bundle bundle) {
        mFullProduct = (Product) bundle.getSerializable("KEY_PRODUCT");
        mRequest = (ApiRequest) bundle.getSerializable("KEY_REQUEST");
        mUserPresent = bundle.getBoolean("KEY_USER_PRESENT");
        // For example, a product loaded while a user was present saves true; after a logout
        // isUserPresent returns false, the flags differ, and the product is fetched again.
        if (mFullProduct == null || mUserPresent != UserLocalData.isUserPresent()) {
            mFullProduct = null;
            init();
        } else {
            mView.showFullProduct(mFullProduct);
        }
    }

    @Override
    protected void reattach() {
        super.reattach();
        if (mFullProduct == null || mUserPresent != UserLocalData.isUserPresent()) {
            mFullProduct = null;
            init();
        }
    }

    @Override
    public void retryToLoadProduct() {
        // show supplied product
        mView.showSuppliedProduct(mSuppliedProduct);
        // load the product
        mRequest = new LoadProductRequest(mSuppliedProduct.getId());
        GaloreAPI.execute(mRequest);
    }

    @Override
    public Product getFullProduct() {
        return mFullProduct;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadProductResponse response) {
        // Responses to other requests are ignored; clearing mRequest marks that nothing is
        // pending.
        if (response.of(mRequest)) {
            mRequest = null;
            mFullProduct = response.getProduct();
            mView.showFullProduct(mFullProduct);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError e) {
        // A failure for the current request clears it so a later retry can start fresh.
        if (e.of(mRequest)) {
            mRequest = null;
            mView.showProductFailedToLoad();
        }
    }
}
