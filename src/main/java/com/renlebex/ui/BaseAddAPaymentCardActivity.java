/*
 * Card form that checks the number, expiry and CVC on the device, then sends a
 * CreatePaymentCardRequest through GaloreAPI and waits for the answer on the EventBus. The running
 * request is kept in mRequest and saved in the instance state. After the screen is recreated, the
 * fab spinner comes back, and the sticky response or error, delivered once BaseActivity registers
 * in onStart, is still matched through of(mRequest). Success finishes the screen with the card; a
 * failure clears the request and either sends the user to sign in or shows an alert.
 */
package com.renlebex.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.CreatePaymentCardRequest;
import com.renlebex.network.responses.CreatePaymentCardResponse;
import com.renlebex.ui.views.FabLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.renlebex.util.error.ErrorUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.model.Card;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Card form: number, expiry and CVC go to Stripe for a token, which the server stores as a card.
 * The new card is returned as "KEY_PAYMENT_CARD" with RESULT_OK.
 */
public class BaseAddAPaymentCardActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fabLayout)
    FabLayout mFabLayout;
    @BindView(R.id.cardNumberTextInputLayout)
    TextInputLayout mCardNumberTextInputLayout;
    @BindView(R.id.cardNumberTextInputEditText)
    TextInputEditText mCardNumberTextInputEditText;
    @BindView(R.id.expirationMonthTextInputLayout)
    TextInputLayout mExpirationMonthTextInputLayout;
    @BindView(R.id.expirationMonthTextInputEditText)
    TextInputEditText mExpirationMonthTextInputEditText;
    @BindView(R.id.expirationYearTextInputLayout)
    TextInputLayout mExpirationYearTextInputLayout;
    @BindView(R.id.expirationYearTextInputEditText)
    TextInputEditText mExpirationYearTextInputEditText;
    @BindView(R.id.cvcTextInputLayout)
    TextInputLayout mCvcTextInputLayout;
    @BindView(R.id.cvcTextInputEditText)
    TextInputEditText mCvcTextInputEditText;

    /**
     * Non-null while the card is being added.
     */
    ApiRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_a_payment_card);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.add_a_card);

        if (savedInstanceState != null) {
            mRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_REQUEST");
            // Only the spinner needs restoring here; it shows whether a restored request is still
            // pending.
            mFabLayout.setLoading(mRequest != null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    @OnClick(R.id.floatingActionButton)
    public void floatingActionButton_OnClick() {
        // Spaces are removed first, so "1234 5678 9012 3456" becomes 16 digits and passes the 12
        // to 19 length check.
        String number = mCardNumberTextInputEditText.getText().toString().replace(" ", "");
        // parse gives null for blank or non-numeric text, and the checks below turn that into
        // Required or Invalid.
        Integer month = parse(mExpirationMonthTextInputEditText.getText().toString());
        Integer year = parse(mExpirationYearTextInputEditText.getText().toString());
        String cvc = mCvcTextInputEditText.getText().toString().trim();
        // A two-digit year is taken as 20yy.
        if (year != null && year < 100) {
            // For example 27 becomes 2027, which is then compared with the current year; a
            // four-digit year is left as it is.
            year += 2000;
        }

        // &= is used instead of && so all four checks run and every bad field shows its error on
        // the same tap, not just the first one.
        boolean valid = true;
        valid &= check(mCardNumberTextInputLayout, number, number.length() >= 12 && number.length() <= 19);
        // The raw month text is passed so that a blank entry shows Required, while "13" or "ab"
        // shows Invalid.
        valid &= check(mExpirationMonthTextInputLayout, mExpirationMonthTextInputEditText.getText().toString(), month != null && month >= 1 && month <= 12);
        // A year before the current calendar year is Invalid.
        valid &= check(mExpirationYearTextInputLayout, mExpirationYearTextInputEditText.getText().toString(), year != null && year >= Calendar.getInstance().get(Calendar.YEAR));
        valid &= check(mCvcTextInputLayout, cvc, cvc.length() >= 3 && cvc.length() <= 4);
        if (!valid) {
            return;
        }

        // mRequest is set before execute, so the response can be matched against it however soon
        // it arrives.
        Utils.hideKeyboard(this, mCvcTextInputEditText);
        mFabLayout.setLoading(true);
        mRequest = new CreatePaymentCardRequest(new Card(number, month, year, cvc));
        GaloreAPI.execute(mRequest);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(CreatePaymentCardResponse apiResponse) {
        // Responses are sticky and go to every subscriber, so only the answer to this screen's own
        // request is acted on.
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            Intent data = new Intent();
            data.putExtra("KEY_PAYMENT_CARD", apiResponse.getCard());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        if (apiError.of(mRequest)) {
            // The request is over either way, so the spinner stops before the screen chooses
            // between sign-in and an alert.
            mRequest = null;
            mFabLayout.setLoading(false);
            // An authentication failure ends this screen and opens sign-in instead of showing the
            // error.
            if (ErrorUtils.isAuthenticationError(apiError)) {
                AlertUtils.showLongToast(R.string.please_log_in_again);
                new SignInActivity.ScreenBuilder(this).start();
                finish();
                return;
            }
            // Card errors carry Stripe's own message.
            String message = StringUtils.notEmpty(apiError.getErrorMessage()) ? apiError.getErrorMessage() : getString(R.string.your_card_could_not_be_added);
            AlertUtils.showOkAlert(this, message);
        }
    }

    /**
     * Shows "Required" or "Invalid" on the field; true when the value is fine.
     */
    private boolean check(TextInputLayout textInputLayout, String text, boolean valid) {
        // Any earlier error is cleared first, so a field fixed since the last tap loses its
        // message.
        textInputLayout.setError(null);
        textInputLayout.setErrorEnabled(false);
        // Emptiness is judged on the trimmed text, so a field holding only spaces shows Required,
        // not Invalid. The valid flag matters only when there is text.
        if (StringUtils.empty(text.trim())) {
            textInputLayout.setError(getString(R.string.required));
            return false;
        }
        if (!valid) {
            textInputLayout.setError(getString(R.string.invalid));
            return false;
        }
        return true;
    }

    /**
     * Returns null instead of throwing: "" or "1a" give null, and " 07 " gives 7.
     */
    private static Integer parse(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
