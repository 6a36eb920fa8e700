/*
 * Tests the feed screen under Robolectric, driving it through its views and checking what it shows
 * and which requests it posts. Most tests go through openFeed, which signs in, stores a provider
 * id and name under preference keys 201 and 303, starts FeedActivity and idles until the state
 * layout leaves state 1. A Collector registered before each test records the events posted on the
 * default EventBus, and the helpers pick from it the page requests the screen sent. Tests that
 * need a failed or altered answer register an interceptor subscriber at priority 1, so it sees
 * each LoadActivitiesResponse before the screen does.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Event;
import com.renlebex.network.ApiError;
import com.renlebex.network.NoContent204Response;
import com.renlebex.network.requests.LoadActivitiesRequest;
import com.renlebex.network.requests.LogoutRequest;
import com.renlebex.network.responses.LoadActivitiesResponse;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.Page;
import com.renlebex.util.PrefsUtils;
import com.renlebex.util.UserLocalData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandIns;

/** The feed of the chosen franchise: cards, paging, refresh, search, filters, empty and failed states, start drawer. */
public class FeedActivityTest extends TestSupport {

    /** Provider 1's upcoming activities (seed), in start order. */
    private static final int RIVERSIDE_ACTIVITIES = 15;

    private FeedActivity mActivity;
    private Collector mCollector;
    /**
     * Every interceptor a test registers is kept here, so tearDown can unregister it even when the
     * test fails before doing so itself.
     */
    private final List<Object> mInterceptors = new ArrayList<>();

    @Before
    public void setUp() {
        mCollector = new Collector().register();
    }

    @After
    public void tearDown() {
        mCollector.unregister();
        for (Object interceptor : mInterceptors) {
            // Tests may unregister an interceptor partway through, and this check skips those
            // instead of unregistering them a second time.
            if (EventBus.getDefault().isRegistered(interceptor)) {
                EventBus.getDefault().unregister(interceptor);
            }
        }
    }

    private void intercept(Object interceptor) {
        mInterceptors.add(interceptor);
        EventBus.getDefault().register(interceptor);
    }

    /**
     * The sign-in and both preferences are set before the screen starts, so its first load already
     * uses them.
     */
    private void openFeed(String email, String password, long providerId, String providerName) {
        signIn(email, password);
        PrefsUtils.setLong(201, providerId);
        PrefsUtils.setString(303, providerName);
        mActivity = startScreen();
        awaitFeed();
    }

    private static FeedActivity startScreen() {
        return start(FeedActivity.class, new Intent());
    }

    private StateLayout state() {
        return mActivity.findViewById(R.id.stateLayout);
    }

    /** Waits until the feed shows a list or a message. */
    private void awaitFeed() {
        // Any state other than 1 ends the wait, so the same call serves after a first load, a
        // search, a filter change or a retry.
        idleUntil(() -> state().getState() != 1);
    }

    /** The rows of the list, laid out all at once (which also takes the list to its end). */
    private List<View> rows() {
        return rows(mActivity);
    }

