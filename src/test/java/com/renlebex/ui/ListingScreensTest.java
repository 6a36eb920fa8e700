/*
 * Tests the venue, instructor and reviews screens reached from an event listing, following the
 * screens as a user would: each click records a started intent, and the test starts that activity
 * itself and waits for its state layout to pass state 1. annexClasses adds activities to the
 * booking state before any screen starts, so the venue and instructor lists have a known length
 * for the paging checks. A Collector records LoadListingEventsRequest events so the tests can
 * count the requests for more pages.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Event;
import com.renlebex.network.requests.LoadListingEventsRequest;
import com.renlebex.ui.views.SocialsView;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandIns;

/** Venue and instructor screens, opened from an event: about, reviews and all of them, the class rows and their pages. */
public class ListingScreensTest extends TestSupport {

    /**
     * Built with each test instance, so every test gets its own registered collector, which
     * tearDown unregisters.
     */
    private final Collector mCollector = new Collector().register();

    @After
    public void tearDown() {
        mCollector.unregister();
    }

    /** Gives the Annex (venue 14, instructor Sam Okafor) weekly playgroups after its first two classes, up to that many. */
    private static List<String> annexClasses(int count) {
        List<String> titles = new ArrayList<>(Arrays.asList("Annex Playgroup", "Annex Nature Walk"));
        // With count 33 the list starts with the 2 fixed titles and adds 31, passing 7 * week as
        // 7, 14 and so on up to 217; with count 20 it adds 18.
        for (int week = 1; titles.size() < count; week++) {
            // Titles start at week 2 because the fixed Annex Playgroup comes first.
            titles.add("Annex Playgroup, week " + (week + 1));
            // The stand-in answers one call at a time under its lock.
            synchronized (StandIns.booking()) {
                StandIns.booking().state().addActivityLike(501, 7 * week, titles.get(titles.size() - 1));
            }
        }
        return titles;
    }

    /** Signs in, opens the franchise's feed and from it the event with that title. */
    private static EventListingActivity openEvent(long providerId, String title) {
        signIn("alex.parent@example.com", "password1");
        PrefsUtils.setLong(201, providerId);
        FeedActivity feed = start(FeedActivity.class, new Intent());
        await(feed);
        rowWith(feed, R.id.titleTextView, title).performClick();
        // The feed only records the intent it starts, so the test starts EventListingActivity with
        // that intent and waits for it to load.
        return await(start(EventListingActivity.class, started(feed, EventListingActivity.class)));
    }

    /** Clicks the view and opens the screen that it starts. */
    private static <T extends Activity> T open(Activity from, View clicked, Class<T> screen) {
        clicked.performClick();
        return await(start(screen, started(from, screen)));
    }

    /** Waits until the screen shows its list or a message. */
    private static <T extends Activity> T await(T screen) {
        // Any state above 1 counts as loaded, whether a list or a message.
        idleUntil(() -> ((StateLayout) screen.findViewById(R.id.stateLayout)).getState() > 1);
        return screen;
    }

