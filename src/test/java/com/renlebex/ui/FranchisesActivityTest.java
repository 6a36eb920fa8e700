/*
 * Tests choosing a franchise: the city field's delayed suggestion requests, geocoding a picked
 * suggestion, which providers are offered near a point, and what picking one stores. The test
 * builds suggestion answers with Gson and posts them itself, tied to the latest recorded
 * LoadLocationsRequest, so it decides their order and can post a stale answer late. The presenter
 * is also driven directly, in one test with a recording view and in another on the running screen
 * through mActivity.mPresenter, which skips the field and geocoding. A ProvidersOutage subscriber
 * at priority 1 turns the providers' answer into an ApiError for the retry test.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Provider;
import com.renlebex.network.ApiError;
import com.renlebex.network.requests.LoadLocationsRequest;
import com.renlebex.network.responses.LoadLocationsResponse;
import com.renlebex.network.responses.LoadProvidersResponse;
import com.renlebex.ui.mvp.contracts.FranchisesContract;
import com.renlebex.ui.mvp.presenters.FranchisesPresenter;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandIns;

/** Choosing the franchise: city search, geocoding, the providers nearby, storing the choice. */
public class FranchisesActivityTest extends TestSupport {

    private FranchisesActivity mActivity;
    private Collector mCollector;
    /**
     * A single instance for the test; tearDown unregisters it only if the test left it registered.
     */
    private final ProvidersOutage mOutage = new ProvidersOutage();

    @Before
    public void setUp() {
        mCollector = new Collector().register();
    }

    @After
    public void tearDown() {
        mCollector.unregister();
        if (EventBus.getDefault().isRegistered(mOutage)) {
            EventBus.getDefault().unregister(mOutage);
        }
    }

    private AutoCompleteTextView field() {
        return mActivity.findViewById(R.id.locationAutoCompleteTextView);
    }

    private StateLayout state() {
        return mActivity.findViewById(R.id.stateLayout);
    }

    private void startScreen() {
        mActivity = start(FranchisesActivity.class, new Intent());
    }

    private void startAndAwaitLocationPrompt() {
        startScreen();
        // The location prompt is taken as state 2 with the city field visible.
        idleUntil(() -> state().getState() == 2 && field().getVisibility() == View.VISIBLE);
    }

    /** The user taps the city field: the window goes into touch mode, as a finger puts it, and the field gets focus. */
    private void tapField() {
        // Switching the view root into touch mode and idling before the focus request makes the
        // field take focus as a touch would give it.
        mActivity.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        field().requestFocus();
    }

    /** Types into the city field and lets the screen's typing delay pass. */
    private void type(String text) {
        field().setText(text);
        // Each call moves the looper 300 ms on, so a check right after it sees whether this text
        // led to a request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private List<LoadLocationsRequest> suggestionRequests() {
        List<LoadLocationsRequest> requests = new ArrayList<>();
        for (Object event : mCollector.events) {
            if (event instanceof LoadLocationsRequest) {
                requests.add((LoadLocationsRequest) event);
            }
        }
        return requests;
    }

    /** A city suggestion as Places autocomplete sends it (no coordinates); the place id is the Places stand-in's. */
    private static String prediction(String city, String region, String placeId) {
        // The JSON is built by concatenation, so city, region and id must not contain quotes or
        // backslashes.
        return "{\"place_id\":\"" + placeId + "\",\"structured_formatting\":{\"main_text\":\"" + city
                + "\",\"secondary_text\":\"" + region + "\"}}";
    }

    /** Answers the latest suggestion request here, so that the test decides which answer comes last. */
    private LoadLocationsResponse answer(String... predictions) {
        LoadLocationsResponse response = new Gson().fromJson(
                "{\"status\":\"OK\",\"predictions\":[" + String.join(",", predictions) + "]}",
                LoadLocationsResponse.class);
        // The answer is tied to the last request recorded at the time of the call; called before
        // any request, this throws an index error.
        List<LoadLocationsRequest> requests = suggestionRequests();
        response.setRequest(requests.get(requests.size() - 1));
        EventBus.getDefault().post(response);
        return response;
    }

