package com.renlebex.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Membership;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadUserForPurchaseRequest;
import com.renlebex.network.requests.PurchaseMembershipRequest;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.network.responses.PurchaseMembershipResponse;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys one membership: loads the user's payment methods and credits, lets the payment method be
 * chosen, then sends the purchase. A membership is bought once, so there is no quantity.
 */
public abstract class BaseMembershipPurchaseActivity extends BasePurchaseActivity {

    Membership mMembership;
    User mUser;
    ApiRequest mRequest;
    PurchaseAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMembership = (Membership) getIntent().getSerializableExtra("KEY_MEMBERSHIP");
        if (mMembership == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No membership supplied"));
            finish();
            return;
        }
        if (savedInstanceState != null) {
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

        outState.putSerializable("KEY_USER", mUser);
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    protected abstract void purchaseSuccess(Membership membership);

    public void panelButton_OnClick() {
        proceedWithPurchase();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserForPurchaseResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            mUser = apiResponse.getUser();
            mUserCredits = eligibleCredits(apiResponse.getUserCredits(), mMembership);
            preSelectPaymentMethod();
            displayPurchase();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(PurchaseMembershipResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            reservationPanelLoading(false);
            purchaseSuccess(mMembership);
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
        return getString(R.string.membership).toLowerCase();
    }

    @Override
    protected int purchaseTotal() {
        return mMembership.getPrice() != null ? mMembership.getPrice() : 0;
    }

    @Override
    protected boolean proceedWithPurchase() {
        if (!checkHasPaymentMethod()) {
            return false;
        }

        reservationPanelLoading(true);
        mRequest = new PurchaseMembershipRequest(mMembership, 1, mSelectedPaymentMethod);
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
        mRequest = new LoadUserForPurchaseRequest(mMembership);
        GaloreAPI.execute(mRequest);
    }

    private void displayPurchase() {
        mScreenAdapter = new MembershipPurchaseAdapter();
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
        updatePanel();
        // A purchase still in flight after recreation keeps the spinner.
        reservationPanelLoading(mRequest != null);
    }

    /**
     * Title, price, credits (when the user has any) and room for the panel.
     */
    class MembershipPurchaseAdapter extends PurchaseAdapter {

        MembershipPurchaseAdapter() {
            items.add(new HeaderItem(mMembership.getTitle()));
            items.add(new PriceItem());
            if (BaseUtils.notEmpty(mUserCredits)) {
                items.add(new CreditsItem());
            }
            items.add(new BaseScreenAdapter.FooterItem(mPanelHeight));
        }
    }

    /**
     * The price per billing period.
     */
    public class PriceItem extends BaseScreenAdapter.SubheaderItem {

        @Override
        public void bind(int position, BaseScreenAdapter.SubheaderItemHolder holder) {
            holder.buttonProgressBar.setVisibility(View.GONE);
            holder.button.setVisibility(View.GONE);
            holder.subHeaderTextView.setText(R.string.price);
            holder.hintTextView.setText(StringUtils.concatenate(" ", FormattingUtils.formatPrice(mMembership.getPrice()),
                    StringUtils.notEmpty(mMembership.getBillingPeriod()) ? getString(R.string.per_x, mMembership.getBillingPeriod()) : null));
        }
    }
}
