/*
 * Checks, with Robolectric and the seeded servers of TestSupport, what the app does when it starts
 * and after a sign-in: the first-run and time preferences, a single install request, the rating
 * prompt's state on a second start, a pending review prompt and one promo-code dialog.
 */
package com.renlebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.RedeemPromoCodeRequest;
import com.renlebex.network.responses.FreshInstallResponse;
import com.renlebex.ui.AboutActivity;
import com.renlebex.ui.BaseActivity;
import com.renlebex.ui.ReviewDialogActivity;
import com.renlebex.util.AppRater;
import com.renlebex.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the app does when it starts, and after a sign-in. */
public class GymboreeAppTest extends TestSupport {

    @Test
    public void startStoresTimesSendsTheInstallRequestOnceAndReArmsTheRatingPrompt() {
        // A sticky FreshInstallResponse on the bus marks the install request as answered; key 100
        // is then read with default true, so only a stored false passes.
        idleUntil(() -> EventBus.getDefault().getStickyEvent(FreshInstallResponse.class) != null);
        assertFalse(PrefsUtils.getBoolean(100, true));
        // The install time is kept to check below that a second start leaves it alone.
        long installed = PrefsUtils.getLong(204, 0);
        assertTrue(installed > 0);
        assertTrue(PrefsUtils.getLong(205, 0) > 0);

        // Clears the sticky response, zeroes the last-used time and sets the rater state, then
        // runs onCreate again as a second start over the stored preferences.
        EventBus.getDefault().removeAllStickyEvents();
        PrefsUtils.setLong(205, 0);
        PrefsUtils.setLong(203, AppRater.FLAG_DO_NOT_ASK_THIS_SESSION);
        RuntimeEnvironment.getApplication().onCreate();

        assertTrue(PrefsUtils.getLong(205, 0) > 0);
        assertEquals(installed, PrefsUtils.getLong(204, 0));
        // A second start moves the rater from do-not-ask-this-session to wait-to-ask-again.
        assertEquals(AppRater.FLAG_WAIT_TO_ASK_AGAIN, PrefsUtils.getLong(203, 0));
        // After idling no new sticky response has appeared, so this start sends no install
        // request.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(EventBus.getDefault().getStickyEvent(FreshInstallResponse.class));
    }

    @Test
    public void aPendingReviewIsAskedForAfterSignInButNotInsideThePurchaseFlow() {
        // The caller extra naming ReservationActivity marks this screen as inside the purchase
        // flow; the other one has no caller.
        AboutActivity purchasing = start(AboutActivity.class,
                new Intent().putExtra(BaseActivity.KEY_CALLER, "ReservationActivity"));
        AboutActivity browsing = start(AboutActivity.class, new Intent());

        signIn("alex.parent@example.com", "password1");

        started(browsing, ReviewDialogActivity.class);
        // No Intent at all: the purchasing screen starts nothing, not only no review.
        assertNull(shadowOf(purchasing).getNextStartedActivity());
    }

    @Test
    public void aRedeemedPromoCodeIsAnnouncedOnceWhateverTheScreensOpen() {
        AboutActivity screen = start(AboutActivity.class, new Intent());
        start(AboutActivity.class, new Intent());
        signIn("sam.lee@example.com", "secret123");

        GaloreAPI.execute(new RedeemPromoCodeRequest("WELCOME10"));

        AlertDialog alert = latestDialog();
        assertEquals(screen.getString(R.string.right_on), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNotEquals("", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // With two screens open there is still exactly one dialog shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
