/*
 * Runs the event screen inside the app, from signing in to the feed through tapping a card, and
 * checks what the screen shows and what it opens. Helpers find rows by their text across the whole
 * list and tap the row that holds that text; assertPanel reads the bottom panel and follows its
 * button to the next screen. Outage sits on the default EventBus ahead of other subscribers and
 * turns an event load's answer into an ApiError. A local Collector watches the bus when a test
 * must wait for a background lookup. The rating prompt is driven by pausing and resuming the event
 * screen through Instrumentation.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.network.ApiError;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadActivityRequest;
import com.renlebex.network.requests.LoadYelpDataRequest;
import com.renlebex.network.responses.ActivityResponse;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.EmojiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandIns;

/**
 * The event screen, opened from a feed card: its load and Retry, the About block's Yelp rating, the bottom panel's
 * rules, the location, trial and reviews the server gives, and the rating prompt after a reservation.
 */
public class EventListingActivityTest extends TestSupport {

    /**
     * This is the feed that event screens are opened from; signInToFeed sets it, and each test
     * calls that first.
     */
    private FeedActivity mFeed;

    private void signInToFeed(String email, String password) {
        mFeed = openFeed(email, password);
        awaitLoaded(mFeed);
    }

    /** Taps the first feed card with that title and waits until its event screen has loaded (or failed). */
    private EventListingActivity openEvent(String title) {
        EventListingActivity screen = openEvent(mFeed, title);
        awaitLoaded(screen);
        return screen;
    }

    private static StateLayout state(Activity screen) {
        return screen.findViewById(R.id.stateLayout);
    }

