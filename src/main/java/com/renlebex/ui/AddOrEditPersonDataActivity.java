/*
 * Collects a person's first name, last name, phone number and email, checks them on submit, and
 * passes valid values to proceedWithRequest while the form shows a loading state. Each field's
 * error is cleared as the user types. The phone field is reformatted on every edit through a
 * shared PhoneNumberHelper, whose state also drives the submit check. mRequest marks a request in
 * flight: it survives recreation through the saved-state bundle, decides what Back does, and is
 * the key used to match ApiError events from EventBus. Back returns the pending request to the
 * caller, asks before discarding input, or simply cancels.
 */
package com.renlebex.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.ViewCollections;

import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.ui.views.FabLayout;
import com.renlebex.util.PhoneNumberHelper;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.renlebex.util.error.ErrorUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gymboreeclasses.consumer.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddOrEditPersonDataActivity extends BaseActivity {

    @BindView(R.id.background) public ViewGroup mBackground;
    @BindView(R.id.toolbar) public Toolbar mToolbar;
    @BindView(com.renlebex.R.id.fabLayout) public FabLayout mFabLayout;
    @BindView(R.id.firstNameTextInputEditText) public TextInputEditText mFirstNameTextInputEditText;
    @BindView(R.id.firstNameTextInputLayout) public TextInputLayout mFirstNameTextInputLayout;
    @BindView(R.id.lastNameTextInputEditText) public TextInputEditText mLastNameTextInputEditText;
    @BindView(R.id.lastNameTextInputLayout) public TextInputLayout mLastNameTextInputLayout;
    @BindView(R.id.emailTextInputEditText) public TextInputEditText mEmailTextInputEditText;
    @BindView(R.id.emailTextInputLayout) public TextInputLayout mEmailTextInputLayout;
    @BindView(com.renlebex.R.id.phoneNoTextInputEditText) public TextInputEditText mPhoneNoTextInputEditText;
    @BindView(com.renlebex.R.id.phoneNoTextInputLayout) public TextInputLayout mPhoneNoTextInputLayout;

    /**
     * Order is first name, last name, phone, email; loading() enables or disables all four
     * together.
     */
    @BindViews({R.id.firstNameTextInputEditText, R.id.lastNameTextInputEditText,
            com.renlebex.R.id.phoneNoTextInputEditText, R.id.emailTextInputEditText}) public List<View> mInputViews;

    /**
     * Non-null while a request is outstanding; compared with the request inside each ApiError and
     * handed to the caller on Back. It is written to the instance-state bundle, so it must be
     * Serializable.
     */
    public ApiRequest mRequest;
    /**
     * Set only when a request was restored from saved state; it runs once and then clears itself.
     */
    public Runnable mOnResumeRunnable;

    /**
     * Holds the last phone text given to setAndFormat, and isValid() reflects that text, so the
     * submit check relies on the watcher having seen every edit.
     */
    public PhoneNumberHelper mPhoneNumberHelper;
    /**
     * Kept in a field so the watcher can remove and re-add itself while it rewrites the text.
     */
    public TextWatcher mTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renlebex.R.layout.activity_person_data);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPhoneNumberHelper = new PhoneNumberHelper();
        // Seeds the helper with the field's current text before the watcher is attached, so
        // isValid() matches the field even if the user never types in it.
        mPhoneNumberHelper.setAndFormat(mPhoneNoTextInputEditText.getText().toString());
        setTextWatcher();

        if (savedInstanceState != null) {
            // A missing key yields null, which the cast accepts, so a fresh screen stays out of
            // the loading state.
            mRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_REQUEST");

            if (mRequest != null) {
                // Restore the loading state once the views are laid out
                mOnResumeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loading(true);

                        // Clearing the field stops later onResume calls from posting this again.
                        mOnResumeRunnable = null;
                    }
                };
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mOnResumeRunnable != null) {
            // post queues the runnable on the view's message queue, so it runs after onResume has
            // returned.
            mBackground.post(mOnResumeRunnable);
        }
    }

    @Override
    public void onBackPressed() {
        // Skips super, so Back closes the screen only through the paths in
        // checkForOngoingRequestOrUnsavedChanges.
        checkForOngoingRequestOrUnsavedChanges();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored even when null, so a recreated instance reads null and does not restore the
        // loading state.
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    @OnTextChanged(R.id.firstNameTextInputEditText)
    public void firstNameTextInputEditText_OnTextChanged(Editable s) {
        // This only clears the error; emptying the field again shows no error until the next
        // submit.
        if (s.length() > 0) {
            mFirstNameTextInputLayout.setError(null);
            mFirstNameTextInputLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.lastNameTextInputEditText)
    public void lastNameTextInputEditText_OnTextChanged(Editable s) {
        if (s.length() > 0) {
            mLastNameTextInputLayout.setError(null);
            mLastNameTextInputLayout.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.emailTextInputEditText)
    public void emailTextInputEditText_OnTextChanged(Editable s) {
        // The error clears only once the text passes the email check, so invalid text keeps any
        // error already shown.
        if (StringUtils.isEmailValid(s.toString())) {
            mEmailTextInputLayout.setError(null);
            mEmailTextInputLayout.setErrorEnabled(false);
        }
    }

    @SuppressWarnings("unused")
    @OnEditorAction(R.id.emailTextInputEditText)
    public boolean emailTextInputEditText_OnEditorAction(int actionId) {
        // Done on the keyboard submits exactly as the button does.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            floatingActionButton_OnClick();
        }

        // Returning false leaves the action unconsumed, so the default keyboard handling still
        // runs after the submit attempt.
        return false;
    }

    @OnClick(com.renlebex.R.id.floatingActionButton)
    public void floatingActionButton_OnClick() {
        // Every field is checked even after one fails, so all errors appear at once, and each
        // check first clears that field's old error.
        boolean valid = true;

        String firstName = mFirstNameTextInputEditText.getText().toString();
        String lastName = mLastNameTextInputEditText.getText().toString();
        String email = mEmailTextInputEditText.getText().toString();
        String phoneNo = mPhoneNoTextInputEditText.getText().toString();

        mFirstNameTextInputLayout.setError(null);
        mFirstNameTextInputLayout.setErrorEnabled(false);

        if (StringUtils.empty(firstName)) {
            mFirstNameTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
            valid = false;
        }

        mLastNameTextInputLayout.setError(null);
        mLastNameTextInputLayout.setErrorEnabled(false);

        if (StringUtils.empty(lastName)) {
            mLastNameTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
            valid = false;
        }

        mPhoneNoTextInputLayout.setError(null);
        mPhoneNoTextInputLayout.setErrorEnabled(false);

        // Example: with the first name and email empty and the other fields valid, the first name
        // and email show required, valid ends false, and the method returns before loading or any
        // request.
        if (StringUtils.empty(phoneNo)) {
            mPhoneNoTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
            valid = false;
        }
        else if (!mPhoneNumberHelper.isValid()) {
            mPhoneNoTextInputLayout.setError(getResources().getString(com.renlebex.R.string.invalid));
            valid = false;
        }

        mEmailTextInputLayout.setError(null);
        mEmailTextInputLayout.setErrorEnabled(false);

        if (StringUtils.empty(email)) {
            mEmailTextInputLayout.setError(getResources().getString(com.renlebex.R.string.required));
            valid = false;
        }
        else if (!StringUtils.isEmailValid(email)) {
            mEmailTextInputLayout.setError(getResources().getString(com.renlebex.R.string.invalid));
            valid = false;
        }

        if (!valid) {
            return;
        }

        // The inputs are disabled before the request starts, so the values already passed on
        // cannot be edited while it runs.
        loading(true);

        proceedWithRequest(firstName, lastName, phoneNo, email);
    }

    /**
     * Because the subscription is sticky, an error posted before this subscriber registers is
     * still delivered. Main-thread delivery lets the handler touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError e) {
        // Errors for other requests are ignored; while mRequest is null, no request matches.
        if (e.getRequest().equals(mRequest)) {
            loading(false);

            mRequest = null;

            // Authentication errors close the screen with RESULT_CANCELED and put the error in
            // KEY_ERROR for the caller. Other errors keep the user on the screen and offer a
            // retry.
            if (ErrorUtils.isAuthenticationError(e)) {
                Intent intent = new Intent();
                intent.putExtra("KEY_ERROR", e);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
            else {
                showErrorAlert();
            }
        }
    }

    /**
     * Order matters: an outstanding request takes priority over unsaved input. The caller then
     * receives the pending request under KEY_REQUEST with RESULT_OK rather than a cancel.
     */
    private void checkForOngoingRequestOrUnsavedChanges() {
        if (mRequest != null) {
            Intent intent = new Intent();
            intent.putExtra("KEY_REQUEST", mRequest);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (hasInputBeenMade()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, com.renlebex.R.style.AlertDialogStyle);
            builder.setMessage(com.renlebex.R.string.are_you_sure_changes_made_will_be_lost);
            builder.setPositiveButton(com.renlebex.R.string.yes_i_am_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            // A null listener only dismisses the dialog, and the screen stays open.
            builder.setNegativeButton(com.renlebex.R.string.cancel, null);
            builder.show();
        }
        else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showErrorAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.renlebex.R.style.AlertDialogStyle);
        builder.setMessage(getErrorMessage());
        // Retry runs the full validation and submit again, reading whatever the fields hold now.
        builder.setNegativeButton(com.renlebex.R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                floatingActionButton_OnClick();
            }
        });
        builder.setPositiveButton(com.renlebex.R.string.ok, null);
        builder.show();
    }

    protected void loading(boolean loading) {
        // Focus moves to the background so that no input keeps focus while the inputs are
        // disabled.
        Utils.hideKeyboard(this, mEmailTextInputEditText);
        mBackground.requestFocus();
        // Passing !loading means true disables all four inputs and false enables them again.
        ViewCollections.set(mInputViews, Utils.ENABLED, !loading);
        mFabLayout.setLoading(loading);
    }

    /**
     * Supplies the message for showErrorAlert; it returns null here, so the alert has no message
     * text unless a subclass overrides it.
     */
    public String getErrorMessage() {
        return null;
    }

    /**
     * Receives the validated values after loading(true); the body here is empty and does not
     * assign mRequest.
     */
    public void proceedWithRequest(String firstName, String lastName, String phoneNo,
                                   String email) {}

    /**
     * Decides whether Back asks for confirmation; with false, Back closes at once with
     * RESULT_CANCELED whenever no request is outstanding.
     */
    public boolean hasInputBeenMade() {
        return false;
    }

    private void setTextWatcher() {
        mTextWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // setAndFormat updates the helper's state and also returns the display form of the
                // text.
                String formattedText = mPhoneNumberHelper.setAndFormat(text);

                // Detach while replacing the text so this watcher is not re-triggered
                mPhoneNoTextInputEditText.removeTextChangedListener(mTextWatcher);
                mPhoneNoTextInputEditText.setText(formattedText);
                // The cursor is placed at the end of the formatted text, so an edit in the middle
                // of the number moves the cursor to the end.
                mPhoneNoTextInputEditText.setSelection(formattedText.length());

                // Only clears the error; an invalid number is flagged on submit, not while the
                // user types.
                if (mPhoneNumberHelper.isValid()) {
                    mPhoneNoTextInputLayout.setError(null);
                    mPhoneNoTextInputLayout.setErrorEnabled(false);
                }

                mPhoneNoTextInputEditText.addTextChangedListener(mTextWatcher);
            }
        };

        // Attached once here, and afterTextChanged keeps it attached by re-adding itself after
        // each rewrite.
        mPhoneNoTextInputEditText.addTextChangedListener(mTextWatcher);
    }
}