    /** The suggestion rows of the drop-down, as "primary / secondary". */
    private List<String> suggestions() {
        ListAdapter adapter = field().getAdapter();
        List<String> rows = new ArrayList<>();
        // Reads rows until the adapter's first null item, inflating each against a fresh
        // FrameLayout parent and joining its primary and secondary text.
        for (int i = 0; adapter != null && adapter.getItem(i) != null; i++) {
            View row = adapter.getView(i, null, new FrameLayout(mActivity));
            rows.add(((TextView) row.findViewById(R.id.primaryTextView)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.secondaryTextView)).getText());
        }
        return rows;
    }

    private RecyclerView providerList() {
        return mActivity.findViewById(R.id.recyclerView);
    }

    /** The provider rows, laid out. */
    private List<View> providerRows() {
        RecyclerView list = providerList();
        // EXACTLY specs fix the list at 480 by 800, so it creates child views only for the rows
        // that fit that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> shownProviders() {
        List<String> names = new ArrayList<>();
        for (View row : providerRows()) {
            names.add(((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        }
        return names;
    }

    private String explainer() {
        return ((TextView) mActivity.findViewById(R.id.locationsListExplainerTextView)).getText().toString();
    }

    @Test
    public void typedCityIsGeocodedAndPickingTheProviderNearbyStoresItAndOpensTheFeed() {
        startAndAwaitLocationPrompt();
        tapField();

        type("P");
        // A single letter sends no request; three letters do.
        assertTrue(suggestionRequests().isEmpty());
        type("Lon");
        assertEquals("Lon", suggestionRequests().get(0).getQuery());
        // The answer to "Lon" is kept so it can be posted again after the answer to "Portland".
        LoadLocationsResponse late = answer(prediction("London", "ON, Canada", "city-london-on-ca"));
        type("Portland");
        assertEquals("Portland", suggestionRequests().get(1).getQuery());
        answer(prediction("Portland", "OR, USA", "city-portland-or-us"),
                prediction("Portland", "ME, USA", "city-portland-me-us"));
        // The answer to an earlier query, coming late, changes nothing.
        EventBus.getDefault().post(late);
        // Only the Portland answer, tied to the latest request, fills the drop-down.
        assertEquals(Arrays.asList("Portland / OR, USA", "Portland / ME, USA"), suggestions());

        // A suggestion has no coordinates: the pick is geocoded (by the Places stand-in) first.
        field().getAdapter().getView(0, null, new FrameLayout(mActivity)).performClick();
        idleUntil(() -> providerList().getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Play & Learn Riverside"), shownProviders());
        assertEquals(mActivity.getString(R.string.showing_gymboree_locations_within_30_mile_radius), explainer());

        providerRows().get(0).performClick();
        // The pick stores the provider's id, name, phone and email under keys 201, 303, 304 and
        // 305, then starts the feed.
        assertEquals(1, PrefsUtils.getLong(201, -1));
        assertEquals("Play & Learn Riverside", PrefsUtils.getString(303));
        assertEquals("(503) 555-0140", PrefsUtils.getString(304));
        assertEquals("riverside@play-learn.example", PrefsUtils.getString(305));
        started(mActivity, FeedActivity.class);
    }

    /** Records what the presenter asks the screen to show. */
    static class ProviderChoice implements FranchisesContract.View {
        List<? extends Provider> mOffered;

        @Override
        public void askUserToSelectProvider(List<? extends Provider> providers) {
            mOffered = providers;
        }

        @Override
        public void askUserToEnterLocation() {
        }

        @Override
        public void askUserToWaitWhileWeLoadFranchises() {
        }

        @Override
        public void letUserKnowAboutError() {
        }

        @Override
        public void finish(FranchisesContract.NextStep nextStep) {
        }
    }

    @Test
    public void providersWithAVenueWithin30MilesAreOfferedNearestFirst() {
        // Around Portland (45.5152, -122.6784); 0.1 degree of latitude is about 11 km.
        ArrayList<Provider> providers = new Gson().fromJson("["
                + "{\"id\":1,\"name\":\"46 km north\",\"venues\":[{\"latitude\":45.9289,\"longitude\":-122.6784}]},"
                + "{\"id\":2,\"name\":\"far, then 11 km south\",\"venues\":["
                + "{\"latitude\":47.6062,\"longitude\":-122.3321},{\"latitude\":45.4152,\"longitude\":-122.6784}]},"
                + "{\"id\":3,\"name\":\"no venues\",\"venues\":[]},"
                + "{\"id\":4,\"name\":\"venue without coordinates\",\"venues\":[{\"name\":\"somewhere\"}]},"
                + "{\"id\":5,\"name\":\"50 km north\",\"venues\":[{\"latitude\":45.9649,\"longitude\":-122.6784}]}]",
                new TypeToken<ArrayList<Provider>>() { }.getType());
        FranchisesPresenter presenter = new FranchisesPresenter();
        ProviderChoice view = new ProviderChoice();
        presenter.attachView(view);
        // The providers are handed over directly, so no providers load is involved.
        presenter.setProviders(providers);

        // Thirty miles is about 48.3 km. A difference of 45.9289 − 45.5152 = 0.4137 degrees, about
        // 46 km, is inside that distance, and 0.4497 degrees, about 50 km, is outside it. Provider
        // 2's venue 11 km away puts it ahead of the provider 46 km away, and the providers with no
        // venues or a venue without coordinates are left out.
        presenter.userSelectedLocation(45.5152, -122.6784);

        List<String> offered = new ArrayList<>();
        for (Provider provider : view.mOffered) {
            offered.add(provider.getName());
        }
        assertEquals(Arrays.asList("far, then 11 km south", "46 km north"), offered);
    }

    @Test
    public void nothingNearbyIsSaidAndAChangedChoiceJustClosesTheList() {
        // A franchise is already stored before the screen starts, so picking one afterwards
        // finishes the screen instead of starting the feed.
        PrefsUtils.setLong(201, 2);
        startAndAwaitLocationPrompt();

        // Denver: no provider within reach.
        mActivity.mPresenter.userSelectedLocation(39.7392, -104.9903);
        assertEquals(mActivity.getString(R.string.nothing_nearby), explainer());
        assertTrue(shownProviders().isEmpty());

        mActivity.mPresenter.userSelectedLocation(45.5152, -122.6784);
        // The Portland point offers provider 1, so picking it replaces the stored id 2.
        providerRows().get(0).performClick();
        assertEquals(1, PrefsUtils.getLong(201, -1));
        assertTrue(mActivity.isFinishing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    /** Turns the providers' answer into the failure a dropped connection gives. */
    public static class ProvidersOutage {
        @Subscribe(priority = 1)
        public void onAnswer(LoadProvidersResponse answer) {
            EventBus.getDefault().cancelEventDelivery(answer);
            EventBus.getDefault().post(new ApiError(answer.getRequest()));
        }
    }

    @Test
    public void failedLoadOffersARetryThatLoadsTheProviders() {
        // Registered before the screen starts, so its first providers load fails; the test then
        // waits for state 3, the state that failure leads to.
        EventBus.getDefault().register(mOutage);
        startScreen();
        idleUntil(() -> state().getState() == 3);
        // Unregistered before the retry, so the second load succeeds and the location prompt
        // appears.
        EventBus.getDefault().unregister(mOutage);

        Button retry = state().findViewById(R.id.actionButton);
        assertEquals(mActivity.getString(R.string.retry), retry.getText().toString());
        retry.performClick();
        idleUntil(() -> state().getState() == 2 && field().getVisibility() == View.VISIBLE);
    }
}
