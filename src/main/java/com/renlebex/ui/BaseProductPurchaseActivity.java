package com.renlebex.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Product;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadUserForPurchaseRequest;
import com.renlebex.network.requests.PurchaseProductRequest;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.network.responses.PurchaseProductResponse;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys a number of one store product: loads the user's payment methods and credits, lets the
 * quantity and the payment method be chosen, then sends the purchase.
 */
public abstract class BaseProductPurchaseActivity extends BasePurchaseActivity {

    Product mProduct;
    int mProductsToPurchase;
    User mUser;
    ApiRequest mRequest;
    PurchaseAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProduct = (Product) getIntent().getSerializableExtra("KEY_PRODUCT");
        if (mProduct == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No product supplied"));
            finish();
            return;
        }
        mProductsToPurchase = 1;
        if (savedInstanceState != null) {
            mProductsToPurchase = savedInstanceState.getInt("KEY_PRODUCTS_TO_PURCHASE", 1);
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

        outState.putInt("KEY_PRODUCTS_TO_PURCHASE", mProductsToPurchase);
        outState.putSerializable("KEY_USER", mUser);
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    protected abstract void purchaseSuccess(Product product, int quantity);

    public void panelButton_OnClick() {
        proceedWithPurchase();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserForPurchaseResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            mUser = apiResponse.getUser();
            mUserCredits = eligibleCredits(apiResponse.getUserCredits(), mProduct);
            preSelectPaymentMethod();
            displayPurchase();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(PurchaseProductResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            reservationPanelLoading(false);
            purchaseSuccess(mProduct, mProductsToPurchase);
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
        return getString(R.string.product).toLowerCase();
    }

    @Override
    protected int purchaseTotal() {
        return mProductsToPurchase * (mProduct.getPrice() != null ? mProduct.getPrice() : 0);
    }

    @Override
    protected boolean proceedWithPurchase() {
        if (!checkHasPaymentMethod()) {
            return false;
        }

        reservationPanelLoading(true);
        mRequest = new PurchaseProductRequest(mProduct, mProductsToPurchase, mSelectedPaymentMethod);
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
        return mProductsToPurchase;
    }

    @Override
    protected void quantityChosen(int quantity) {
        mProductsToPurchase = quantity;
    }

    private void loadUser() {
        mStateLayout.setState(1);
        mRequest = new LoadUserForPurchaseRequest(mProduct);
        GaloreAPI.execute(mRequest);
    }

    private void displayPurchase() {
        mScreenAdapter = new ProductPurchaseAdapter();
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
        updatePanel();
        // A purchase still in flight after recreation keeps the spinner.
        reservationPanelLoading(mRequest != null);
    }

    /**
     * Title, quantity, credits (when the user has any) and room for the panel.
     */
    class ProductPurchaseAdapter extends PurchaseAdapter {

        ProductPurchaseAdapter() {
            items.add(new HeaderItem(mProduct.getTitle()));
            items.add(new QuantityItem(mProduct.getPrice()));
            if (BaseUtils.notEmpty(mUserCredits)) {
                items.add(new CreditsItem());
            }
            items.add(new BaseScreenAdapter.FooterItem(mPanelHeight));
        }
    }
}