    /** The first row holding that view (with that text, unless null). */
    private static View rowWith(Activity screen, int viewId, String text) {
        for (View row : rows(screen)) {
            TextView view = row.findViewById(viewId);
            // contentEquals compares against any CharSequence, spanned text included; a null text
            // matches the first row that holds the view at all.
            if (view != null && (text == null || text.contentEquals(view.getText()))) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private boolean loadingRowShown(Activity screen) {
        for (View row : rows(screen)) {
            // A row holding a progress bar is taken as the loading row that stands for more items
            // still to come.
            if (row.findViewById(R.id.progressBar) != null) {
                return true;
            }
        }
        return false;
    }

    private static void assertRowOpensItsEvent(Activity screen, String title) {
        rowWith(screen, R.id.titleTextView, title).performClick();
        Event opened = (Event) started(screen, EventListingActivity.class).getSerializableExtra("KEY_EVENT");
        assertEquals(title, opened.getTitle());
    }

    @Test
    public void venueScreenShowsItsAboutAndEveryClassPageByPageAndALaterRowOpensItsEvent() {
        List<String> classes = annexClasses(33);
        EventListingActivity event = openEvent(3, "Annex Playgroup");
        VenueListingActivity venue = open(event, rowWith(event, R.id.venueTextView, null), VenueListingActivity.class);

        assertEquals(Arrays.asList("Maple Kids Annex"), texts(venue, R.id.nameTextView));
        // The first page shows 20 classes plus a loading row.
        assertEquals(classes.subList(0, 20), texts(venue, R.id.titleTextView));
        assertTrue(loadingRowShown(venue));

        // The other 13 classes come from the single recorded request, for page 2 of 20 at venue
        // 14.
        idleUntil(() -> texts(venue, R.id.titleTextView).size() == 33);
        assertEquals(classes, texts(venue, R.id.titleTextView));
        assertFalse(loadingRowShown(venue));
        assertEquals(1, mCollector.all(LoadListingEventsRequest.class).size());
        LoadListingEventsRequest second = mCollector.all(LoadListingEventsRequest.class).get(0);
        assertEquals(Arrays.asList(14L, 2, 20), Arrays.asList(second.getVenueId(), second.getPage(), second.getCount()));

        // Index 25 is on the second page, so this checks that rows added by paging also open their
        // events.
        assertRowOpensItsEvent(venue, classes.get(25));
    }

    @Test
    public void instructorScreenShowsAboutOrganizationAndAFullFirstPageWithoutAskingForMore() {
        // Exactly 20 classes fill one page.
        List<String> classes = annexClasses(20);
        EventListingActivity event = openEvent(3, "Annex Playgroup");
        InstructorListingActivity instructor = open(event, rowWith(event, R.id.instructorNameTextView, null),
                InstructorListingActivity.class);

        assertEquals("Sam Okafor", ((TextView) instructor.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(Arrays.asList("Runs the Annex playgroup."), texts(instructor, R.id.aboutTextView));
        List<String> titles = texts(instructor, R.id.titleTextView);
        // The organization row comes first and uses the same title view id as the class rows.
        assertEquals("Maple Play Co.", titles.get(0));
        assertEquals(classes, titles.subList(1, titles.size()));
        // The server says that these 20 are all: no loading row, no request for more.
        assertFalse(loadingRowShown(instructor));
        assertEquals(0, mCollector.all(LoadListingEventsRequest.class).size());

        assertRowOpensItsEvent(instructor, classes.get(19));
    }

    @Test
    public void anInstructorsSocialLinkThatNoAppOpensIsSaidToHaveFailed() {
        EventListingActivity event = openEvent(1, "Baby Music & Movement");
        InstructorListingActivity instructor = open(event, rowWith(event, R.id.instructorNameTextView, null),
                InstructorListingActivity.class);
        SocialsView[] socials = new SocialsView[1];
        // A one-element array lets the lambda hand back the view it found, since a local variable
        // a lambda assigns must be effectively final.
        idleUntil(() -> !rows(instructor).isEmpty() && (socials[0] = instructor.findViewById(R.id.socialsView)) != null
                && socials[0].getChildCount() > 0);
        // Nothing here handles the https links, as no browser is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        socials[0].getChildAt(0).performClick();
        // The screen reports that failure with the something-went-wrong toast.
        assertEquals(instructor.getString(R.string.something_went_wrong), latestToastText());
    }

    @Test
    public void showAllOpensEveryReviewOfTheVenueNewestFirst() {
        EventListingActivity event = openEvent(1, "Family Art Hour");
        VenueListingActivity venue = open(event, rowWith(event, R.id.venueTextView, null), VenueListingActivity.class);
        assertEquals(venue.getString(R.string.x_positive_out_of_y_reviews_for_events_with_z, "66%", 3, "Riverside Pearl District"),
                texts(venue, R.id.overalRatingTextView).get(0));

        // rowWith returns the row, so the show-all button is looked up inside it before clicking.
        ReviewsActivity reviews = open(venue, rowWith(venue, R.id.showAllReviewsButton, null).findViewById(R.id.showAllReviewsButton),
                ReviewsActivity.class);
        assertEquals(venue.getString(R.string.reviews_of_x, "Riverside Pearl District"), reviews.getTitle().toString());
        // Newest first; the same reviewer can appear more than once.
        assertEquals(Arrays.asList("\"Bright rooms, easy stroller access.\"", "\"Hard to find parking.\"", "\"The music room is lovely.\""),
                texts(reviews, R.id.quoteTextView));
        assertEquals(Arrays.asList("Robin Park", "Sam Lee", "Robin Park"), texts(reviews, R.id.revieweeNameTextView));
    }

    @Test
    public void instructorScreenStartedWithoutAnInstructorFinishes() {
        // Only create() runs, with an intent carrying no instructor, and the screen finishes
        // itself during it.
        assertTrue(Robolectric.buildActivity(InstructorListingActivity.class, new Intent()).create().get().isFinishing());
    }

    @Test
    public void venueScreenStartedWithoutAVenueFinishes() {
        // Likewise, with no venue in the intent the venue screen finishes during create().
        assertTrue(Robolectric.buildActivity(VenueListingActivity.class, new Intent()).create().get().isFinishing());
    }
}
