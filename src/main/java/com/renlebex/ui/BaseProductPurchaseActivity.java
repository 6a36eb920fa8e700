/*
 * Supplies the product parts of the store purchase flow. It reads the product from the intent,
 * tracks how many are chosen, and turns both into the total, the quantity row and the purchase
 * request. Event-bus results and errors go to the shared base steps, and a matching purchase
 * response ends in purchaseSuccess with the product and the count.
 */
package com.renlebex.ui;

import com.renlebex.R;
import com.renlebex.model.Product;
import com.renlebex.model.Salable;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.requests.PurchaseProductRequest;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.network.responses.PurchaseProductResponse;
import com.renlebex.util.BaseScreenAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys a number of one store product.
 */
public abstract class BaseProductPurchaseActivity extends BaseStorePurchaseActivity {

    Product mProduct;
    int mProductsToPurchase;

    @Override
    protected Salable readSalable() {
        // A missing extra is reported to Crashlytics as a non-fatal exception, and null is still
        // returned.
        mProduct = (Product) getIntent().getSerializableExtra("KEY_PRODUCT");
        if (mProduct == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No product supplied"));
        }
        return mProduct;
    }

    protected abstract void purchaseSuccess(Product product, int quantity);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserForPurchaseResponse apiResponse) {
        userLoaded(apiResponse);
    }

    /**
     * Sticky, so a response posted while the screen was unregistered arrives on registration;
     * of(mRequest) ignores responses to other requests.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(PurchaseProductResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            purchaseDone();
            purchaseSuccess(mProduct, mProductsToPurchase);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        requestFailed(apiError);
    }

    @Override
    protected String getPurchasableType() {
        return getString(R.string.product).toLowerCase();
    }

    @Override
    protected int purchaseTotal() {
        // Count times unit price, with a missing price counting as 0: 2 products at 1999 give
        // 3998.
        return mProductsToPurchase * (mProduct.getPrice() != null ? mProduct.getPrice() : 0);
    }

    @Override
    protected ApiRequest createPurchaseRequest() {
        return new PurchaseProductRequest(mProduct, mProductsToPurchase, mSelectedPaymentMethod);
    }

    @Override
    protected BaseScreenAdapter.SubheaderItem createAmountItem() {
        return new QuantityItem(mProduct.getPrice());
    }

    @Override
    protected int getQuantity() {
        return mProductsToPurchase;
    }

    @Override
    protected void quantityChosen(int quantity) {
        // Called from the quantity dialog with a count from 1 to 10.
        mProductsToPurchase = quantity;
    }
}
