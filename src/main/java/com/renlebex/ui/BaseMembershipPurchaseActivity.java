/*
 * Supplies the membership parts of the store purchase flow: the membership read from the intent
 * sets the total, the price row and the purchase request. It keeps no count and overrides neither
 * getQuantity nor quantityChosen, and the request always asks for one. Event-bus results and
 * errors go to the shared base steps, and a matching purchase response ends in purchaseSuccess
 * with the membership.
 */
package com.renlebex.ui;

import android.view.View;

import com.renlebex.R;
import com.renlebex.model.Membership;
import com.renlebex.model.Salable;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.requests.PurchaseMembershipRequest;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.network.responses.PurchaseMembershipResponse;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.StringUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys one membership. A membership is bought once, so there is no quantity.
 */
public abstract class BaseMembershipPurchaseActivity extends BaseStorePurchaseActivity {

    Membership mMembership;

    @Override
    protected Salable readSalable() {
        // A missing extra is reported to Crashlytics as a non-fatal exception, and null is still
        // returned.
        mMembership = (Membership) getIntent().getSerializableExtra("KEY_MEMBERSHIP");
        if (mMembership == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No membership supplied"));
        }
        return mMembership;
    }

    protected abstract void purchaseSuccess(Membership membership);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserForPurchaseResponse apiResponse) {
        userLoaded(apiResponse);
    }

    /**
     * Sticky, so a response posted while the screen was unregistered still arrives on
     * registration; only a response to the current request counts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(PurchaseMembershipResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            purchaseDone();
            purchaseSuccess(mMembership);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        requestFailed(apiError);
    }

    @Override
    protected String getPurchasableType() {
        return getString(R.string.membership).toLowerCase();
    }

    @Override
    protected int purchaseTotal() {
        // The price as it stands, with no multiplier; a missing price makes the total 0.
        return mMembership.getPrice() != null ? mMembership.getPrice() : 0;
    }

    @Override
    protected ApiRequest createPurchaseRequest() {
        // The quantity is fixed at 1.
        return new PurchaseMembershipRequest(mMembership, 1, mSelectedPaymentMethod);
    }

    @Override
    protected BaseScreenAdapter.SubheaderItem createAmountItem() {
        return new PriceItem();
    }

    /**
     * The price per billing period.
     */
    public class PriceItem extends BaseScreenAdapter.SubheaderItem {

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            // The row is read-only, with no button or spinner.
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(R.string.price);
            // Joins the formatted price and, when a billing period is given, the per-period text,
            // with a space between.
            holder.hintTextView.setText(StringUtils.concatenate(" ", FormattingUtils.formatPrice(mMembership.getPrice()),
                    StringUtils.notEmpty(mMembership.getBillingPeriod()) ? getString(R.string.per_x, mMembership.getBillingPeriod()) : null));
        }
    }
}
