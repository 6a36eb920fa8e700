/*
 * Kid form whose views are found by id in onCreate. They are filled from the kid being edited,
 * from the signed-in user's last name, or from saved state. The fab checks first name and
 * birthday, then sends a create or update request through GaloreAPI and keeps it in mRequest.
 * mRequest is saved with the birthday, so after recreation the form shows as loading and still
 * matches the sticky response or error. A response finishes the screen with the returned kid; an
 * error either hands an authentication failure back or offers a retry, and back asks for
 * confirmation only when changes would be lost.
 */
package com.renlebex.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.renlebex.R;
import com.renlebex.model.Kid;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.CreateKidRequest;
import com.renlebex.network.requests.UpdateKidRequest;
import com.renlebex.network.responses.CreateKidResponse;
import com.renlebex.network.responses.SchoolsResponse;
import com.renlebex.network.responses.UpdateKidResponse;
import com.renlebex.ui.views.FabLayout;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.Utils;
import com.renlebex.util.error.ErrorUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Kid form: first name and birthday required, last name optional (prefilled with the user's when
 * adding). Adds a kid, or edits the one given under "KEY_KID"; on success the kid the server
 * returned goes back under "KEY_KID" with RESULT_OK. An authentication error returns "KEY_ERROR"
 * with RESULT_CANCELED.
 */
public class BaseAddOrEditKidActivity extends BaseActivity {
    /**
     * Pattern passed to DateTimeUtils.format for the text shown in the birthday field.
     */
    private static final String BIRTHDAY_FORMAT = "MMM d, yyyy";

    ViewGroup mBackground;
    Toolbar mToolbar;
    FabLayout mFabLayout;
    TextInputLayout mFirstNameTextInputLayout;
    TextInputEditText mFirstNameTextInputEditText;
    TextInputEditText mLastNameTextInputEditText;
    TextInputLayout mBirthdayTextInputLayout;
    TextInputEditText mBirthdayTextInputEditText;

