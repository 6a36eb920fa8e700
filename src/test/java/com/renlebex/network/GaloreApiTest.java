/*
 * Checks GaloreAPI from request to answer, along with the parsers that turn raw pages into
 * responses a screen can use. Each request either goes through GaloreAPI.execute or is a
 * Gson-parsed page posted straight onto the default EventBus. A Collector registered for each test
 * then waits for the answer that belongs to that request. The cases cover several behaviours:
 * error bodies become ApiError, logout gives an empty answer, requests stay equal after a Bundle
 * round trip, late subscribers still get sticky answers, activity pages are ordered, and
 * reservations are grouped.
 */
package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renlebex.TestSupport;
import com.renlebex.TestSupport.Collector;
import com.renlebex.model.Event;
import com.renlebex.model.LeanActivity;
import com.renlebex.model.User;
import com.renlebex.network.requests.AuthenticationRequest;
import com.renlebex.network.requests.LoadProvidersRequest;
import com.renlebex.network.requests.LoadReservationRequest;
import com.renlebex.network.requests.LoadReservationsRequest;
import com.renlebex.network.requests.LogoutRequest;
import com.renlebex.network.responses.AuthenticationResponse;
import com.renlebex.network.responses.EventsPageResponse;
import com.renlebex.network.responses.LoadActivitiesResponse;
import com.renlebex.network.responses.LoadProvidersResponse;
import com.renlebex.network.responses.LoadReservationsResponse;
import com.renlebex.network.responses.ParsedReservationsResponse;
import com.renlebex.network.responses.ReservationResponse;
import com.renlebex.util.DateJsonDeserializer;
import com.renlebex.util.ReservationCard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The rules of the network layer, through GaloreAPI and the booking server stand-in. */
public class GaloreApiTest extends TestSupport {

    /**
     * Registering DateJsonDeserializer for Date turns the start_time strings in the hand-written
     * pages below into Date values that the sorting can compare.
     */
    private final Gson mGson = new GsonBuilder().registerTypeAdapter(Date.class, new DateJsonDeserializer()).create();
    private Collector mCollector;

    @Before
    public void setUp() {
        // Each test gets a fresh Collector, and tearDown unregisters it, so no collector keeps
        // catching posts made by a later test.
        mCollector = new Collector().register();
    }

    @After
    public void tearDown() {
        mCollector.unregister();
    }

    /**
     * Builds a sign-in request whose User carries only the email and the password.
     */
    private AuthenticationRequest login(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        AuthenticationRequest request = new AuthenticationRequest();
        request.setUser(user);
        return request;
    }

    @Test
    public void errorBodyBecomesApiErrorWithItsCodeAndRequest() {
        AuthenticationRequest request = login("alex.parent@example.com", "wrong-password");
        GaloreAPI.execute(request);

        // await is keyed by the request as well as the type, so the error must come back carrying
        // this same request; a wrong password is answered with status 422 and the code
        // invalid_password.
        ApiError error = mCollector.await(ApiError.class, request);
        assertEquals("invalid_password", error.getErrorCode());
        assertEquals(422, error.getHttpStatus());
    }

    @Test
    public void logoutAnswersNoContent() {
        AuthenticationRequest request = login("alex.parent@example.com", "password1");
        GaloreAPI.execute(request);
        // Signing in comes first because the logout request needs the token from the
        // authentication answer.
        String token = mCollector.await(AuthenticationResponse.class, request).getUser().getAuthenticationToken();

        LogoutRequest logout = new LogoutRequest(token);
        GaloreAPI.execute(logout);

        // An answer with no body still counts as success here and arrives as a
        // NoContent204Response.
        assertNotNull(mCollector.await(NoContent204Response.class, logout));
    }

    @Test
    public void responseIsStickyAndMatchesTheRequestAfterABundleRoundTrip() {
        LoadProvidersRequest request = new LoadProvidersRequest();
        Bundle bundle = new Bundle();
        // Writing the request into a Bundle and reading it back through a Parcel gives a different
        // object, as a screen gets when its saved state is restored.
        bundle.putSerializable("request", request);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        ApiRequest restoredRequest = (ApiRequest) restored.getSerializable("request");

        GaloreAPI.execute(request);
        // The restored copy equals the request on the response, yet two fresh requests are not
        // equal, so equality rests on something each request carries that survives serialization,
        // not on its type alone.
        assertEquals(restoredRequest, mCollector.await(LoadProvidersResponse.class, request).getRequest());
        assertNotEquals(new LoadProvidersRequest(), restoredRequest);

        // A screen that registers later still gets the response.
        LateSubscriber late = new LateSubscriber();
        // EventBus hands a sticky subscriber the last sticky event of its type as soon as it
        // registers, so this passes only if the response was posted sticky; unregistering right
        // away keeps the subscriber from catching anything later.
        EventBus.getDefault().register(late);
        EventBus.getDefault().unregister(late);
        assertEquals(restoredRequest, late.mResponse.getRequest());
    }

