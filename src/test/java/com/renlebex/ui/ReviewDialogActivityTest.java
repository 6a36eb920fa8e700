/*
 * Checks the review dialog that sign-in opens for a past class. The dialog's title must name that
 * class, and sending must stay disabled until a thumb is picked. A thumb-down with a note is then
 * sent. The result is confirmed on the server by reloading the user's reviews through the same
 * API, with a Collector capturing the requests and responses on the way.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Review;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadReviewsRequest;
import com.renlebex.network.requests.SubmitReviewRequest;
import com.renlebex.network.responses.LoadReviewsResponse;
import com.renlebex.network.responses.SubmitReviewResponse;
import com.renlebex.util.UserLocalData;

import org.junit.Test;

import java.util.Arrays;

/** The review dialog that a past reservation brings up after sign-in. */
public class ReviewDialogActivityTest extends TestSupport {

    @Test
    public void aThumbAndANoteReachTheServerOnceAThumbIsChosen() {
        // Registered before sign-in, so the submit request and its response are both captured.
        Collector collector = new Collector().register();
        SignInActivity signInScreen = start(SignInActivity.class, new Intent());
        signIn("alex.parent@example.com", "password1");
        ReviewDialogActivity dialog = start(ReviewDialogActivity.class, started(signInScreen, ReviewDialogActivity.class));
        assertEquals(dialog.getString(R.string.how_was_x, "Music Jam"),
                ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());

        // Sending waits for a thumb.
        assertFalse(dialog.findViewById(R.id.submitButton).isEnabled());
        dialog.findViewById(R.id.thumbDownImageView).performClick();
        // Running the main looper lets the thumb click's effects, such as enabling submit, take
        // hold before the note is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.noteEditText)).setText("Too crowded this time.");
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals(dialog.getString(R.string.thanks_for_your_feedback), latestToastText());
        assertTrue(dialog.isFinishing());

        // Waits for the response to the first submit request, so the review is stored before it is
        // read back.
        collector.await(SubmitReviewResponse.class, collector.all(SubmitReviewRequest.class).get(0));
        LoadReviewsRequest written = new LoadReviewsRequest();
        written.setUserId(UserLocalData.getId());
        GaloreAPI.execute(written);
        // The newest review is expected first. A thumb-down shows as rating 0.
        Review latest = collector.await(LoadReviewsResponse.class, written).getReviews().get(0);
        // Unregistered before the assertions, so a failing assertion cannot leave the collector
        // listening.
        collector.unregister();
        assertEquals(Arrays.asList("Music Jam", "Too crowded this time.", 0),
                Arrays.asList(latest.getSubtitle(), latest.getBody(), latest.getRating()));
    }
}