    /** Lays the screen's list out whole and returns its visible views that show the text. */
    private static List<View> shown(Activity screen, String text) {
        // Matches from every row go into one list, so a text that appears in two rows counts
        // twice; the size checks of 1 below depend on this.
        ArrayList<View> found = new ArrayList<>();
        for (View row : rows(screen)) {
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found;
    }

    /** Taps the first row of the screen's list that shows the text. */
    private static void tapRow(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // findContainingItemView climbs from the matched view to its item view, so the click lands
        // on the row itself even when the text sits in a nested child; if no row shows the text,
        // get(0) throws.
        list.findContainingItemView(shown(screen, text).get(0)).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Checks the panel's line and button, and that the button opens the given screen. */
    private static void assertPanel(EventListingActivity screen, String line, String button, Class<? extends Activity> opens) {
        assertEquals(line, text(screen.findViewById(R.id.panelSubtitleTextView)));
        assertEquals(button, text(screen.findViewById(R.id.panelButton)));
        screen.findViewById(R.id.panelButton).performClick();
        // The click must start the given activity, and started checks that this screen launched
        // it.
        started(screen, opens);
    }

    /** Turns the answers to event loads into the failure a dropped connection gives. */
    public static class Outage {
        /**
         * Priority 1 puts this handler ahead of subscribers at the default priority 0, so it sees
         * each ActivityResponse first.
         */
        @Subscribe(priority = 1)
        public void onAnswer(ActivityResponse answer) {
            // Cancelling is allowed because this handler runs in EventBus's default posting thread
            // mode; subscribers with lower priority never see the answer.
            EventBus.getDefault().cancelEventDelivery(answer);
            // The error carries the same request, so the waiting screen takes it as the failure of
            // its own load.
            EventBus.getDefault().post(new ApiError(answer.getRequest()));
        }
    }

    @Test
    public void aFailedLoadOffersRetryWhichShowsTheClassWithItsOrganizationsReviews() {
        signInToFeed("sam.lee@example.com", "secret123");
        Outage outage = new Outage();
        EventBus.getDefault().register(outage);
        EventListingActivity screen = openEvent("Art Explorers");
        // The outage covers only the first load, so the Retry tap below gets the real answer.
        EventBus.getDefault().unregister(outage);
        assertEquals(screen.getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_latest_data,
                EmojiUtils.get(" ", 128546)), text(state(screen).findViewById(R.id.messageTextView)));
        Button retry = state(screen).findViewById(R.id.actionButton);
        assertEquals("Retry", retry.getText().toString());

        retry.performClick();
        // Waits for the state value that the loaded screens in these tests show before the content
        // is read.
        idleUntil(() -> state(screen).getState() == 2);
        assertEquals("Art Explorers", text(screen.findViewById(R.id.titleTextView)));
        assertEquals(1, shown(screen, "Three weeks, three materials.").size());
        // The first organization's reviews, from a review of a reservation for this series.
        assertEquals(1, shown(screen, "100% positive out of 1 review for events with Lakeview Art Loft").size());
        assertEquals(1, shown(screen, "\"Friendly teacher and a calm, bright room.\"").size());
    }

    @Test
    public void aboutShowsTheYelpRatingOfTheVenueAndItsLinkWhileTheClassStays() {
        signInToFeed("alex.parent@example.com", "password1");
        EventListingActivity screen = openEvent("Preschool Prep");
        idleUntil(() -> !shown(screen, "4.5 from 23 reviews on Yelp").isEmpty());
        // The screen looked the venue up on Yelp under this business id, the same id that ends the
        // link opened below.
        assertTrue(StandIns.yelp().lookups().contains("riverside-play-learn-beaverton"));
        assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals(2, state(screen).getState());
        assertEquals("Preschool Prep", text(screen.findViewById(R.id.titleTextView)));

        ((View) shown(screen, "on Yelp").get(0).getParent()).performClick();
        Intent page = started(screen, WebViewActivity.class);
        assertEquals("https://www.yelp.com/biz/riverside-play-learn-beaverton", page.getStringExtra("KEY_URL"));
    }

    @Test
    public void aFailedYelpLookUpLeavesTheLoadedClassShown() {
        signInToFeed("alex.parent@example.com", "password1");
        // A past class has no feed card: the screen is opened with the class as loaded.
        Collector bus = new Collector().register();
        // The past class is loaded by id through GaloreAPI, and the local collector catches the
        // answer.
        LoadActivityRequest load = new LoadActivityRequest(109L);
        GaloreAPI.execute(load);
        // ScreenBuilder launches the screen from the feed with the loaded class; start then brings
        // up the activity from the intent the feed launched.
        new EventListingActivity.ScreenBuilder(mFeed, bus.await(ActivityResponse.class, load).getActivity()).start();
        EventListingActivity screen = start(EventListingActivity.class, started(mFeed, EventListingActivity.class));
        // Yelp knows no business under the id that this past class gives.
        idleUntil(() -> bus.all(ApiError.class).stream().anyMatch(error -> error.getRequest() instanceof LoadYelpDataRequest));
        bus.unregister();
        // Idling the main looper lets the screen handle that error before its state and title are
        // read; both must still be those of the loaded class.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, state(screen).getState());
        assertEquals("Story Time", text(screen.findViewById(R.id.titleTextView)));
    }

    @Test
    public void theYelpRatingStaysWhenTheScreenIsRecreated() {
        signInToFeed("alex.parent@example.com", "password1");
        EventListingActivity screen = openEvent("Preschool Prep");
        idleUntil(() -> !shown(screen, "4.5 from 23 reviews on Yelp").isEmpty());
        // recreate destroys this instance and builds a new one, so the old reference cannot be
        // used for the check.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The new instance is the EventListingActivity that the lifecycle monitor reports as
        // resumed.
        EventListingActivity again = (EventListingActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).stream().filter(EventListingActivity.class::isInstance).findFirst().get();
        // Exactly one rating line: the rating survives recreation and is not added a second time.
        assertEquals(1, shown(again, "4.5 from 23 reviews on Yelp").size());
    }

    @Test
    public void panelLetsTheUserEditTheirReservationAndUpdateTheirWaitlist() {
        signInToFeed("alex.parent@example.com", "password1");
        assertPanel(openEvent("Baby Music & Movement"), "You are attending this class", "Edit reservation",
                ReservationActivity.class);
        assertPanel(openEvent("Toddler Gym"), "You are on the waitlist", "Update", WaitlistActivity.class);
    }

    @Test
    public void panelFollowsWhatIsLeftOfTheClass() {
        signInToFeed("alex.parent@example.com", "password1");
        // An open class shows an empty panel line and a Reserve button, and a full one that has a
        // waitlist offers the waitlist; sold-out and canceled classes show only a message.
        assertPanel(openEvent("Preschool Prep"), "", "Reserve", ReservationActivity.class);
        assertPanel(openEvent("Spring Music Camp"), "Waitlist available", "Get on waitlist", WaitlistActivity.class);
        assertEquals("Sold out", text(openEvent("Sensory Play").findViewById(R.id.messagePanelTextView)));
        assertEquals("This class was canceled.", text(openEvent("Weekend Play Gym").findViewById(R.id.messagePanelTextView)));
    }

    @Test
    public void theServerHidesTheLocationUntilPurchaseAndKeepsATrialOnlyClassFromPastCustomers() {
        signInToFeed("sam.lee@example.com", "secret123");
        assertEquals("You are no longer eligible for this trial.",
                text(openEvent("Lakeview Baby Art").findViewById(R.id.messagePanelTextView)));

        EventListingActivity screen = openEvent("Toddler Dance");
        // No row shows the street address; the location row gives only the area and the rule.
        assertTrue(shown(screen, "3201 N Broadway").isEmpty());
        tapRow(screen, "Near Lakeview, Chicago. The exact location is shown once you have reserved.");
        // Tapping that row shows the rule again as a toast.
        assertEquals("The exact location is shown once you have reserved.", latestToastText());
    }

    @Test
    public void afterAReservationTheEventScreenAsksOnceForARatingWhichOpensTheStore() {
        signInToFeed("alex.parent@example.com", "password1");
        EventListingActivity screen = openEvent("Little Athletes (4 weeks)");
        // Reserve opens the reservation screen, where picking a child's row and confirming leads
        // to the confirmation screen.
        screen.findViewById(R.id.panelButton).performClick();
        ReservationActivity reservation = start(ReservationActivity.class, started(screen, ReservationActivity.class));
        idleUntil(() -> state(reservation).getState() == 2);
        tapRow(reservation, "Leo");
        reservation.findViewById(R.id.panelButton).performClick();
        started(reservation, ReservationConfirmationActivity.class);

        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the event screen, as returning to it would, is what brings up the
        // prompt after the reservation.
        device.callActivityOnPause(screen);
        device.callActivityOnResume(screen);
        AlertDialog ask = latestDialog();
        assertEquals(screen.getString(R.string.can_you_review_app), text(ask.findViewById(android.R.id.message)));
        assertEquals("Maybe later", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button starts a VIEW intent for the app's store page.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));

        // A second pause and resume shows no new dialog: the latest dialog is still the first
        // prompt, so the prompt is asked only once.
        device.callActivityOnPause(screen);
        device.callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ask, ShadowDialog.getLatestDialog());
    }
}
