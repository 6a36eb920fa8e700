package com.renlebex.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Salable;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadUserForPurchaseRequest;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;

/**
 * Buys one store item (an event package, a product or a membership): loads the user's payment
 * methods and credits, lets the payment method (and a quantity, where the item has one) be chosen,
 * then sends the purchase. The subscriber methods stand in each subclass, as the bus index lists
 * them there, and pass the events on to this class.
 */
public abstract class BaseStorePurchaseActivity extends BasePurchaseActivity {

    Salable mSalable;
    User mUser;
    ApiRequest mRequest;
    PurchaseAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSalable = readSalable();
        if (mSalable == null) {
            finish();
            return;
        }
        quantityChosen(1);
        if (savedInstanceState != null) {
            quantityChosen(savedInstanceState.getInt("KEY_QUANTITY", 1));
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

        outState.putInt("KEY_QUANTITY", getQuantity());
        outState.putSerializable("KEY_USER", mUser);
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    /**
     * Reads the item from the intent into the subclass's field; reports and returns null when none
     * was supplied.
     */
    protected abstract Salable readSalable();

    /**
     * The purchase request of the chosen quantity with the selected payment method.
     */
    protected abstract ApiRequest createPurchaseRequest();

    /**
     * The row under the title: the quantity, or the price of an item bought once.
     */
    protected abstract BaseScreenAdapter.SubheaderItem createAmountItem();

    public void panelButton_OnClick() {
        proceedWithPurchase();
    }

    /**
     * The subclass's LoadUserForPurchaseResponse subscriber.
     */
    protected void userLoaded(LoadUserForPurchaseResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            mUser = apiResponse.getUser();
            mUserCredits = eligibleCredits(apiResponse.getUserCredits(), mSalable);
            preSelectPaymentMethod();
            displayPurchase();
        }
    }

    /**
     * The purchase went through: the panel stops loading before the subclass moves on.
     */
    protected void purchaseDone() {
        mRequest = null;
        purchasePanelLoading(false);
    }

    /**
     * The subclass's ApiError subscriber: the user lookup or the purchase failed.
     */
    protected void requestFailed(ApiError apiError) {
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
            purchasePanelLoading(false);
            handlePurchaseError(apiError);
        }
    }

    @Override
    protected User getPurchasingUser() {
        return mUser;
    }

    @Override
    protected PurchaseAdapter getAdapter() {
        return mScreenAdapter;
    }

    @Override
    protected boolean proceedWithPurchase() {
        if (!checkHasPaymentMethod()) {
            return false;
        }

        purchasePanelLoading(true);
        mRequest = createPurchaseRequest();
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

    private void loadUser() {
        mStateLayout.setState(1);
        mRequest = new LoadUserForPurchaseRequest(mSalable);
        GaloreAPI.execute(mRequest);
    }

    private void displayPurchase() {
        mScreenAdapter = new StorePurchaseAdapter();
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
        updatePanel();
        // A purchase still in flight after recreation keeps the spinner.
        purchasePanelLoading(mRequest != null);
    }

    /**
     * Title, quantity or price, credits (when the user has any) and room for the panel.
     */
    class StorePurchaseAdapter extends PurchaseAdapter {

        StorePurchaseAdapter() {
            items.add(new HeaderItem(mSalable.getTitle()));
            items.add(createAmountItem());
            if (BaseUtils.notEmpty(mUserCredits)) {
                items.add(new CreditsItem());
            }
            items.add(new BaseScreenAdapter.FooterItem(mPanelHeight));
        }
    }
}
