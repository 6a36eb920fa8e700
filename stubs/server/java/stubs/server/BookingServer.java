/*
 * Requests are matched against routes in the order the constructor registers them. A path that
 * matches a route but not its method gives 405, and a path matching none gives 404. Handlers run
 * while holding the server's lock, so calls to the shared BookingState are serialised even though
 * requests arrive on a pooled executor. A null handler result becomes an empty 204 answer.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the booking server behind GaloreService (the real one cannot be had here). It runs
 * in-process on 127.0.0.1 with the JDK's HttpServer, keeps its state in memory (BookingState) and
 * is seeded from stubs/server/booking-seed.json. It serves every path GaloreService calls, plus
 * generated images under /media/. Errors are non-2xx with {"error_code","error_message"}.
 */
public class BookingServer {

    private HttpServer mServer;
    private ExecutorService mExecutor;
    private BookingState mState;
    private String mBaseUrl;
    private final List<Route> mRoutes = new ArrayList<>();

    public BookingServer() {
        route("GET", "/v1/providers", (c, m) -> state().providers(c));
        route("GET", "/v1/events", (c, m) -> state().events(c));
        route("GET", "/v1/activities/(\\d+)", (c, m) -> state().activity(c, id(m)));
        route("GET", "/v1/instructors/(\\d+)", (c, m) -> state().instructor(c, id(m)));
        route("GET", "/v1/locations", (c, m) -> state().venues(c));
        route("GET", "/v1/locations/(\\d+)", (c, m) -> state().venue(c, id(m)));

        route("GET", "/v1/sessions/check", (c, m) -> state().checkEmail(c));
        route("POST", "/v1/sessions", (c, m) -> state().authenticate(c));
        route("POST", "/v1/sessions/account_setup", (c, m) -> state().accountSetup(c));
        route("POST", "/v1/sessions/change_password", (c, m) -> state().changePassword(c));
        route("POST", "/v1/sessions/reset_password", (c, m) -> state().resetPassword(c));
        route("POST", "/v1/sessions/install", (c, m) -> state().install(c));
        route("DELETE", "/v1/sessions/logout", (c, m) -> state().logout(c));
        route("POST", "/v1/push_registrations", (c, m) -> state().pushRegistration(c));

        route("GET", "/v1/settings", (c, m) -> state().profile(c));
        route("PATCH", "/v1/users/(\\d+)", (c, m) -> state().patchUser(c, id(m)));
        route("POST", "/v1/users/(\\d+)/avatar", (c, m) -> state().uploadAvatar(c, id(m)));
        route("DELETE", "/v1/users/destroy_avatar", (c, m) -> state().removeAvatar(c));
        route("GET", "/v1/users/sources", (c, m) -> state().paymentMethods(c));
        route("GET", "/v1/users/booking", (c, m) -> state().booking(c));
        route("GET", "/v1/users/reservations", (c, m) -> state().userReservations(c));
        route("GET", "/v1/users/waitlists", (c, m) -> state().userWaitlists(c));
        route("GET", "/v1/users/review_queue", (c, m) -> state().reviewQueue(c));
        route("GET", "/v1/users/photos", (c, m) -> state().userPhotos(c));
        route("GET", "/v1/users/charges", (c, m) -> state().charges(c));
        route("GET", "/v1/users/credits", (c, m) -> state().credits(c));

        route("POST", "/v1/kids", (c, m) -> state().createKid(c));
        route("PATCH", "/v1/kids/(\\d+)", (c, m) -> state().updateKid(c, id(m)));
        route("DELETE", "/v1/kids/(\\d+)", (c, m) -> state().removeKid(c, id(m)));
        route("POST", "/v1/caregivers", (c, m) -> state().createCaregiver(c));
        route("PATCH", "/v1/caregivers/(\\d+)", (c, m) -> state().updateCaregiver(c, id(m)));
        route("DELETE", "/v1/caregivers/(\\d+)", (c, m) -> state().removeCaregiver(c, id(m)));
        route("POST", "/v1/cards", (c, m) -> state().createCard(c));
        route("DELETE", "/v1/cards/(\\d+)", (c, m) -> state().removeCard(c, id(m)));
        route("DELETE", "/v1/bank_accounts/(\\d+)", (c, m) -> state().removeBankAccount(c, id(m)));

        route("POST", "/v1/reservations", (c, m) -> state().createReservation(c));
        route("PATCH", "/v1/reservations/(\\d+)", (c, m) -> state().updateReservation(c, id(m)));
        route("DELETE", "/v1/reservations/(\\d+)/cancel", (c, m) -> state().cancelReservation(c, id(m)));
        route("POST", "/v1/waitlists", (c, m) -> state().createWaitlist(c));
        route("PATCH", "/v1/waitlists/(\\d+)", (c, m) -> state().updateWaitlist(c, id(m)));
        route("DELETE", "/v1/waitlists/(\\d+)", (c, m) -> state().removeWaitlist(c, id(m)));

        route("GET", "/v1/store", (c, m) -> state().store(c));
        route("GET", "/v1/event_packages/(\\d+)", (c, m) -> state().eventPackage(c, id(m)));
        route("GET", "/v1/memberships/(\\d+)", (c, m) -> state().membership(c, id(m)));
        route("GET", "/v1/products/(\\d+)", (c, m) -> state().product(c, id(m)));
        route("POST", "/v1/purchases", (c, m) -> state().purchase(c));
        route("POST", "/v1/user_credits", (c, m) -> state().redeemPromoCode(c));

        route("POST", "/v1/reviews", (c, m) -> state().createReview(c));
        route("GET", "/v1/reviews", (c, m) -> state().reviews(c));
    }

