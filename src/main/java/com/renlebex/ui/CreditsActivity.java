/*
 * Shows the user's credits and lets them redeem a promo code, keeping both the list and any redeem
 * in flight across recreation. onStart calls loadCredits; the matching LoadUserCreditsResponse
 * fills mUserCredits, and showCredits renders it through CreditsAdapter as CreditItems bound to
 * CreditHolders. redeem sends a RedeemPromoCodeRequest and locks the field through redeemLoading
 * until the matching response or ApiError arrives on the main thread. Each event is matched to the
 * request this screen holds, so events for other requests are ignored; an authentication error on
 * either request sends the user to sign in and closes the screen.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.R;
import com.renlebex.model.UserCredit;
import com.renlebex.network.ApiError;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadUserCreditsRequest;
import com.renlebex.network.requests.RedeemPromoCodeRequest;
import com.renlebex.network.responses.LoadUserCreditsResponse;
import com.renlebex.network.responses.RedeemPromoCodeResponse;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.LoginRequired;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's credits (GET /v1/users/credits) and a field to redeem a promo code. A redeemed credit
 * joins the list here first (priority 1); the response stays unconsumed, so the app then
 * congratulates the user on this screen.
 */
@LoginRequired(messageStringResId = R.string.account_credits_login_required)
public class CreditsActivity extends BaseActivity {
    View mBackground;
    Toolbar mToolbar;
    TextInputLayout mPromoCodeTextInputLayout;
    TextInputEditText mPromoCodeTextInputEditText;
    Button mRedeemButton;
    ProgressBar mRedeemProgressBar;
    StateLayout mStateLayout;
    RecyclerView mRecyclerView;

    /**
     * The credits load in progress; null when none is pending, so a later error cannot match it.
     */
    LoadUserCreditsRequest mRequest;
    /**
     * The redeem in flight, null otherwise; it is saved with the state so an answer arriving after
     * recreation still matches.
     */
    RedeemPromoCodeRequest mRedeemRequest;
    /**
     * Null until the first load answers; after that it is never null, so onStart does not reload.
     */
    ArrayList<UserCredit> mUserCredits;

    CreditsAdapter mScreenAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A suspended screen builds no views, so nothing below may run.
        if (isSuspended()) return;

        setContentView(R.layout.activity_credits);
        mBackground = findViewById(R.id.background);
        mToolbar = findViewById(R.id.toolbar);
        mPromoCodeTextInputLayout = findViewById(R.id.promoCodeTextInputLayout);
        mPromoCodeTextInputEditText = findViewById(R.id.promoCodeTextInputEditText);
        mRedeemButton = findViewById(R.id.redeemButton);
        mRedeemProgressBar = findViewById(R.id.redeemProgressBar);
        mStateLayout = findViewById(R.id.stateLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.account_credits);
        ViewUtils.tint(mRedeemProgressBar);

        mRedeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeem();
            }
        });
        mPromoCodeTextInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    redeem();
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });

        if (savedInstanceState != null) {
            // Both casts are unchecked; they read back exactly what onSaveInstanceState stored.
            // The pending load request is not saved, so onStart asks for the credits again.
            mUserCredits = (ArrayList<UserCredit>) savedInstanceState.getSerializable("KEY_USER_CREDITS");
            mRedeemRequest = (RedeemPromoCodeRequest) savedInstanceState.getSerializable("KEY_REDEEM_REQUEST");
        }

        if (mUserCredits != null) {
            showCredits();
        }
        // Restores the locked field and spinner if a redeem was still pending when the screen was
        // recreated.
        redeemLoading(mRedeemRequest != null);
    }

    /**
     * The credits are requested only once this screen is registered for their (non-sticky) answer;
     * an answer missed while stopped is asked for again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Skips the request when credits are already held or the same load is still running.
        if (!isSuspended() && mUserCredits == null && !GaloreAPI.isRequestOngoing(mRequest)) {
            loadCredits();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_USER_CREDITS", mUserCredits);
        outState.putSerializable("KEY_REDEEM_REQUEST", mRedeemRequest);
    }

    private void loadCredits() {
        mStateLayout.setState(1);
        // Stored before it is sent so its answer and error can be told apart from others.
        mRequest = new LoadUserCreditsRequest();
        GaloreAPI.execute(mRequest);
    }

    private void showCredits() {
        // A null or empty list shows the no-credits message and never creates the adapter.
        if (BaseUtils.empty(mUserCredits)) {
            mStateLayout.showMessageState(getString(R.string.account_no_credits), null, null);
            return;
        }
        // The adapter is made once; later calls only rebuild its items from mUserCredits.
        if (mScreenAdapter == null) {
            mScreenAdapter = new CreditsAdapter();
            ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        }
        mScreenAdapter.recreateItems();
        mStateLayout.setState(2);
    }

    private void redeem() {
        // A null editor text counts as empty, and surrounding spaces are dropped before validating
        // and sending.
        String code = mPromoCodeTextInputEditText.getText() == null ? "" : mPromoCodeTextInputEditText.getText().toString().trim();

        // Any error from an earlier attempt is cleared first, so only the current result shows.
        mPromoCodeTextInputLayout.setError(null);
        mPromoCodeTextInputLayout.setErrorEnabled(false);
        if (StringUtils.empty(code)) {
            mPromoCodeTextInputLayout.setError(getString(R.string.required));
            return;
        }

        mRedeemRequest = new RedeemPromoCodeRequest(code);
        GaloreAPI.execute(mRedeemRequest);
        redeemLoading(true);
    }

    private void redeemLoading(boolean loading) {
        // Called with both true and false, so the keyboard is also hidden and focus moved to the
        // background when the redeem ends.
        Utils.hideKeyboard(this, mPromoCodeTextInputEditText);
        mBackground.requestFocus();
        mPromoCodeTextInputEditText.setEnabled(!loading);
        // INVISIBLE keeps the button's space while the spinner shows; the spinner is GONE when
        // idle.
        mRedeemButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        mRedeemProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The server no longer accepts the user, who is logged out by now.
     */
    private void loginRequired() {
        AlertUtils.showLongToast(R.string.account_credits_login_required);
        new SignInActivity.ScreenBuilder(this).start();
        // Finishing means back from sign-in does not return to this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadUserCreditsResponse response) {
        if (!response.of(mRequest)) return;

        mRequest = null;
        // The list is copied so that redeemed credits can be appended without touching the
        // response's own list; a null list becomes empty, which shows the no-credits message.
        mUserCredits = response.getUserCredits() == null
                ? new ArrayList<UserCredit>()
                : new ArrayList<>(response.getUserCredits());
        showCredits();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onApiResponse(RedeemPromoCodeResponse response) {
        if (!response.of(mRedeemRequest)) return;

        // Removed once handled so the same sticky answer is not delivered again to a later
        // subscriber.
        EventBus.getDefault().removeStickyEvent(response);
        mRedeemRequest = null;
        redeemLoading(false);
        mPromoCodeTextInputEditText.setText(null);

        // Before the first load answers there is no list to append to, so the credit is not added
        // here.
        if (response.getUserCredit() != null && mUserCredits != null) {
            mUserCredits.add(response.getUserCredit());
            showCredits();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiError(ApiError error) {
        // An error belongs to at most one of the two requests; each branch clears its request so
        // it is not matched twice.
        if (error.of(mRequest)) {
            mRequest = null;
            if (ErrorUtils.isAuthenticationError(error)) {
                loginRequired();
                return;
            }
            mStateLayout.showMessageState(
                    getString(R.string.sorry_something_went_wrong_while_trying_to_fetch_data, EmojiUtils.get(" ", 128546)),
                    getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCredits();
                        }
                    });
        } else if (error.of(mRedeemRequest)) {
            mRedeemRequest = null;
            redeemLoading(false);
            if (ErrorUtils.isAuthenticationError(error)) {
                loginRequired();
                return;
            }
            // The server explains a refused code (unknown, already used); other failures get the
            // general message.
            mPromoCodeTextInputLayout.setError(StringUtils.notEmpty(error.getErrorCode()) && StringUtils.notEmpty(error.getErrorMessage())
                    ? error.getErrorMessage()
                    : getString(R.string.general_api_error));
        }
    }

    class CreditsAdapter extends ScreenAdapter {
        void recreateItems() {
            // Rebuilt from scratch on each call, one item per credit in list order, so a redeemed
            // credit shows last.
            items.clear();
            for (UserCredit userCredit : mUserCredits) {
                items.add(new CreditItem(userCredit));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * "$10 in credit" or "15% off", and where it can be used.
     */
    @ItemConfig(layoutResId = R.layout.item_account_row)
    class CreditItem extends BaseScreenAdapter.Item<CreditHolder> {
        UserCredit userCredit;

        CreditItem(UserCredit userCredit) {
            this.userCredit = userCredit;
        }

        @Override
        public void bind(int position, CreditHolder holder) {
            // A positive percent wins over the amount; a percent of null or 0 falls back to the
            // formatted credit amount.
            if (userCredit.getPercent() != null && userCredit.getPercent() > 0) {
                holder.titleTextView.setText(getString(R.string.account_x_percent_off, userCredit.getPercent()));
            } else {
                holder.titleTextView.setText(getString(R.string.account_x_in_credit, FormattingUtils.formatPrice(userCredit.getAmount())));
            }
            // A missing provider or one with an empty name shows the any-location text.
            holder.subtitleTextView.setText(userCredit.getProvider() != null && StringUtils.notEmpty(userCredit.getProvider().getName())
                    ? userCredit.getProvider().getName()
                    : getString(R.string.account_at_any_location));
        }
    }

    public static class CreditHolder extends BaseScreenAdapter.ItemViewHolder {
        public TextView titleTextView;
        public TextView subtitleTextView;

        public CreditHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            subtitleTextView = view.findViewById(R.id.subtitleTextView);
        }
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity startingActivity) {
            super(startingActivity, CreditsActivity.class);
        }
    }
}
