package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for Yelp's business look-up as YelpService calls it (GET /v3/businesses/{id}, answering
 * the business in Yelp's documented shape: id, alias, name, rating, review_count, url), over the
 * few businesses in yelp-businesses.json; an unknown id gets Yelp's 404 BUSINESS_NOT_FOUND. Runs
 * on 127.0.0.1 at a free port (okhttp's MockWebServer).
 */
public class YelpServer {

    private MockWebServer mServer;
    private final Map<String, JsonObject> mBusinesses = new LinkedHashMap<>();
    private final List<String> mLookups = new ArrayList<>();

    public YelpServer() {
        for (JsonElement e : BookingState.seedFile("yelp-businesses.json").getAsJsonArray("businesses")) {
            mBusinesses.put(BookingState.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    /** Starts on 127.0.0.1 at a free port; returns "http://127.0.0.1:PORT/". */
    public synchronized String start() throws IOException {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request.getRequestUrl().encodedPath());
            }
        });
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + mServer.getPort() + "/";
    }

    /** The business ids looked up so far, oldest first. */
    public synchronized List<String> lookups() {
        return new ArrayList<>(mLookups);
    }

    private synchronized MockResponse handle(String path) {
        JsonObject business = null;
        if (path.startsWith("/v3/businesses/")) {
            String id = path.substring("/v3/businesses/".length());
            mLookups.add(id);
            business = mBusinesses.get(id);
        }
        JsonObject answer = business != null ? business : BookingState.obj("error", BookingState.obj(
                "code", "BUSINESS_NOT_FOUND", "description", "The requested business could not be found."));
        return new MockResponse().setResponseCode(business != null ? 200 : 404)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }
}