    /** Starts on 127.0.0.1 at a free port, seeded afresh; returns "http://127.0.0.1:PORT/". */
    public synchronized String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mState = new BookingState(mBaseUrl);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        return mBaseUrl;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /** The base URL, "http://127.0.0.1:PORT/", or null before start(). */
    public String url() {
        return mBaseUrl;
    }

    /** Drops every change and reloads the seed (same port). */
    public synchronized void reset() {
        mState = new BookingState(mBaseUrl);
    }

    /** The live data, for tests that look behind the API (e.g. the last reset-password token). */
    public synchronized BookingState state() {
        return mState;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(exchange);
            if (call.path.startsWith("/media/")) {
                out = state().media(call.path.substring("/media/".length()));
                type = call.path.endsWith(".jpg") ? "image/jpeg" : "image/png";
            } else {
                JsonElement result = dispatch(call);
                out = result == null ? null : result.toString().getBytes(StandardCharsets.UTF_8);
                if (out == null) {
                    status = 204;
                }
            }
        } catch (ApiException e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error_code", e.code);
            error.addProperty("error_message", e.getMessage());
            out = error.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("error_code", "server_error");
            error.addProperty("error_message", String.valueOf(e));
            out = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private JsonElement dispatch(Call call) {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher m = route.pattern.matcher(call.path);
            if (m.matches()) {
                pathKnown = true;
                if (route.method.equals(call.method)) {
                    synchronized (this) {
                        return route.handler.handle(call, m);
                    }
                }
            }
        }
        throw new ApiException(pathKnown ? 405 : 404, "not_found", call.method + " " + call.path + " is not served");
    }

    private void route(String method, String regex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private static long id(Matcher m) {
        return Long.parseLong(m.group(1));
    }

    public static void main(String[] args) throws Exception {
        BookingServer booking = new BookingServer();
        PlacesServer places = new PlacesServer();
        System.out.println("booking " + booking.start());
        System.out.println("places " + places.start());
    }

    interface Handler {
        JsonElement handle(Call call, Matcher matcher);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** An error answer: HTTP status, error_code and error_message. */
    public static class ApiException extends RuntimeException {
        final int status;
        final String code;

        public ApiException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One HTTP request: method, path, repeated query values, headers and the body. */
    public static class Call {
        final String method;
        final String path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        final String contentType;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            contentType = headers.get("content-type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toByteArray();
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        public String param(String key) {
            List<String> values = query.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> params(String key) {
            List<String> values = query.get(key);
            return values == null ? new ArrayList<>() : values;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The JSON body as an object, or an empty object when there is none. */
        public JsonObject json() {
            if (body.length == 0 || contentType == null || !contentType.contains("json")) {
                return new JsonObject();
            }
            JsonElement parsed = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
    }
}