    /**
     * The kid being edited; null when adding one.
     */
    Kid mKid;
    /**
     * The chosen birthday, null until one is picked. The field text is always built from it, never
     * parsed back, and it is saved across recreation.
     */
    Date mBirthday;
    /**
     * Non-null while the create or update request is in flight.
     */
    ApiRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid);
        mBackground = findViewById(R.id.background);
        mToolbar = findViewById(R.id.toolbar);
        mFabLayout = findViewById(R.id.fabLayout);
        mFirstNameTextInputLayout = findViewById(R.id.firstNameTextInputLayout);
        mFirstNameTextInputEditText = findViewById(R.id.firstNameTextInputEditText);
        mLastNameTextInputEditText = findViewById(R.id.lastNameTextInputEditText);
        mBirthdayTextInputLayout = findViewById(R.id.birthdayTextInputLayout);
        mBirthdayTextInputEditText = findViewById(R.id.birthdayTextInputEditText);

        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mKid = (Kid) getIntent().getSerializableExtra("KEY_KID");
        setTitle(mKid == null ? R.string.add_a_kid : R.string.account_edit_kid);

        // Saved state comes before any prefill: only the birthday and the request are restored
        // here, and the text fields are not set again, so typed text is not overwritten.
        if (savedInstanceState != null) {
            mBirthday = (Date) savedInstanceState.getSerializable("KEY_BIRTHDAY");
            mRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_REQUEST");
        } else if (mKid != null) {
            mFirstNameTextInputEditText.setText(mKid.getFirstName());
            mLastNameTextInputEditText.setText(mKid.getLastName());
            mBirthday = mKid.getBirthday();
        } else {
            // Adding starts with the user's last name, which is why hasInputBeenMade leaves the
            // last name out when adding.
            mLastNameTextInputEditText.setText(UserLocalData.getLastName());
        }
        // Runs in every branch, so the field shows the restored, prefilled or empty birthday.
        showBirthday();

        mFirstNameTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The error clears as soon as text appears but is not set again when the field is
                // emptied; that waits for the next fab tap.
                if (s.length() > 0) {
                    mFirstNameTextInputLayout.setError(null);
                    mFirstNameTextInputLayout.setErrorEnabled(false);
                }
            }
        });
        // The birthday is set only through the date picker, and its text always comes from
        // mBirthday.
        mBirthdayTextInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBirthday();
            }
        });
        findViewById(R.id.floatingActionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionButton_OnClick();
            }
        });

        // A request restored from saved state is still running, so the form returns to loading.
        // The call is posted to mBackground so that it runs after onCreate, once the view is
        // attached and can take focus.
        if (mRequest != null) {
            mBackground.post(new Runnable() {
                @Override
                public void run() {
                    loading(true);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_BIRTHDAY", mBirthday);
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    @Override
    public void onBackPressed() {
        // If a request is running or there is nothing to lose, back cancels at once; otherwise a
        // dialog asks first.
        if (mRequest != null || !hasInputBeenMade()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(R.string.are_you_sure_changes_made_will_be_lost);
        builder.setPositiveButton(R.string.yes_i_am_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void floatingActionButton_OnClick() {
        String firstName = mFirstNameTextInputEditText.getText().toString().trim();
        String lastName = mLastNameTextInputEditText.getText().toString().trim();
        boolean valid = true;

        // Both fields are checked before returning, so the first-name and birthday errors can show
        // together.
        mFirstNameTextInputLayout.setError(null);
        mFirstNameTextInputLayout.setErrorEnabled(false);
        if (StringUtils.empty(firstName)) {
            mFirstNameTextInputLayout.setError(getString(R.string.required));
            valid = false;
        }

        mBirthdayTextInputLayout.setError(null);
        mBirthdayTextInputLayout.setErrorEnabled(false);
        if (mBirthday == null) {
            mBirthdayTextInputLayout.setError(getString(R.string.required));
            valid = false;
        }

        if (!valid) return;

        // Editing with nothing changed ends the screen without sending a request.
        if (mKid != null && !hasInputBeenMade()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The fields are disabled before the request goes out, so the form cannot change while the
        // request runs.
        loading(true);
        if (mKid == null) {
            // The last name is trimmed and an empty one is sent as null: "  " becomes null and "
            // Lee " becomes "Lee".
            mRequest = new CreateKidRequest(firstName, StringUtils.empty(lastName) ? null : lastName, mBirthday);
        } else {
            mRequest = new UpdateKidRequest(mKid, firstName, StringUtils.empty(lastName) ? null : lastName, mBirthday);
        }
        GaloreAPI.execute(mRequest);
    }

    /**
     * Adding: a name or a birthday entered. Editing: a field that differs from the kid.
     */
    boolean hasInputBeenMade() {
        // Text is trimmed before comparing, so surrounding spaces alone do not count as a change.
        String firstName = mFirstNameTextInputEditText.getText().toString().trim();
        String lastName = mLastNameTextInputEditText.getText().toString().trim();

        if (mKid == null) {
            // The last name is left out because adding prefills it from the user, and that alone
            // should not count as input.
            return StringUtils.notEmpty(firstName) || mBirthday != null;
        }
        // nonNull lets a missing name equal an empty field, and sameDay compares birthdays by
        // calendar day only.
        return !firstName.equals(nonNull(mKid.getFirstName()))
                || !lastName.equals(nonNull(mKid.getLastName()))
                || !sameDay(mBirthday, mKid.getBirthday());
    }

    private void pickBirthday() {
        // The picker opens on the current birthday, or on today when none is set.
        Calendar calendar = Calendar.getInstance();
        if (mBirthday != null) {
            calendar.setTime(mBirthday);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() resets every field, including the time, so the Date is the start of the
                // picked day in local time rather than the moment of picking. DatePicker's month
                // is zero-based like Calendar's, so it is passed through unchanged.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                mBirthday = picked.getTime();
                mBirthdayTextInputLayout.setError(null);
                mBirthdayTextInputLayout.setErrorEnabled(false);
                showBirthday();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // No date after now can be picked, so a birthday cannot lie in the future.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void showBirthday() {
        mBirthdayTextInputEditText.setText(mBirthday == null ? "" : DateTimeUtils.format(BIRTHDAY_FORMAT, mBirthday));
    }

    protected void loading(boolean loading) {
        // The keyboard is hidden and focus moves to the background before the fields are disabled,
        // so no text field keeps focus while loading.
        Utils.hideKeyboard(this, mFirstNameTextInputEditText);
        mBackground.requestFocus();
        mFirstNameTextInputEditText.setEnabled(!loading);
        mLastNameTextInputEditText.setEnabled(!loading);
        mBirthdayTextInputEditText.setEnabled(!loading);
        mFabLayout.setLoading(loading);
    }

    /**
     * No request of this app asks for schools; the form has no school field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(SchoolsResponse response) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(CreateKidResponse response) {
        if (response.of(mRequest)) {
            finishWithKid(response.getKid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(UpdateKidResponse response) {
        if (response.of(mRequest)) {
            finishWithKid(response.getKid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiError(ApiError error) {
        // Errors that are not for this screen's request are ignored.
        if (!error.of(mRequest)) return;

        // The request is over either way, so the form is enabled again before the screen chooses
        // between handing the error back and showing a dialog.
        mRequest = null;
        loading(false);

        // The caller receives the ApiError under KEY_ERROR and decides how to deal with the
        // session.
        if (ErrorUtils.isAuthenticationError(error)) {
            Intent intent = new Intent();
            intent.putExtra("KEY_ERROR", error);
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.account_could_not_save_kid, EmojiUtils.get(" ", 128546)));
        // Retry sits on the negative button and runs the fab handler again, which checks the form
        // anew and sends a new request; OK only dismisses the dialog.
        builder.setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                floatingActionButton_OnClick();
            }
        });
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    private void finishWithKid(Kid kid) {
        // Cleared before finishing so that onBackPressed and onSaveInstanceState no longer see a
        // running request.
        mRequest = null;

        Intent result = new Intent();
        result.putExtra("KEY_KID", kid);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Two nulls are equal, and a null and a date are not. Otherwise both dates are formatted as
     * yyyy-MM-dd, so 09:00 and 18:30 on the same day count as the same birthday.
     */
    private static boolean sameDay(Date first, Date second) {
        if (first == null || second == null) {
            return first == second;
        }
        return DateTimeUtils.format("yyyy-MM-dd", first).equals(DateTimeUtils.format("yyyy-MM-dd", second));
    }

    /**
     * Treats a null name as empty so it can equal an empty field.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
