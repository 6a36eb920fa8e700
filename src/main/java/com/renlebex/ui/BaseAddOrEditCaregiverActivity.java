/*
 * Caregiver version of the person form. The inherited fields hold first and last name, phone and
 * email, and proceedWithRequest, an override from the superclass, receives those values. Without
 * KEY_CAREGIVER it creates a caregiver; with one it updates that caregiver. Either request is
 * stored in the inherited mRequest, and its sticky response, matched with of(mRequest), ends the
 * screen with the caregiver the server returned.
 */
package com.renlebex.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.R;
import com.renlebex.model.Caregiver;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.CreateCaregiverRequest;
import com.renlebex.network.requests.UpdateCaregiverRequest;
import com.renlebex.network.responses.CreateCaregiverResponse;
import com.renlebex.network.responses.UpdateCaregiverResponse;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.PhoneNumberHelper;
import com.renlebex.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds a caregiver (emergency contact), or edits the one given under "KEY_CAREGIVER". On success
 * the caregiver the server returned goes back under "KEY_CAREGIVER" with RESULT_OK.
 */
public class BaseAddOrEditCaregiverActivity extends AddOrEditPersonDataActivity {

    /**
     * The caregiver being edited; null when adding one.
     */
    Caregiver mCaregiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCaregiver = (Caregiver) getIntent().getSerializableExtra("KEY_CAREGIVER");
        setTitle(mCaregiver == null ? R.string.add_a_caregiver : R.string.account_edit_caregiver);

        // Fields are filled from the caregiver only on a fresh start, so a recreated screen does
        // not overwrite what the user typed with the caregiver's values.
        if (savedInstanceState == null && mCaregiver != null) {
            mFirstNameTextInputEditText.setText(mCaregiver.getFirstName());
            mLastNameTextInputEditText.setText(mCaregiver.getLastName());
            mPhoneNoTextInputEditText.setText(mCaregiver.getPhone());
            mEmailTextInputEditText.setText(mCaregiver.getEmail());
        }
    }

    /**
     * The caller expects a caregiver with RESULT_OK, so leaving while the request runs cancels
     * instead of handing the request back.
     */
    @Override
    public void onBackPressed() {
        if (mRequest != null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void proceedWithRequest(String firstName, String lastName, String phoneNo, String email) {
        // Editing with nothing changed sends no request and returns RESULT_CANCELED, so the caller
        // keeps the caregiver it already has.
        if (mCaregiver != null && !hasInputBeenMade()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (mCaregiver == null) {
            // mRequest is assigned before execute so that of(mRequest) can match the sticky
            // response whenever it is delivered.
            mRequest = new CreateCaregiverRequest(firstName, lastName, phoneNo, email);
        } else {
            mRequest = new UpdateCaregiverRequest(mCaregiver, firstName, lastName, phoneNo, email);
        }
        GaloreAPI.execute(mRequest);
    }

    @Override
    public String getErrorMessage() {
        return getString(R.string.account_could_not_save_caregiver, EmojiUtils.get(" ", 128546));
    }

    /**
     * Adding: any text typed. Editing: a field that differs from the caregiver.
     */
    @Override
    public boolean hasInputBeenMade() {
        String firstName = mFirstNameTextInputEditText.getText().toString();
        String lastName = mLastNameTextInputEditText.getText().toString();
        String phoneNo = mPhoneNoTextInputEditText.getText().toString();
        String email = mEmailTextInputEditText.getText().toString();

        if (mCaregiver == null) {
            return StringUtils.notEmpty(firstName) || StringUtils.notEmpty(lastName)
                    || StringUtils.notEmpty(phoneNo) || StringUtils.notEmpty(email);
        }
        // nonNull maps a missing value to "", so an empty field equals it. For example, a
        // caregiver with no email and an empty email field is not a change. The stored phone goes
        // through PhoneNumberHelper.setAndFormat first, so the field is compared with that
        // formatted form and not the raw stored number.
        return !firstName.equals(nonNull(mCaregiver.getFirstName()))
                || !lastName.equals(nonNull(mCaregiver.getLastName()))
                || !phoneNo.equals(new PhoneNumberHelper().setAndFormat(mCaregiver.getPhone()))
                || !email.equals(nonNull(mCaregiver.getEmail()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(CreateCaregiverResponse response) {
        // Only the answer to this screen's own request finishes it; sticky responses to other
        // requests are ignored.
        if (response.of(mRequest)) {
            finishWithCaregiver(response.getCaregiver());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onApiResponse(UpdateCaregiverResponse response) {
        if (response.of(mRequest)) {
            finishWithCaregiver(response.getCaregiver());
        }
    }

    private void finishWithCaregiver(Caregiver caregiver) {
        // Cleared before finishing so that onBackPressed no longer treats the request as running.
        mRequest = null;

        Intent result = new Intent();
        result.putExtra("KEY_CAREGIVER", caregiver);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Treats a null value as empty so it can be compared with an empty field.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
