/*
 * Drives the payment-methods screen end to end with the shared test helpers. It signs in, opens
 * the profile from the drawer, taps its payment row and builds the screen from the intent the
 * profile fired. The test then reads every list row as a list of its texts, makes another method
 * primary, and removes one through its confirmation dialog. Finally it submits the add-card form,
 * first empty and then filled with a card that comes back declined, and checks the dialog's
 * message. Each check after an action goes through shown(), which waits for loading first, so
 * every action must come before the read that verifies it.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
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

/** The payment methods, reached from the profile: list, set primary, remove, and a card that Stripe declines. */
public class PaymentMethodsActivityTest extends TestSupport {

    private static final String MASTERCARD = "Mastercard ending in 0341";
    private static final String BANK = "Lakeshore Credit Union ending in 6789";

    /**
     * Assigned once inside the test; shown() and manage() both read it, so they only work after
     * the payment screen has been started.
     */
    private PaymentMethodsActivity mActivity;

    /** Each row's texts, as the stand-in's answer after the last change lists them. */
    private List<List<String>> shown() {
        // Waiting here makes the rows reflect the answer to the most recent change rather than the
        // list as it stood before it.
        awaitLoaded(mActivity);
        List<List<String>> shown = new ArrayList<>();
        // Each row becomes a list of its visible texts in view order; for example, the header row
        // yields ["Payment methods", "Add a card"].
        for (View row : rows(mActivity)) {
            shown.add(texts(row));
        }
        return shown;
    }

    private void manage(String paymentMethod, String action) {
        // Finds the row by its title, taps that row's Manage button, then picks the action from
        // the menu it opens.
        row(mActivity, paymentMethod).findViewById(R.id.button).performClick();
        pick(action);
    }

    @Test
    public void methodsAreListedMadePrimaryAndRemovedAndADeclinedCardSaysSo() {
        ProfileActivity profile = openFromDrawer("sam.lee@example.com", "secret123", 2, R.id.profileMenuItem,
                ProfileActivity.class);
        awaitLoaded(profile);
        row(profile, "Cards and bank accounts").performClick();
        // started() returns the intent the profile fired, and start() builds the screen from it,
        // so the screen receives whatever extras the profile put there.
        mActivity = start(PaymentMethodsActivity.class, started(profile, PaymentMethodsActivity.class));
        // A method's flags are joined with " · " into its subtitle; a method with no flags shows
        // an empty string rather than losing the column.
        assertEquals(Arrays.asList(Arrays.asList("Payment methods", "Add a card"),
                Arrays.asList(MASTERCARD, "Primary · Declined · Expires 1/2030", "Manage"),
                Arrays.asList(BANK, "", "Manage")), shown());

        manage(BANK, "Set as primary");
        // The Primary flag moves rather than being added: the card keeps its other flags in the
        // same order, and the bank gains Primary.
        assertEquals(Arrays.asList(MASTERCARD, "Declined · Expires 1/2030", "Manage"), shown().get(1));
        assertEquals(Arrays.asList(BANK, "Primary", "Manage"), shown().get(2));

        manage(MASTERCARD, "Remove");
        // Removal asks first, and the dialog's message names the method by its full label.
        assertEquals("Are you sure you want to remove " + MASTERCARD + "?",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // Only the positive button removes the method; afterwards just the header row and the bank
        // row remain.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(Arrays.asList("Payment methods", "Add a card"), Arrays.asList(BANK, "Primary", "Manage")),
                shown());

        // The header row's own button, not a method row's, opens the add-card form.
        row(mActivity, "Payment methods").findViewById(R.id.button).performClick();
        AddAPaymentCardActivity form = start(AddAPaymentCardActivity.class, started(mActivity, AddAPaymentCardActivity.class));
        click(form.findViewById(R.id.floatingActionButton));
        // Submitting with every field empty marks the card-number field with the error text
        // Required.
        assertEquals("Required", String.valueOf(((TextInputLayout) form.findViewById(R.id.cardNumberTextInputLayout)).getError()));
        ((EditText) form.findViewById(R.id.cardNumberTextInputEditText)).setText("4000 0000 0000 0002");
        ((EditText) form.findViewById(R.id.expirationMonthTextInputEditText)).setText("8");
        ((EditText) form.findViewById(R.id.expirationYearTextInputEditText)).setText("2040");
        ((EditText) form.findViewById(R.id.cvcTextInputEditText)).setText("321");
        // With all four fields filled, the second submit gets past the form's checks, and the
        // refusal is shown in a dialog.
        click(form.findViewById(R.id.floatingActionButton));
        assertEquals("Your card was declined.",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
