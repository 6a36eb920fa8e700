/*
 * Serves autocomplete and geocode-by-place-id requests from the seeded city list: handle() routes
 * by path, autocomplete inputs are trimmed, lowercased and recorded for queries(), and placeId()
 * links the two endpoints; url() stays null until start() runs.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for Google Places as GoogleMapsService calls it: city autocomplete
 * (/maps/api/place/autocomplete/json, answers {"predictions":[…],"status"}) and geocoding by
 * place id (/maps/api/geocode/json, answers {"results":[…],"status"}), in Google's documented
 * shapes, over the small city list in places-cities.json. Runs on 127.0.0.1 at a free port (okhttp's
 * MockWebServer, which like Google takes the raw '|' of the app's components parameter).
 */
public class PlacesServer {

    private MockWebServer mServer;
    private String mBaseUrl;
    private final List<JsonObject> mCities = new ArrayList<>();
    private final List<String> mQueries = new ArrayList<>();

    public PlacesServer() {
        for (JsonElement e : BookingState.seedFile("places-cities.json").getAsJsonArray("cities")) {
            mCities.add(e.getAsJsonObject());
        }
    }

    /** Starts on 127.0.0.1 at a free port; returns "http://127.0.0.1:PORT/". */
    public synchronized String start() throws IOException {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request.getRequestUrl());
            }
        });
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getPort() + "/";
        return mBaseUrl;
    }

    public synchronized void stop() {
        if (mServer != null) {
            try {
                mServer.shutdown();
            } catch (IOException ignored) {
                // already down
            }
            mServer = null;
        }
    }

    public String url() {
        return mBaseUrl;
    }

    /** The inputs of every autocomplete call so far, oldest first. */
    public synchronized List<String> queries() {
        return new ArrayList<>(mQueries);
    }

    private MockResponse handle(HttpUrl call) {
        JsonObject answer;
        int status = 200;
        // No key parameter is checked, unlike Google, which answers REQUEST_DENIED when the API
        // key is missing.
        if (call.encodedPath().equals("/maps/api/place/autocomplete/json")) {
            answer = autocomplete(call);
        } else if (call.encodedPath().equals("/maps/api/geocode/json")) {
            answer = geocode(call);
        } else {
            status = 404;
            answer = BookingState.obj("status", "NOT_FOUND");
        }
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }

    private synchronized JsonObject autocomplete(HttpUrl call) {
        String input = call.queryParameter("input") == null ? "" : call.queryParameter("input").trim().toLowerCase(Locale.US);
        mQueries.add(input);
        if (input.isEmpty()) {
            return BookingState.obj("predictions", new JsonArray(), "status", "INVALID_REQUEST");
        }
        List<String> countries = new ArrayList<>();
        String components = call.queryParameter("components");
        if (components != null) {
            for (String part : components.split("\\|")) {
                if (part.startsWith("country:")) {
                    countries.add(part.substring(8).toUpperCase(Locale.US));
                }
            }
        }
        JsonArray predictions = new JsonArray();
        for (JsonObject city : mCities) {
            String description = description(city);
            String lower = description.toLowerCase(Locale.US);
            // Matches only as a prefix at word starts of "name, region, country name", unlike
            // Google's looser matching.
            boolean wordStart = lower.startsWith(input) || lower.contains(" " + input);
            if (wordStart && (countries.isEmpty() || countries.contains(BookingState.str(city, "country"))) && predictions.size() < 5) {
                JsonObject p = BookingState.obj("description", description, "place_id", placeId(city));
                p.add("structured_formatting", BookingState.obj("main_text", BookingState.str(city, "name"),
                        "secondary_text", BookingState.str(city, "region") + ", " + BookingState.str(city, "country_name")));
                JsonArray types = new JsonArray();
                types.add("locality");
                types.add("political");
                types.add("geocode");
                p.add("types", types);
                predictions.add(p);
            }
        }
        return BookingState.obj("predictions", predictions, "status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    private synchronized JsonObject geocode(HttpUrl call) {
        String placeId = call.queryParameter("place_id");
        JsonArray results = new JsonArray();
        for (JsonObject city : mCities) {
            if (placeId(city).equals(placeId)) {
                JsonObject r = BookingState.obj("formatted_address", description(city), "place_id", placeId(city));
                JsonArray parts = new JsonArray();
                parts.add(component(BookingState.str(city, "name"), BookingState.str(city, "name"), "locality"));
                parts.add(component(BookingState.str(city, "region"), BookingState.str(city, "region"), "administrative_area_level_1"));
                parts.add(component(BookingState.str(city, "country_name"), BookingState.str(city, "country"), "country"));
                r.add("address_components", parts);
                // Geometry carries no viewport, unlike Google's geocoding results.
                r.add("geometry", BookingState.obj("location", BookingState.obj("lat", city.get("lat"), "lng", city.get("lng")),
                        "location_type", "APPROXIMATE"));
                JsonArray types = new JsonArray();
                types.add("locality");
                types.add("political");
                r.add("types", types);
                results.add(r);
            }
        }
        if (placeId == null) {
            return BookingState.obj("results", results, "status", "INVALID_REQUEST");
        }
        return BookingState.obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject c = BookingState.obj("long_name", longName, "short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        c.add("types", types);
        return c;
    }

    private static String description(JsonObject city) {
        return BookingState.str(city, "name") + ", " + BookingState.str(city, "region") + ", " + BookingState.str(city, "country_name");
    }

    /**
     * Readable ids built from city fields, unlike Google's opaque place ids.
     */
    private static String placeId(JsonObject city) {
        return ("city-" + BookingState.str(city, "name") + "-" + BookingState.str(city, "region") + "-" + BookingState.str(city, "country"))
                .toLowerCase(Locale.US).replace(' ', '-');
    }
}
