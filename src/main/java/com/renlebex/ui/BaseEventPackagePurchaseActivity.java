/*
 * Supplies the event-package parts of the store purchase flow. It reads the package from the
 * intent, tracks the chosen pack count, and turns both into the total, the quantity row and the
 * purchase request. Load and purchase results and errors from the event bus are handed to the
 * shared base steps, and a matching purchase response ends in purchaseSuccess with the package and
 * the count.
 */
package com.renlebex.ui;

import com.renlebex.R;
import com.renlebex.model.EventPackage;
import com.renlebex.model.Salable;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.requests.PurchaseEventPackageRequest;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.network.responses.PurchaseEventPackageResponse;
import com.renlebex.util.BaseScreenAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys a number of packs of one event package.
 */
public abstract class BaseEventPackagePurchaseActivity extends BaseStorePurchaseActivity {

    EventPackage mEventPackage;
    int mPacksToPurchase;

    @Override
    protected Salable readSalable() {
        // A missing extra is reported to Crashlytics as a non-fatal exception, and null is still
        // returned.
        mEventPackage = (EventPackage) getIntent().getSerializableExtra("KEY_EVENT_PACKAGE");
        if (mEventPackage == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No event package supplied"));
        }
        return mEventPackage;
    }

    protected abstract void purchaseSuccess(EventPackage eventPackage, int quantity);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserForPurchaseResponse apiResponse) {
        userLoaded(apiResponse);
    }

    /**
     * Sticky, so a purchase response posted while this screen was not registered is delivered when
     * it registers again; of(mRequest) keeps responses to other requests out.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(PurchaseEventPackageResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            purchaseDone();
            purchaseSuccess(mEventPackage, mPacksToPurchase);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        requestFailed(apiError);
    }

    @Override
    protected String getPurchasableType() {
        return getString(R.string.pack).toLowerCase();
    }

    @Override
    protected int purchaseTotal() {
        // Packs times the package's top-line price, with a missing price counting as 0: 3 packs at
        // 2500 give 7500.
        return mPacksToPurchase * (mEventPackage.getTopLinePrice() != null ? mEventPackage.getTopLinePrice() : 0);
    }

    @Override
    protected ApiRequest createPurchaseRequest() {
        return new PurchaseEventPackageRequest(mEventPackage, mPacksToPurchase, mSelectedPaymentMethod);
    }

    @Override
    protected BaseScreenAdapter.SubheaderItem createAmountItem() {
        // The quantity row shows the top-line price, the same price the total uses.
        return new QuantityItem(mEventPackage.getTopLinePrice());
    }

    @Override
    protected int getQuantity() {
        return mPacksToPurchase;
    }

    @Override
    protected void quantityChosen(int quantity) {
        // Called from the quantity dialog with a count from 1 to 10.
        mPacksToPurchase = quantity;
    }
}
