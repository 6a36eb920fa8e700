/*
 * Drives the credits screen opened from the drawer: it waits for the list and reads each row's
 * texts. It then types promo codes into the field and taps redeem, checking the field's error, the
 * row a good code adds and the dialog that follows.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.renlebex.R;
import com.renlebex.TestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The credits from the drawer: the list, and promo codes the stand-in takes or turns down. */
public class CreditsActivityTest extends TestSupport {

    private CreditsActivity mActivity;

    /**
     * Each row becomes the list of texts it shows, in the order texts() returns them.
     */
    private List<List<String>> shown() {
        List<List<String>> shown = new ArrayList<>();
        for (View row : rows(mActivity)) {
            shown.add(texts(row));
        }
        return shown;
    }

    private void redeem(String code) {
        ((EditText) mActivity.findViewById(R.id.promoCodeTextInputEditText)).setText(code);
        mActivity.findViewById(R.id.redeemButton).performClick();
        // Waiting until the redeem button is visible again marks the end of a redeem attempt, so
        // the checks that follow see its outcome.
        idleUntil(() -> mActivity.findViewById(R.id.redeemButton).getVisibility() == View.VISIBLE);
    }

    private String error() {
        // String.valueOf turns a missing error into the text null instead of throwing.
        return String.valueOf(((TextInputLayout) mActivity.findViewById(R.id.promoCodeTextInputLayout)).getError());
    }

    @Test
    public void creditsAreListedAndAGoodCodeAddsOneWhileAnEmptyOrBadCodeIsTurnedDown() {
        mActivity = openFromDrawer("alex.parent@example.com", "password1", 1, R.id.creditsMenuItem, CreditsActivity.class);
        awaitLoaded(mActivity);
        assertEquals(Arrays.asList(Arrays.asList("$10 in credit", "Play & Learn Riverside")), shown());

        // A code made only of spaces counts as empty and gets the Required error.
        redeem("  ");
        assertEquals("Required", error());
        redeem("NOSUCHCODE");
        assertEquals("That code is not valid.", error());

        redeem("store5");
        // The new credit is added after the existing one, and the success dialog names its amount
        // and organization.
        assertEquals(Arrays.asList(Arrays.asList("$10 in credit", "Play & Learn Riverside"),
                Arrays.asList("$5 in credit", "Play & Learn Riverside")), shown());
        assertEquals("Heyo! You just got $5 in credit at Play & Learn Riverside for products!",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