    public static class LateSubscriber {

        LoadProvidersResponse mResponse;

        @Subscribe(sticky = true)
        public void onResponse(LoadProvidersResponse response) {
            mResponse = response;
        }
    }

    @Test
    public void activitiesPageIsSortedByStartTimeThenTitle() {
        // Yoga starts first; Art and Ballet share a start time, so the title breaks the tie and
        // Art comes before Ballet; Music starts last, giving ids 4, 3, 2, 1.
        EventsPageResponse page = mGson.fromJson("{\"meta\":{\"page\":1,\"last_page\":true},\"activities\":["
                + "{\"id\":1,\"title\":\"Music\",\"start_time\":\"2030-01-01T11:00:00Z\"},"
                + "{\"id\":2,\"title\":\"Ballet\",\"start_time\":\"2030-01-01T10:00:00Z\"},"
                + "{\"id\":3,\"title\":\"Art\",\"start_time\":\"2030-01-01T10:00:00Z\"},"
                + "{\"id\":4,\"title\":\"Yoga\",\"start_time\":\"2030-01-01T09:00:00Z\"}]}", EventsPageResponse.class);
        LoadProvidersRequest request = new LoadProvidersRequest();
        page.setRequest(request);
        // Posting the page as the network layer would lets the parser on the bus turn it into a
        // LoadActivitiesResponse for the same request.
        EventBus.getDefault().post(page);

        List<Long> ids = new ArrayList<>();
        for (LeanActivity activity : mCollector.await(LoadActivitiesResponse.class, request).getActivities()) {
            ids.add(activity.getId());
        }
        assertEquals(List.of(4L, 3L, 2L, 1L), ids);
    }

    @Test
    public void reservationsAreGroupedUnderTheirEventAndPastOnesReversed() {
        // Reservations 11 and 13 share activity 2, 12 holds the earlier activity 1, and 14 has no
        // activities and yields no card. Upcoming, the Early group leads: 12, 11, 13. Past, the
        // groups are reversed, but 11 still precedes 13 inside its group: 11, 13, 12.
        String json = "{\"meta\":{\"page\":1,\"last_page\":true},\"reservations\":["
                + "{\"id\":11,\"activities\":[{\"id\":2,\"title\":\"Late\",\"start_time\":\"2030-01-02T10:00:00Z\"}]},"
                + "{\"id\":12,\"activities\":[{\"id\":1,\"title\":\"Early\",\"start_time\":\"2030-01-01T10:00:00Z\"}]},"
                + "{\"id\":13,\"activities\":[{\"id\":2,\"title\":\"Late\",\"start_time\":\"2030-01-02T10:00:00Z\"}]},"
                + "{\"id\":14}]}";
        assertEquals(List.of(12L, 11L, 13L), parsedReservationIds(json, false));
        assertEquals(List.of(11L, 13L, 12L), parsedReservationIds(json, true));
    }

    @Test
    public void aSeriesReservationLoadsForTheSeriesOfTheReservationsList() {
        signIn("sam.lee@example.com", "secret123");
        LoadReservationsRequest list = new LoadReservationsRequest(false);
        GaloreAPI.execute(list);
        // The first card of the upcoming list holds the series reservation, and its event is
        // passed on unchanged to the single-reservation load.
        Event series = mCollector.await(ParsedReservationsResponse.class, list).getReservationCards().get(0).getEvent();

        // With only the event given and null for the other argument, the answer must still name
        // event 401 and reservation 5003 from the server data.
        LoadReservationRequest request = new LoadReservationRequest(series, null);
        GaloreAPI.execute(request);
        ReservationResponse response = mCollector.await(ReservationResponse.class, request);
        assertEquals(Long.valueOf(401), response.getEvent().getId());
        assertEquals(Long.valueOf(5003), response.getReservation().getId());
    }

    private List<Long> parsedReservationIds(String json, boolean past) {
        LoadReservationsResponse response = mGson.fromJson(json, LoadReservationsResponse.class);
        LoadReservationsRequest request = new LoadReservationsRequest(past);
        response.setRequest(request);
        EventBus.getDefault().post(response);

        ParsedReservationsResponse parsed = mCollector.await(ParsedReservationsResponse.class, request);
        // assertSame rather than equals: the parsed response must carry the very request instance
        // that was set on the raw page.
        assertSame(request, parsed.getRequest());
        List<Long> ids = new ArrayList<>();
        for (ReservationCard card : parsed.getReservationCards()) {
            ids.add(card.getReservationId());
        }
        return ids;
    }
}