    private List<String> cardTitles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows()) {
            TextView title = row.findViewById(R.id.titleTextView);
            // Rows with no title view are skipped, so the list holds card titles only.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private String message() {
        return ((TextView) state().findViewById(R.id.messageTextView)).getText().toString();
    }

    private Button messageButton() {
        return state().findViewById(R.id.actionButton);
    }

    private List<LoadActivitiesRequest> pageRequests() {
        List<LoadActivitiesRequest> requests = new ArrayList<>();
        // Filters the collector's record down to feed page requests; paging tests assert on how
        // many there are and what the last one asked for.
        for (Object event : mCollector.events) {
            if (event instanceof LoadActivitiesRequest) {
                requests.add((LoadActivitiesRequest) event);
            }
        }
        return requests;
    }

    private LoadActivitiesRequest lastPageRequest() {
        List<LoadActivitiesRequest> requests = pageRequests();
        // Throws an index error if the screen has not sent any page request yet.
        return requests.get(requests.size() - 1);
    }

    /** Lets a drawer slide until it is fully open or closed. */
    private void awaitDrawer(int gravity, boolean open) {
        DrawerLayout drawers = mActivity.findViewById(R.id.drawerLayout);
        idleUntil(() -> {
            // computeScroll steps the drawer's settle animation and idleFor moves the clock one 16
            // ms frame, so every poll of idleUntil lets the slide progress.
            drawers.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // isDrawerVisible stays true until the drawer is wholly off screen, so a close waits
            // for the slide to finish rather than just its start.
            return open ? drawers.isDrawerOpen(gravity) : !drawers.isDrawerVisible(gravity);
        });
    }

    @Test
    public void feedShowsTheFranchiseActivitiesAsCardsWhichOpenTheirListingAndTheTitleOpensTheFranchises() {
        openFeed("alex.parent@example.com", "password1", 1, "Play & Learn Riverside");

        TextView title = mActivity.findViewById(R.id.toolbarTitleTextView);
        assertEquals("Play & Learn Riverside", title.getText().toString());
        List<String> titles = cardTitles();
        assertEquals(RIVERSIDE_ACTIVITIES, titles.size());
        assertEquals(Arrays.asList("Baby Music & Movement", "Toddler Gym", "Sensory Play"), titles.subList(0, 3));

        // The second card opens the listing with the Event whose id is 102, passed in the
        // KEY_EVENT extra.
        rows().get(1).performClick();
        Intent listing = started(mActivity, EventListingActivity.class);
        assertEquals(102L, (long) ((Event) listing.getSerializableExtra("KEY_EVENT")).getId());

        // Tapping the toolbar title starts FranchisesActivity, where the franchise is chosen.
        title.performClick();
        started(mActivity, FranchisesActivity.class);
    }

    @Test
    public void searchFromTheToolbarNarrowsTheListAndAMissOffersToClearTheSearch() {
        openFeed("alex.parent@example.com", "password1", 1, "Play & Learn Riverside");
        MenuItem searchItem = ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSearch);
        // Expanding the action view puts the search view on screen as a tap on the icon would;
        // setQuery with submit true sends the query straight away.
        searchItem.expandActionView();
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setQuery("sensory", true);
        awaitFeed();
        assertEquals(Arrays.asList("Sensory Play"), cardTitles());

        searchView.setQuery("zebra", true);
        awaitFeed();
        assertEquals(mActivity.getString(R.string.we_couldnt_find_any_activities_that_match_your_search), message());
        assertEquals(mActivity.getString(R.string.clear_search), messageButton().getText().toString());
        // Clearing restores the full list and also collapses the search item.
        messageButton().performClick();
        awaitFeed();
        assertEquals(RIVERSIDE_ACTIVITIES, cardTitles().size());
        assertFalse(searchItem.isActionViewExpanded());
    }

    @Test
    public void filterDrawerNarrowsTheListKeepsTheAgesAndAMissOffersToClearTheFilters() {
        openFeed("sam.lee@example.com", "secret123", 2, "Play & Learn Lakeview");
        // The floating action button opens the filter drawer at the END edge.
        click(mActivity.findViewById(R.id.floatingActionButton));
        awaitDrawer(Gravity.END, true);
        // Ticking the 6 to 16 month box and showing results sends a page request whose months are
        // "6" and "16".
        click(mActivity.findViewById(R.id.m6_16));
        click(mActivity.findViewById(R.id.showResultsButton));
        awaitDrawer(Gravity.END, false);
        awaitFeed();
        assertEquals(Arrays.asList("6", "16"), lastPageRequest().getMonths());
        assertEquals(Arrays.asList("Lakeview Baby Art"), cardTitles());
        // The set-filters text is visible while filters apply and gone again once they are
        // cleared.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.setFiltersTextView).getVisibility());

        // The ages are kept: a feed opened later starts with them.
        startScreen();
        assertEquals(Arrays.asList("6", "16"), lastPageRequest().getMonths());

        // Closing the drawer applies a changed filter too; nothing for babies under 6 months here.
        click(mActivity.findViewById(R.id.floatingActionButton));
        awaitDrawer(Gravity.END, true);
        click(mActivity.findViewById(R.id.m6_16));
        // The first click unticks 6 to 16 and the second ticks 0 to 6, so the filter has changed
        // before back closes the drawer.
        click(mActivity.findViewById(R.id.m0_6));
        // Back with the drawer open closes the drawer, and that close alone applies the changed
        // filter.
        mActivity.onBackPressed();
        awaitDrawer(Gravity.END, false);
        awaitFeed();
        assertEquals(mActivity.getString(R.string.we_couldnt_find_any_activities_that_match_those_criteria,
                EmojiUtils.get(128546)), message());
        assertEquals(mActivity.getString(R.string.clear_filters), messageButton().getText().toString());
        messageButton().performClick();
        awaitFeed();
        // With the filters cleared, provider 2 shows 6 cards and preference key 202 reads 0.
        assertEquals(6, cardTitles().size());
        assertEquals(0, PrefsUtils.getLong(202, -1));
        assertEquals(View.GONE, mActivity.findViewById(R.id.setFiltersTextView).getVisibility());
    }

    /** Makes the first page say that more pages follow (the seed has fewer activities than a page holds). */
    public static class MorePagesAhead {
        /**
         * Priority 1 runs this subscriber ahead of the screen's, so the screen receives the
         * altered page.
         */
        @Subscribe(priority = 1)
        public void onAnswer(LoadActivitiesResponse answer) {
            // Only the first page is rewritten; any later page keeps the page info it came with.
            if (answer.getPage().getPage() == 1) {
                answer.setPage(new Page(1, false));
            }
        }
    }

    @Test
    public void nearTheEndTheNextPageIsAskedForOnceAndPullToRefreshStartsOver() {
        MorePagesAhead morePages = new MorePagesAhead();
        intercept(morePages);
        openFeed("alex.parent@example.com", "password1", 1, "Play & Learn Riverside");
        // Unregistered once the first page is shown, so the answer to the page 2 request is left
        // as it comes; tearDown then skips it.
        EventBus.getDefault().unregister(morePages);
        assertEquals(1, pageRequests().size());

        // Laying out every row takes the list to its end, which makes the screen ask for page 2.
        rows();
        idleUntil(() -> pageRequests().size() == 2 && rows().size() == RIVERSIDE_ACTIVITIES);
        assertEquals(Integer.valueOf(2), lastPageRequest().getPage());
        // Pages are asked for 20 at a time; the 15 seed activities fit one page, so the list still
        // has 15 rows after page 2 arrives.
        assertEquals(Integer.valueOf(20), lastPageRequest().getCount());
        // Reaching the end again after page 2 must not send a third request.
        rows();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pageRequests().size());

        // The refresh sends a third request, for page 1, and the list is rebuilt to the same 15
        // cards rather than extended.
        pullToRefresh();
        assertEquals(3, pageRequests().size());
        assertEquals(Integer.valueOf(1), lastPageRequest().getPage());
        awaitFeed();
        assertEquals(RIVERSIDE_ACTIVITIES, cardTitles().size());
    }

    /**
     * What the pull gesture ends in: the screen's refresh listener. (Robolectric draws nothing, so the spinner
     * animation that hands the pull over to the listener never ends.)
     */
    private void pullToRefresh() {
        SwipeRefreshLayout pull = mActivity.findViewById(R.id.swipeRefreshLayout);
        try {
            // The private field is read from SwipeRefreshLayout.class itself; the listener in it
            // is the one the screen set.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test with the reflection error as its
            // cause.
            throw new AssertionError(e);
        }
    }

    /** Turns every answer for the feed into the failure a dropped connection gives. */
    public static class Outage {
        @Subscribe(priority = 1)
        public void onAnswer(LoadActivitiesResponse answer) {
            // cancelEventDelivery works here because the subscriber uses the default posting
            // thread mode and runs first at priority 1, so the screen never gets the answer.
            EventBus.getDefault().cancelEventDelivery(answer);
            // The ApiError carries the request the answer belonged to.
            EventBus.getDefault().post(new ApiError(answer.getRequest()));
        }
    }

    @Test
    public void failedLoadOffersTryAgainAndAnEmptyFeedSaysSo() {
        Outage outage = new Outage();
        intercept(outage);
        // Provider 99 has no activities, so once the outage is lifted the retry ends in the
        // empty-feed message, not in cards.
        openFeed("alex.parent@example.com", "password1", 99, "A franchise with nothing on");
        assertEquals(mActivity.getString(R.string.we_could_not_load_activities, EmojiUtils.get(" ", 128546)),
                message());
        assertEquals(mActivity.getString(R.string.try_again), messageButton().getText().toString());

        // Unregistered before the retry, so the second load gets the real answer.
        EventBus.getDefault().unregister(outage);
        messageButton().performClick();
        awaitFeed();
        assertEquals(mActivity.getString(R.string.we_couldnt_find_any_activities_in_the_near_future), message());
        // The empty-feed message comes without a button.
        assertEquals(View.GONE, messageButton().getVisibility());
    }

    @Test
    public void withoutASignedInUserTheFeedGoesToSignIn() {
        // With no signIn call first, the screen starts SignInActivity and finishes itself.
        mActivity = start(FeedActivity.class, new Intent());
        started(mActivity, SignInActivity.class);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void startDrawerEntriesOpenTheirScreensAndSignOutEndsTheSession() {
        openFeed("alex.parent@example.com", "password1", 1, "Play & Learn Riverside");
        String token = UserLocalData.getAuthenticationToken();
        // LinkedHashMap keeps insertion order, so the drawer entries are tried in a fixed,
        // repeatable order.
        Map<Integer, Class<? extends Activity>> entries = new LinkedHashMap<>();
        entries.put(R.id.reservationsMenuItem, ReservationsActivity.class);
        entries.put(R.id.storeMenuItem, StoreActivity.class);
        entries.put(R.id.profileMenuItem, ProfileActivity.class);
        entries.put(R.id.creditsMenuItem, CreditsActivity.class);
        entries.put(R.id.purchasesMenuItem, PurchasesActivity.class);
        entries.put(R.id.photosMenuItem, UserPhotosActivity.class);
        entries.put(R.id.aboutMenuItem, AboutActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> entry : entries.entrySet()) {
            // The home button opens the start drawer; each entry must start exactly its screen and
            // close the drawer before the next round.
            shadowOf(mActivity).clickMenuItem(android.R.id.home);
            awaitDrawer(Gravity.START, true);
            mActivity.findViewById(entry.getKey()).performClick();
            assertEquals(entry.getValue().getName(), nextStarted(mActivity).getComponent().getClassName());
            awaitDrawer(Gravity.START, false);
        }

        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        awaitDrawer(Gravity.START, true);
        mActivity.findViewById(R.id.signOutMenuItem).performClick();
        Intent signIn = nextStarted(mActivity);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The flags must equal exactly these two, so sign-in starts in a new task and the old task
        // is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());
        assertFalse(UserLocalData.isUserPresent());
        LogoutRequest logout = null;
        // The loop keeps the last LogoutRequest recorded; if none was posted, logout stays null
        // and the next assert throws a NullPointerException.
        for (Object event : mCollector.events) {
            if (event instanceof LogoutRequest) {
                logout = (LogoutRequest) event;
            }
        }
        // The token was read before sign out, so this checks that the logout request carried the
        // session that was then current.
        assertEquals(token, logout.getAuthenticationToken());
        // The stand-in ends only a live session, with no content.
        mCollector.await(NoContent204Response.class, logout);
    }

    @Test
    public void startDrawerEmailsTheFranchiseChosenAtSignIn() {
        openFeed("sam.lee@example.com", "secret123", 2, "Play & Learn Lakeview");
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        awaitDrawer(Gravity.START, true);
        mActivity.findViewById(R.id.contactMenuItem).performClick();
        Intent email = nextStarted(mActivity);
        // The contact entry opens a mailto view intent addressed to the Lakeview franchise stored
        // by openFeed, with the app name as its subject.
        assertEquals(Intent.ACTION_VIEW, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("lakeview@play-learn.example", email.getData().getSchemeSpecificPart());
        assertEquals(mActivity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
        awaitDrawer(Gravity.START, false);
    }
}
