package com.renlebex.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.EventPackage;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadUserForPurchaseRequest;
import com.renlebex.network.requests.PurchaseEventPackageRequest;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.network.responses.PurchaseEventPackageResponse;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys a number of packs of one event package: loads the user's payment methods and credits, lets
 * the quantity and the payment method be chosen, then sends the purchase.
 */
public abstract class BaseEventPackagePurchaseActivity extends BasePurchaseActivity {

    EventPackage mEventPackage;
    int mPacksToPurchase;
    User mUser;
    ApiRequest mRequest;
    PurchaseAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventPackage = (EventPackage) getIntent().getSerializableExtra("KEY_EVENT_PACKAGE");
        if (mEventPackage == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No event package supplied"));
            finish();
            return;
        }
        mPacksToPurchase = 1;
        if (savedInstanceState != null) {
            mPacksToPurchase = savedInstanceState.getInt("KEY_PACKS_TO_PURCHASE", 1);
            mUser = (User) savedInstanceState.getSerializable("KEY_USER");
            mRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_REQUEST");
        }

        setContentView(R.layout.activity_purchase);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.purchase);
        mPanel.setTranslationY(mPanelHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mUser != null) {
            displayPurchase();
        } else if (mRequest == null) {
            loadUser();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("KEY_PACKS_TO_PURCHASE", mPacksToPurchase);
        outState.putSerializable("KEY_USER", mUser);
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    protected abstract void purchaseSuccess(EventPackage eventPackage, int quantity);

    public void panelButton_OnClick() {
        proceedWithPurchase();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserForPurchaseResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            mUser = apiResponse.getUser();
            mUserCredits = eligibleCredits(apiResponse.getUserCredits(), mEventPackage);
            preSelectPaymentMethod();
            displayPurchase();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(PurchaseEventPackageResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            reservationPanelLoading(false);
            purchaseSuccess(mEventPackage, mPacksToPurchase);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        if (!apiError.of(mRequest)) {
            return;
        }

        if (mRequest instanceof LoadUserForPurchaseRequest) {
            mRequest = null;
            if (ErrorUtils.isAuthenticationError(apiError)) {
                handleApiError(apiError, null);
                finish();
                return;
            }
            mStateLayout.showMessageState(getString(R.string.sorry_something_went_wrong_while_trying_to_fetch_data, EmojiUtils.get(" ", 0x1F622)), getString(R.string.try_again), v -> loadUser());
        } else {
            mRequest = null;
            reservationPanelLoading(false);
            handlePurchaseError(apiError);
        }
    }

    @Override
    protected User getUser_2() {
        return mUser;
    }

    @Override
    protected PurchaseAdapter getAdapter() {
        return mScreenAdapter;
    }

    @Override
    protected String getPurchasableType() {
        return getString(R.string.pack).toLowerCase();
    }

    @Override
    protected int purchaseTotal() {
        return mPacksToPurchase * (mEventPackage.getTopLinePrice() != null ? mEventPackage.getTopLinePrice() : 0);
    }

    @Override
    protected boolean proceedWithPurchase() {
        if (!checkHasPaymentMethod()) {
            return false;
        }

        reservationPanelLoading(true);
        mRequest = new PurchaseEventPackageRequest(mEventPackage, mPacksToPurchase, mSelectedPaymentMethod);
        GaloreAPI.execute(mRequest);
        return true;
    }

    @Override
    protected int amountDueDollarCreditAppliesTo() {
        return purchaseTotal();
    }

    @Override
    protected int amountDuePercentCreditAppliesTo() {
        return purchaseTotal();
    }

    @Override
    String getFirstAddSomethingToPurchaseMessage() {
        return getString(R.string.please_choose_something_to_buy_first);
    }

    @Override
    protected int getQuantity() {
        return mPacksToPurchase;
    }

    @Override
    protected void quantityChosen(int quantity) {
        mPacksToPurchase = quantity;
    }

    private void loadUser() {
        mStateLayout.setState(1);
        mRequest = new LoadUserForPurchaseRequest(mEventPackage);
        GaloreAPI.execute(mRequest);
    }

    private void displayPurchase() {
        mScreenAdapter = new EventPackagePurchaseAdapter();
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
        updatePanel();
        // A purchase still in flight after recreation keeps the spinner.
        reservationPanelLoading(mRequest != null);
    }

    /**
     * Title, quantity, credits (when the user has any) and room for the panel.
     */
    class EventPackagePurchaseAdapter extends PurchaseAdapter {

        EventPackagePurchaseAdapter() {
            items.add(new HeaderItem(mEventPackage.getTitle()));
            items.add(new QuantityItem(mEventPackage.getTopLinePrice()));
            if (BaseUtils.notEmpty(mUserCredits)) {
                items.add(new CreditsItem());
            }
            items.add(new BaseScreenAdapter.FooterItem(mPanelHeight));
        }
    }
}
