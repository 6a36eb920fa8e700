/*
 * Answers each Call that BookingServer routes here with a JsonObject read from and written to the
 * shared maps, or throws ApiException with a status, code and message. The constructor must run
 * first: it turns seed day offsets into _start and _end milliseconds, expands each series into one
 * activity per session and stamps created_at. createReservation goes through pay, which records
 * membership and pass uses and calls charge to spend credits and record the charge.
 * cancelReservation's refund restores those credits, and activeUses skips canceled reservations,
 * which frees their uses. Answers pass through the Json views, which copy records with pub, and
 * lists are paged by slice and meta.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.server.BookingServer.ApiException;
import stubs.server.BookingServer.Call;

/**
 * Data and rules of the booking-server stand-in (see BookingServer): accounts and sessions, kids,
 * caregivers and payment sources per user, the catalogue (providers, venues, organizations,
 * instructors, activities, series, store items), reservations that take spots, waitlists, charges,
 * credits, promo codes and reviews. Everything lives in plain maps of Gson objects and is seeded
 * from booking-seed.json; keys starting with "_" are the stand-in's own and never sent. Times in
 * the seed are day offsets from today in the JVM's time zone. Callers synchronize.
 */
public class BookingState {

    /** How every instant is sent (ISO 8601 in UTC, "…Z"); wall-clock times have no offset; birthdays are "yyyy-MM-dd". */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    public static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    public static final int PAGE_SIZE = 20;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] DAYS = {"saturday", "sunday", "monday", "tuesday", "wednesday", "thursday", "friday"};

    private final String mBase;
    private final ZoneId mZone = ZoneId.systemDefault();
    private final LocalDate mToday = LocalDate.now(mZone);
    private long mNextId = 100000;

    final Map<Long, JsonObject> providers = new LinkedHashMap<>();
    final Map<Long, JsonObject> venues = new LinkedHashMap<>();
    final Map<Long, JsonObject> organizations = new LinkedHashMap<>();
    final Map<Long, JsonObject> instructors = new LinkedHashMap<>();
    final Map<Long, JsonObject> activities = new LinkedHashMap<>();
    final Map<Long, JsonObject> series = new LinkedHashMap<>();
    final Map<Long, JsonObject> memberships = new LinkedHashMap<>();
    final Map<Long, JsonObject> eventPackages = new LinkedHashMap<>();
    final Map<Long, JsonObject> products = new LinkedHashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<Long, JsonObject> reservations = new LinkedHashMap<>();
    final Map<Long, JsonObject> waitlists = new LinkedHashMap<>();
    final Map<Long, JsonObject> charges = new LinkedHashMap<>();
    final Map<Long, JsonObject> credits = new LinkedHashMap<>();
    final Map<Long, JsonObject> reviews = new LinkedHashMap<>();
    /** Bought class passes and memberships: {_user,_provider,_package|_membership,...}. */
    final Map<Long, JsonObject> holdings = new LinkedHashMap<>();
    final Map<String, JsonObject> promoCodes = new LinkedHashMap<>();
    final Map<String, JsonObject> pendingAccounts = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> resetTokens = new HashMap<>();
    final Map<String, String> sentResetTokens = new HashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final List<JsonObject> pushRegistrations = new ArrayList<>();
    final List<JsonObject> installs = new ArrayList<>();
    private final JsonObject mSignupCredit;

    public BookingState(String baseUrl) {
        mBase = baseUrl;
        JsonObject seed = expandMedia(seedFile("booking-seed.json")).getAsJsonObject();
        load(seed, "providers", providers);
        load(seed, "venues", venues);
        load(seed, "organizations", organizations);
        load(seed, "instructors", instructors);
        load(seed, "memberships", memberships);
        load(seed, "event_packages", eventPackages);
        load(seed, "products", products);
        load(seed, "activities", activities);
        for (JsonObject a : activities.values()) {
            setTimes(a, (int) num(a, "_day", 0), str(a, "_time"));
        }
        load(seed, "series", series);
        for (JsonObject s : series.values()) {
            JsonArray ids = new JsonArray();
            int index = 0;
            for (JsonElement e : s.getAsJsonArray("_sessions")) {
                JsonObject seedSession = e.getAsJsonObject();
                JsonObject session = new JsonObject();
                for (Map.Entry<String, JsonElement> x : s.entrySet()) {
                    if (!x.getKey().equals("_sessions") && !x.getKey().equals("id")) {
                        session.add(x.getKey(), x.getValue().deepCopy());
                    }
                }
                session.addProperty("id", num(seedSession, "id", 0));
                session.addProperty("_series", num(s, "id", 0));
                session.addProperty("_index", ++index);
                setTimes(session, (int) num(seedSession, "_day", 0), str(seedSession, "_time"));
                activities.put(num(session, "id", 0), session);
                ids.add(num(session, "id", 0));
            }
            s.add("_session_ids", ids);
            s.addProperty("_start", num(activities.get(ids.get(0).getAsLong()), "_start", 0));
            s.addProperty("_end", num(activities.get(ids.get(ids.size() - 1).getAsLong()), "_end", 0));
        }
        load(seed, "users", users);
        for (JsonObject u : users.values()) {
            for (JsonElement kid : u.getAsJsonArray("kids")) {
                JsonObject k = kid.getAsJsonObject();
                k.addProperty("birthday", mToday.minusMonths(num(k, "_months_old", 24)).toString());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("pending_accounts")) {
            pendingAccounts.put(str(e.getAsJsonObject(), "email"), e.getAsJsonObject());
        }
        load(seed, "reservations", reservations);
        for (JsonObject r : reservations.values()) {
            r.add("_activities", r.has("_series") ? series.get(num(r, "_series", 0)).get("_session_ids").deepCopy()
                    : longArray(List.of(num(r, "_activity", 0))));
        }
        load(seed, "waitlists", waitlists);
        load(seed, "charges", charges);
        load(seed, "user_credits", credits);
        load(seed, "reviews", reviews);
        for (Map<Long, JsonObject> map : List.of(reservations, waitlists, charges, reviews)) {
            for (JsonObject o : map.values()) {
                o.addProperty("created_at", fmt(at((int) num(o, "_day_created", 0), "12:00")));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("promo_codes")) {
            promoCodes.put(str(e.getAsJsonObject(), "code").toUpperCase(Locale.US), e.getAsJsonObject());
        }
        mSignupCredit = seed.getAsJsonObject("signup_credit");
    }

    // ------------------------------------------------------------------ sessions and accounts

    public String lastResetPasswordToken(String email) {
        return sentResetTokens.get(email.trim().toLowerCase(Locale.US));
    }

    /** The waitlist entry (the stand-in's own record) that a user holds for an activity or series, or null. */
    public JsonObject waitlist(String email, long eventId) {
        for (JsonObject w : waitlists.values()) {
            if (num(w, "_user", 0) == num(userByEmail(email(email)), "id", 0) && num(eventOfWaitlist(w), "id", 0) == eventId) {
                return w.deepCopy();
            }
        }
        return null;
    }

    JsonObject checkEmail(Call c) {
        String email = email(c.param("email"));
        JsonObject r = new JsonObject();
        r.addProperty("email", email);
        JsonObject pending = pendingAccounts.get(email);
        JsonObject user = userByEmail(email);
        if (pending != null) {
            r.addProperty("authentication_type", num(pending, "authentication_type", 3));
            r.addProperty("reset_password_token", str(pending, "reset_password_token"));
        } else if (user != null && user.has("_platform_message")) {
            r.addProperty("authentication_type", 5);
            r.addProperty("message", str(user, "_platform_message"));
        } else {
            r.addProperty("authentication_type", user != null ? 2 : 1);
        }
        return r;
    }

    JsonObject authenticate(Call c) {
        JsonObject body = c.json();
        if (!body.has("user")) {
            JsonObject u = requireUser(c);
            return obj("user", userJson(u, c.header("Authentication-Token")));
        }
        JsonObject part = body.getAsJsonObject("user");
        String email = email(str(part, "email"));
        String password = str(part, "password");
        if (flag(body, "signup")) {
            if (userByEmail(email) != null || pendingAccounts.containsKey(email)) {
                throw new ApiException(422, "email_taken", "An account with " + email + " already exists.");
            }
            checkNewPassword(password, password);
            JsonObject u = newUser(email, str(part, "first_name"), str(part, "last_name"), password, null);
            JsonObject credit = null;
            if (mSignupCredit != null) {
                Long provider = providerScope(c);
                credit = addCredit(u, mSignupCredit, provider != null ? provider : num(mSignupCredit, "_provider", 0));
            }
            return authResponse(u, credit);
        }
        JsonObject u = userByEmail(email);
        if (u == null) {
            throw new ApiException(404, "not_found", "There is no account for " + email + ".");
        }
        if (!str(u, "_password").equals(password)) {
            throw new ApiException(422, "invalid_password", "The password is not right.");
        }
        u.remove("_platform_message");
        return authResponse(u, null);
    }

    JsonObject accountSetup(Call c) {
        JsonObject body = c.json();
        String token = str(body, "reset_password_token");
        JsonObject pending = null;
        for (JsonObject p : pendingAccounts.values()) {
            if (token != null && token.equals(str(p, "reset_password_token"))) {
                pending = p;
            }
        }
        if (pending == null) {
            throw new ApiException(422, "invalid_password_token", "This link has expired.");
        }
        JsonObject part = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
        checkNewPassword(str(part, "password"), str(part, "password_confirmation"));
        String first = part.has("first_name") ? str(part, "first_name") : str(pending, "first_name");
        String last = part.has("last_name") ? str(part, "last_name") : str(pending, "last_name");
        pendingAccounts.remove(str(pending, "email"));
        JsonObject u = newUser(str(pending, "email"), first, last, str(part, "password"), num(pending, "_provider", 0));
        JsonObject credit = null;
        if (num(pending, "_credit", 0) > 0) {
            JsonObject gift = obj("amount", num(pending, "_credit", 0), "code", "GIFT");
            gift.add("eligible_types", strings("Activity", "Series", "EventPackage", "Membership", "Product"));
            credit = addCredit(u, gift, num(pending, "_provider", 0));
        }
        return authResponse(u, credit);
    }

    JsonObject changePassword(Call c) {
        JsonObject body = c.json();
        String email = resetTokens.get(string(find(body, "reset_password_token")));
        if (email == null) {
            throw new ApiException(422, "invalid_password_token", "This link has expired.");
        }
        checkNewPassword(str(body, "password"), str(body, "password_confirmation"));
        JsonObject u = userByEmail(email);
        u.addProperty("_password", str(body, "password"));
        resetTokens.values().removeIf(email::equals);
        return authResponse(u, null);
    }

    JsonObject resetPassword(Call c) {
        String email = email(string(find(c.json(), "email")));
        if (userByEmail(email) == null) {
            throw new ApiException(404, "invalid_email", "There is no account for " + email + ".");
        }
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, email);
        sentResetTokens.put(email, token);
        return obj("success", true);
    }

    JsonObject install(Call c) {
        installs.add(c.json());
        return obj("success", true);
    }

    JsonElement logout(Call c) {
        String token = c.header("Authentication-Token");
        if (token == null || tokens.remove(token) == null) {
            throw new ApiException(401, "invalid_authentication_token", "Not signed in.");
        }
        return null;
    }

    JsonObject pushRegistration(Call c) {
        JsonObject u = currentUser(c);
        JsonObject registration = c.json().has("push_registration") ? c.json().getAsJsonObject("push_registration") : new JsonObject();
        registration.addProperty("_user", u == null ? null : num(u, "id", 0));
        pushRegistrations.add(registration);
        return obj("success", true);
    }

    private JsonObject authResponse(JsonObject u, JsonObject credit) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, num(u, "id", 0));
        JsonObject r = obj("user", userJson(u, token));
        if (credit != null) {
            r.add("user_credit", creditJson(credit));
        }
        return r;
    }

    private JsonObject newUser(String email, String first, String last, String password, Long provider) {
        if (!EMAIL.matcher(email).matches()) {
            throw new ApiException(422, "invalid_email", email + " is not an email address.");
        }
        JsonObject u = obj("id", nextId(), "email", email, "first_name", first, "last_name", last, "_password", password);
        for (String list : new String[]{"kids", "caregivers", "cards", "bank_accounts"}) {
            u.add(list, new JsonArray());
        }
        u.add("permission", obj("push", true, "text", false, "reminder_email", true, "automated_email", true, "newsletter", false));
        u.add("_providers", provider == null || provider == 0 ? new JsonArray() : longArray(List.of(provider)));
        users.put(num(u, "id", 0), u);
        return u;
    }

    private static void checkNewPassword(String password, String confirmation) {
        if (password == null || password.length() < 8) {
            throw new ApiException(422, "invalid_password", "The password needs at least 8 characters.");
        }
        if (!password.equals(confirmation)) {
            throw new ApiException(422, "invalid_password", "The passwords do not match.");
        }
    }

    // ------------------------------------------------------------------ the signed-in user

    JsonObject profile(Call c) {
        return obj("user", userJson(requireUser(c), c.header("Authentication-Token")));
    }

    JsonObject paymentMethods(Call c) {
        return profile(c);
    }

    JsonObject patchUser(Call c, long id) {
        JsonObject u = requireUser(c);
        if (num(u, "id", 0) != id) {
            throw new ApiException(403, "forbidden", "You can only change your own account.");
        }
        JsonObject body = c.json();
        if (body.has("user")) {
            JsonObject part = body.getAsJsonObject("user");
            if (part.has("email")) {
                String email = email(str(part, "email"));
                JsonObject other = userByEmail(email);
                if (!EMAIL.matcher(email).matches()) {
                    throw new ApiException(422, "invalid_email", email + " is not an email address.");
                }
                if (other != null && other != u) {
                    throw new ApiException(422, "email_taken", "An account with " + email + " already exists.");
                }
                u.addProperty("email", email);
            }
            for (String key : new String[]{"first_name", "last_name", "phone"}) {
                if (part.has(key)) {
                    u.add(key, part.get(key));
                }
            }
        }
        if (body.has("permission")) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("permission").entrySet()) {
                u.getAsJsonObject("permission").add(e.getKey(), e.getValue());
            }
        }
        if (body.has("primary_card_id")) {
            ownItem(u, "cards", num(body, "primary_card_id", 0));
            u.add("primary_card_id", body.get("primary_card_id"));
            u.add("primary_bank_account_id", JsonNull.INSTANCE);
        }
        if (body.has("primary_bank_account_id")) {
            ownItem(u, "bank_accounts", num(body, "primary_bank_account_id", 0));
            u.add("primary_bank_account_id", body.get("primary_bank_account_id"));
            u.add("primary_card_id", JsonNull.INSTANCE);
        }
        return obj("user", userJson(u, c.header("Authentication-Token")));
    }

    JsonObject uploadAvatar(Call c, long id) {
        JsonObject u = requireUser(c);
        if (num(u, "id", 0) != id) {
            throw new ApiException(403, "forbidden", "You can only change your own photo.");
        }
        String name = "avatar-" + id + "-" + nextId() + ".jpg";
        media.put(name, filePart(c));
        u.addProperty("avatar_small", mBase + "media/" + name);
        u.addProperty("avatar_thumb", mBase + "media/" + name);
        return obj("user", userJson(u, c.header("Authentication-Token")));
    }

    JsonObject removeAvatar(Call c) {
        JsonObject u = requireUser(c);
        u.remove("avatar_small");
        u.remove("avatar_thumb");
        return obj("success", true);
    }

    JsonObject createKid(Call c) {
        return obj("kid", pub(addPerson(requireUser(c), "kids", part(c.json(), "kid"))));
    }

    JsonObject updateKid(Call c, long id) {
        JsonObject kid = ownItem(requireUser(c), "kids", id);
        merge(kid, part(c.json(), "kid"));
        return obj("kid", pub(kid));
    }

    JsonObject removeKid(Call c, long id) {
        removeItem(requireUser(c), "kids", id);
        return obj("success", true);
    }

    JsonObject createCaregiver(Call c) {
        return obj("caregiver", pub(addPerson(requireUser(c), "caregivers", part(c.json(), "caregiver"))));
    }

    JsonObject updateCaregiver(Call c, long id) {
        JsonObject caregiver = ownItem(requireUser(c), "caregivers", id);
        merge(caregiver, part(c.json(), "caregiver"));
        return obj("caregiver", pub(caregiver));
    }

    JsonObject removeCaregiver(Call c, long id) {
        removeItem(requireUser(c), "caregivers", id);
        return obj("success", true);
    }

    JsonObject createCard(Call c) {
        JsonObject u = requireUser(c);
        JsonObject part = part(c.json(), "card");
        String token = str(part, "stripe_token");
        if (token == null || token.isEmpty()) {
            throw new ApiException(422, "invalid_card", "The card could not be verified.");
        }
        JsonObject card = obj("id", nextId(), "brand", part.has("brand") ? str(part, "brand") : "Visa",
                "last4", part.has("last4") ? str(part, "last4") : token.substring(Math.max(0, token.length() - 4)),
                "chargeable", !token.toLowerCase(Locale.US).contains("decline"));
        for (String key : new String[]{"exp_month", "exp_year"}) {
            if (part.has(key)) {
                card.add(key, part.get(key));
            }
        }
        u.getAsJsonArray("cards").add(card);
        if (num(u, "primary_card_id", 0) == 0 && num(u, "primary_bank_account_id", 0) == 0) {
            u.addProperty("primary_card_id", num(card, "id", 0));
        }
        JsonObject r = obj("user", userJson(u, null));
        for (JsonElement e : r.getAsJsonObject("user").getAsJsonArray("cards")) {
            if (num(e.getAsJsonObject(), "id", 0) == num(card, "id", 0)) {
                r.add("card", e);
            }
        }
        return r;
    }

    JsonObject removeCard(Call c, long id) {
        JsonObject u = requireUser(c);
        removeItem(u, "cards", id);
        if (num(u, "primary_card_id", 0) == id) {
            JsonArray cards = u.getAsJsonArray("cards");
            u.add("primary_card_id", cards.size() == 0 ? JsonNull.INSTANCE : cards.get(0).getAsJsonObject().get("id"));
        }
        return new JsonObject();
    }

    JsonObject removeBankAccount(Call c, long id) {
        JsonObject u = requireUser(c);
        removeItem(u, "bank_accounts", id);
        if (num(u, "primary_bank_account_id", 0) == id) {
            u.add("primary_bank_account_id", JsonNull.INSTANCE);
        }
        return new JsonObject();
    }

    private JsonObject addPerson(JsonObject u, String list, JsonObject fields) {
        if (str(fields, "first_name") == null || str(fields, "first_name").trim().isEmpty()) {
            throw new ApiException(422, "invalid_first_name", "A first name is needed.");
        }
        JsonObject person = obj("id", nextId());
        merge(person, fields);
        u.getAsJsonArray(list).add(person);
        return person;
    }

    private static void merge(JsonObject target, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().startsWith("_")) {
                target.add(e.getKey(), e.getValue());
            }
        }
    }

    // ------------------------------------------------------------------ catalogue

    /** Adds a class like the given one, that many days later and with its own title (for tests that need many classes). */
    public void addActivityLike(long id, int days, String title) {
        JsonObject a = activities.get(id).deepCopy();
        a.addProperty("id", nextId());
        a.addProperty("title", title);
        setTimes(a, (int) num(a, "_day", 0) + days, str(a, "_time"));
        activities.put(num(a, "id", 0), a);
    }

    JsonObject providers(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject p : providers.values()) {
            JsonObject r = providerJson(p);
            JsonArray vs = new JsonArray();
            for (JsonObject v : venues.values()) {
                if (num(v, "_provider", 0) == num(p, "id", 0)) {
                    vs.add(venueJson(v));
                }
            }
            r.add("venues", vs);
            list.add(r);
        }
        return obj("providers", list);
    }

    JsonObject events(Call c) {
        JsonObject u = currentUser(c);
        List<JsonObject> found = matchingActivities(c, providerScope(c));
        int page = page(c);
        int count = count(c);
        List<JsonObject> slice = slice(found, page, count);
        JsonObject r = obj("activities", activityList(slice, u), "series", seriesOf(slice, u));
        r.add("meta", meta(page, found.size(), count));
        return r;
    }

    JsonObject activity(Call c, long id) {
        JsonObject a = activities.get(id);
        if (a == null) {
            throw new ApiException(404, "not_found", "This class no longer exists.");
        }
        return obj("activity", activityJson(a, currentUser(c), true, true));
    }

    JsonObject instructor(Call c, long id) {
        JsonObject i = instructors.get(id);
        if (i == null) {
            throw new ApiException(404, "not_found", "This instructor no longer exists.");
        }
        JsonObject r = instructorJson(i);
        JsonArray orgs = new JsonArray();
        for (long o : longs(i, "_organizations")) {
            orgs.add(organizationJson(organizations.get(o)));
        }
        r.add("organizations", orgs);
        r.add("reviews", latestReviews("Instructor", id));
        return withEvents(c, "instructor", r, a -> longs(a, "_instructors").contains(id));
    }

    JsonObject venues(Call c) {
        Set<Long> wanted = new LinkedHashSet<>();
        for (String s : c.params("location_ids[]")) {
            wanted.add(Long.parseLong(s));
        }
        Long provider = providerScope(c);
        List<JsonObject> found = matchingActivities(c, provider);
        JsonArray list = new JsonArray();
        for (JsonObject v : venues.values()) {
            long id = num(v, "id", 0);
            if ((provider != null && num(v, "_provider", 0) != provider) || (!wanted.isEmpty() && !wanted.contains(id))) {
                continue;
            }
            List<JsonObject> here = new ArrayList<>();
            for (JsonObject a : found) {
                if (num(a, "_venue", 0) == id) {
                    here.add(a);
                }
            }
            if (!here.isEmpty() || wanted.contains(id)) {
                JsonObject r = venueJson(v);
                r.add("activities", activityList(here, currentUser(c)));
                r.add("series", seriesOf(here, currentUser(c)));
                list.add(r);
            }
        }
        return obj("locations", list);
    }

    JsonObject venue(Call c, long id) {
        JsonObject v = venues.get(id);
        if (v == null) {
            throw new ApiException(404, "not_found", "This location no longer exists.");
        }
        JsonObject r = venueJson(v);
        r.add("reviews", latestReviews("Location", id));
        return withEvents(c, "location", r, a -> num(a, "_venue", 0) == id);
    }

    private JsonObject withEvents(Call c, String key, JsonObject holder, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : upcoming()) {
            if (test.test(a)) {
                found.add(a);
            }
        }
        int page = page(c);
        int count = count(c);
        List<JsonObject> slice = slice(found, page, count);
        holder.add("activities", activityList(slice, currentUser(c)));
        holder.add("series", seriesOf(slice, currentUser(c)));
        JsonObject r = obj(key, holder);
        r.add("meta", meta(page, found.size(), count));
        return r;
    }

    /** Upcoming activities (sessions included) that match the feed's query, by start time then title. */
    private List<JsonObject> matchingActivities(Call c, Long provider) {
        String search = c.param("search");
        List<String> months = c.params("months[]");
        Set<String> dates = new LinkedHashSet<>(c.params("dates[]"));
        Set<DayOfWeek> days = new LinkedHashSet<>();
        for (String d : c.params("day[]")) {
            days.add(dayOfWeek(d));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : upcoming()) {
            if (provider != null && num(a, "_provider", 0) != provider) {
                continue;
            }
            if (search != null && !search.trim().isEmpty() && !matchesSearch(a, search.trim().toLowerCase(Locale.US))) {
                continue;
            }
            if (!months.isEmpty() && !matchesAges(a, months)) {
                continue;
            }
            ZonedDateTime start = Instant.ofEpochMilli(num(a, "_start", 0)).atZone(mZone);
            if (!dates.isEmpty() && !dates.contains(start.toLocalDate().toString())) {
                continue;
            }
            if (!days.isEmpty() && !days.contains(start.getDayOfWeek())) {
                continue;
            }
            found.add(a);
        }
        return found;
    }

    private List<JsonObject> upcoming() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : activities.values()) {
            if (num(a, "_end", 0) > now()) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject a) -> num(a, "_start", 0)).thenComparing(a -> str(a, "title")));
        return list;
    }

    private boolean matchesSearch(JsonObject a, String search) {
        StringBuilder text = new StringBuilder();
        text.append(str(a, "title")).append(' ').append(str(a, "about")).append(' ').append(str(a, "category")).append(' ').append(a.get("tags"));
        text.append(' ').append(str(venues.get(num(a, "_venue", 0)), "name"));
        for (long o : longs(a, "_organizations")) {
            text.append(' ').append(str(organizations.get(o), "name"));
        }
        for (long i : longs(a, "_instructors")) {
            text.append(' ').append(str(instructors.get(i), "first_name")).append(' ').append(str(instructors.get(i), "last_name"));
        }
        String haystack = text.toString().toLowerCase(Locale.US);
        for (String word : search.split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** months[] holds pairs of age bounds in months; an activity matches when its age range overlaps one. */
    private static boolean matchesAges(JsonObject a, List<String> months) {
        long min = num(a, "_min_age", 0);
        long max = num(a, "_max_age", 1200);
        for (int i = 0; i + 1 < months.size(); i += 2) {
            if (min <= Long.parseLong(months.get(i + 1).trim()) && max >= Long.parseLong(months.get(i).trim())) {
                return true;
            }
        }
        return false;
    }

    private static DayOfWeek dayOfWeek(String value) {
        String v = value.trim().toLowerCase(Locale.US);
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i].equals(v) || DAYS[i].substring(0, 3).equals(v) || String.valueOf(i).equals(v)) {
                return DayOfWeek.valueOf(DAYS[i].toUpperCase(Locale.US));
            }
        }
        throw new ApiException(422, "invalid_day", value + " is not a day of the week.");
    }

    // ------------------------------------------------------------------ bookings

    JsonObject booking(Call c) {
        JsonObject u = requireUser(c);
        for (String key : new String[]{"event_package_id", "membership_id", "product_id"}) {
            if (c.param(key) != null) {
                JsonObject item = storeItem(key, Long.parseLong(c.param(key)));
                JsonArray applying = new JsonArray();
                for (JsonElement credit : creditList(u)) {
                    if (applies(credits.get(num(credit.getAsJsonObject(), "id", 0)), num(item, "_provider", 0), itemType(key))) {
                        applying.add(credit);
                    }
                }
                JsonObject r = obj("user", userJson(u, null), "user_credits", applying);
                r.add(key.substring(0, key.length() - 3), storeJson(key, item));
                return r;
            }
        }
        JsonObject activity = c.param("activity_id") == null ? null : activities.get(Long.parseLong(c.param("activity_id")));
        JsonObject s = c.param("series_id") == null ? null : series.get(Long.parseLong(c.param("series_id")));
        if (activity == null && s == null) {
            throw new ApiException(404, "not_found", "This class no longer exists.");
        }
        return bookingJson(u, activity, activity == null ? s : null, null);
    }

    JsonObject createReservation(Call c) {
        JsonObject u = requireUser(c);
        JsonObject body = part(c.json(), "reservation");
        JsonObject event = eventOf(body);
        JsonObject target = seriesOf(event) != null ? seriesOf(event) : event;
        if (flag(target, "canceled")) {
            throw new ApiException(422, "event_canceled", "This class was canceled.");
        }
        if (purchasableEnd(target) <= now()) {
            throw new ApiException(422, "not_purchasable", "This class can no longer be booked.");
        }
        if (activeReservation(u, target) != null) {
            throw new ApiException(422, "already_reserved", "You already have a reservation for this class; change it instead.");
        }
        List<Long> kids = ownIds(u, "kids", longs(body, "kid_ids"));
        int tickets = (int) num(body, "ticket_spots", 0);
        int spots = spotsFor(target, kids.size(), tickets);
        if (spots == 0) {
            throw new ApiException(422, "no_attendees", "Choose who is coming.");
        }
        if (spots > num(target, "max_spots_per_reservation", Long.MAX_VALUE)) {
            throw new ApiException(422, "too_many_spots", "At most " + num(target, "max_spots_per_reservation", 0) + " per reservation.");
        }
        if (spotsLeft(target) < spots) {
            throw new ApiException(422, "event_full", "There are not enough spots left; you can join the waitlist.");
        }
        JsonObject r = obj("id", nextId(), "_user", num(u, "id", 0), "created_at", fmt(now()));
        if (series.containsValue(target)) {
            r.addProperty("_series", num(target, "id", 0));
        }
        r.add("_activities", longArray(remainingIds(target)));
        r.add("_kids", longArray(kids));
        r.add("_caregivers", longArray(ownIds(u, "caregivers", longs(body, "caregiver_ids"))));
        r.addProperty("_tickets", tickets);
        copyNotes(r, body);
        pay(u, r, target, kids, tickets, body, title(target));
        reservations.put(num(r, "id", 0), r);
        waitlists.values().removeIf(w -> num(w, "_user", 0) == num(u, "id", 0) && sameEvent(w, target));
        return bookingJson(u, r.has("_series") ? null : event, r.has("_series") ? target : null, r);
    }

    JsonObject updateReservation(Call c, long id) {
        JsonObject u = requireUser(c);
        JsonObject r = ownReservation(u, id);
        if (flag(r, "_canceled")) {
            throw new ApiException(422, "reservation_canceled", "This reservation was canceled.");
        }
        JsonObject body = part(c.json(), "reservation");
        JsonObject target = targetOf(r);
        List<Long> kids = longs(r, "_kids");
        List<Long> newKids = new ArrayList<>();
        for (long k : ownIds(u, "kids", longs(body, "kid_ids"))) {
            if (!kids.contains(k)) {
                newKids.add(k);
            }
        }
        int newTickets = (int) num(body, "ticket_spots", 0);
        int spots = spotsFor(target, newKids.size(), newTickets);
        if (spotsLeft(target) < spots) {
            throw new ApiException(422, "event_full", "There are not enough spots left; you can join the waitlist.");
        }
        if (spots > 0) {
            pay(u, r, target, newKids, newTickets, body, title(target));
        }
        kids.addAll(newKids);
        r.add("_kids", longArray(kids));
        r.addProperty("_tickets", num(r, "_tickets", 0) + newTickets);
        Set<Long> caregivers = new LinkedHashSet<>(longs(r, "_caregivers"));
        caregivers.addAll(ownIds(u, "caregivers", longs(body, "caregiver_ids")));
        caregivers.removeAll(longs(body, "removed_caregiver_ids"));
        r.add("_caregivers", longArray(caregivers));
        copyNotes(r, body);
        return bookingJson(u, r.has("_series") ? null : target, r.has("_series") ? target : null, r);
    }

    JsonObject cancelReservation(Call c, long id) {
        JsonObject u = requireUser(c);
        JsonObject r = ownReservation(u, id);
        if (flag(r, "_canceled")) {
            throw new ApiException(422, "reservation_canceled", "This reservation was already canceled.");
        }
        r.addProperty("_canceled", true);
        refund(u, r, "Canceled: " + title(targetOf(r)));
        return obj("success", true);
    }

    JsonObject userReservations(Call c) {
        JsonObject u = requireUser(c);
        boolean past = "true".equals(c.param("past"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : reservations.values()) {
            if (num(r, "_user", 0) == num(u, "id", 0) && (num(targetOf(r), "_end", 0) <= now()) == past) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject r) -> num(targetOf(r), "_start", 0)));
        if (past) {
            java.util.Collections.reverse(list);
        }
        int page = page(c);
        int count = count(c);
        JsonArray out = new JsonArray();
        for (JsonObject r : slice(list, page, count)) {
            out.add(reservationJson(r, u, true));
        }
        JsonObject result = obj("reservations", out);
        result.add("meta", meta(page, list.size(), count));
        return result;
    }

    JsonObject createWaitlist(Call c) {
        JsonObject u = requireUser(c);
        JsonObject body = part(c.json(), "waitlist");
        JsonObject event = eventOf(body);
        JsonObject target = seriesOf(event) != null ? seriesOf(event) : event;
        for (JsonObject w : waitlists.values()) {
            if (num(w, "_user", 0) == num(u, "id", 0) && sameEvent(w, target)) {
                throw new ApiException(422, "already_on_waitlist", "You are already on the waitlist.");
            }
        }
        JsonObject w = obj("id", nextId(), "_user", num(u, "id", 0), "created_at", fmt(now()));
        w.addProperty(series.containsValue(target) ? "_series" : "_activity", num(target, "id", 0));
        fillWaitlist(u, w, target, body);
        waitlists.put(num(w, "id", 0), w);
        return obj("waitlist", waitlistJson(w, u, true));
    }

    JsonObject updateWaitlist(Call c, long id) {
        JsonObject u = requireUser(c);
        JsonObject w = waitlists.get(id);
        if (w == null || num(w, "_user", 0) != num(u, "id", 0)) {
            throw new ApiException(404, "not_found", "This waitlist entry no longer exists.");
        }
        fillWaitlist(u, w, eventOfWaitlist(w), part(c.json(), "waitlist"));
        return obj("waitlist", waitlistJson(w, u, true));
    }

    JsonObject removeWaitlist(Call c, long id) {
        JsonObject u = requireUser(c);
        JsonObject w = waitlists.get(id);
        if (w == null || num(w, "_user", 0) != num(u, "id", 0)) {
            throw new ApiException(404, "not_found", "This waitlist entry no longer exists.");
        }
        waitlists.remove(id);
        return obj("success", true);
    }

    JsonObject userWaitlists(Call c) {
        JsonObject u = requireUser(c);
        JsonArray out = new JsonArray();
        for (JsonObject w : waitlists.values()) {
            if (num(w, "_user", 0) == num(u, "id", 0) && num(eventOfWaitlist(w), "_end", 0) > now()) {
                out.add(waitlistJson(w, u, true));
            }
        }
        return obj("waitlists", out);
    }

    private void fillWaitlist(JsonObject u, JsonObject w, JsonObject target, JsonObject body) {
        if (!flag(target, "_waitlist")) {
            throw new ApiException(422, "waitlist_unavailable", "This class has no waitlist.");
        }
        List<Long> kids = ownIds(u, "kids", longs(body, "kid_ids"));
        int tickets = spotsFor(target, 0, (int) num(body, "spots", 0));
        int spots = spotsFor(target, kids.size(), tickets);
        if (spots <= 0) {
            throw new ApiException(422, "no_attendees", "Choose who is coming.");
        }
        if (spotsLeft(target) >= spots) {
            throw new ApiException(422, "spots_available", "There are spots left; reserve instead.");
        }
        w.add("_kids", longArray(kids));
        w.addProperty("_spots", tickets);
    }

    // ------------------------------------------------------------------ money

    JsonObject store(Call c) {
        Long provider = providerScope(c);
        String search = c.param("search") == null ? "" : c.param("search").trim().toLowerCase(Locale.US);
        String category = c.param("category");
        List<String[]> keys = List.of(new String[]{"product_id", "products"}, new String[]{"event_package_id", "event_packages"},
                new String[]{"membership_id", "memberships"});
        List<JsonObject[]> found = new ArrayList<>();
        for (String[] key : keys) {
            for (JsonObject item : storeMap(key[0]).values()) {
                boolean inCategory = category == null || category.isEmpty() || category.equals(key[1])
                        || category.equalsIgnoreCase(str(item, "category"));
                String text = (str(item, "title") + " " + str(item, "about") + " " + str(item, "category")).toLowerCase(Locale.US);
                if ((provider == null || num(item, "_provider", 0) == provider) && inCategory && text.contains(search)) {
                    found.add(new JsonObject[]{item, obj("key", key[0], "list", key[1])});
                }
            }
        }
        int page = page(c);
        int count = count(c);
        JsonObject r = obj("products", new JsonArray(), "event_packages", new JsonArray(), "memberships", new JsonArray());
        for (JsonObject[] pair : slice(found, page, count)) {
            r.getAsJsonArray(str(pair[1], "list")).add(storeJson(str(pair[1], "key"), pair[0]));
        }
        r.add("meta", meta(page, found.size(), count));
        return r;
    }

    JsonObject eventPackage(Call c, long id) {
        return obj("event_package", storeJson("event_package_id", storeItem("event_package_id", id)));
    }

    JsonObject membership(Call c, long id) {
        return obj("membership", storeJson("membership_id", storeItem("membership_id", id)));
    }

    JsonObject product(Call c, long id) {
        return obj("product", storeJson("product_id", storeItem("product_id", id)));
    }

    JsonObject purchase(Call c) {
        JsonObject u = requireUser(c);
        JsonObject body = part(c.json(), "purchase");
        String key = null;
        for (String k : new String[]{"event_package_id", "membership_id", "product_id"}) {
            if (body.has(k)) {
                key = k;
            }
        }
        if (key == null) {
            throw new ApiException(422, "nothing_to_buy", "Choose something to buy.");
        }
        JsonObject item = storeItem(key, num(body, key, 0));
        int quantity = (int) Math.max(1, num(body, "quantity", 1));
        long provider = num(item, "_provider", 0);
        if (key.equals("product_id") && item.has("_stock") && !item.get("_stock").isJsonNull() && num(item, "_stock", 0) < quantity) {
            throw new ApiException(422, "sold_out", "Only " + num(item, "_stock", 0) + " left.");
        }
        if (key.equals("membership_id")) {
            for (JsonObject h : holdings.values()) {
                if (num(h, "_user", 0) == num(u, "id", 0) && h.has("_membership") && num(h, "_provider", 0) == provider) {
                    throw new ApiException(422, "already_member", "You already have a membership here.");
                }
            }
            quantity = 1;
        }
        JsonObject charge = charge(u, body, provider, itemType(key), num(item, "_price", 0) * quantity,
                quantity > 1 ? quantity + " × " + str(item, "title") : str(item, "title"), null);
        charge.addProperty("quantity", quantity);
        if (key.equals("product_id") && item.has("_stock") && !item.get("_stock").isJsonNull()) {
            item.addProperty("_stock", num(item, "_stock", 0) - quantity);
        }
        if (!key.equals("product_id")) {
            JsonObject h = obj("id", nextId(), "_user", num(u, "id", 0), "_provider", provider, "_charge", num(charge, "id", 0));
            if (key.equals("membership_id")) {
                h.addProperty("_membership", num(item, "id", 0));
                h.add("_credits", item.get("_credits"));
            } else {
                h.addProperty("_package", num(item, "id", 0));
                h.addProperty("_uses", num(item, "allowed_uses", 0) * quantity);
                h.addProperty("_expires", expiration(item).toEpochMilli());
            }
            holdings.put(num(h, "id", 0), h);
        }
        addProvider(u, provider);
        return obj("charge", pub(charge), "user", userJson(u, null));
    }

    JsonObject charges(Call c) {
        JsonObject u = requireUser(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ch : charges.values()) {
            if (num(ch, "_user", 0) == num(u, "id", 0)) {
                list.add(0, ch);
            }
        }
        int page = page(c);
        JsonArray out = new JsonArray();
        for (JsonObject ch : slice(list, page, PAGE_SIZE)) {
            out.add(pub(ch));
        }
        JsonObject r = obj("charges", out);
        r.add("meta", meta(page, list.size(), PAGE_SIZE));
        return r;
    }

    JsonObject credits(Call c) {
        return obj("user_credits", creditList(requireUser(c)));
    }

    JsonObject redeemPromoCode(Call c) {
        JsonObject u = requireUser(c);
        String code = string(find(c.json(), "code"));
        JsonObject promo = code == null ? null : promoCodes.get(code.trim().toUpperCase(Locale.US));
        if (promo == null) {
            throw new ApiException(404, "not_found", "That code is not valid.");
        }
        for (JsonObject credit : credits.values()) {
            if (num(credit, "_user", 0) == num(u, "id", 0) && str(promo, "code").equals(str(credit, "code"))) {
                throw new ApiException(422, "already_redeemed", "You already used this code.");
            }
        }
        return obj("user_credit", creditJson(addCredit(u, promo, num(promo, "_provider", 0))));
    }

    /**
     * Pays for kids and tickets of a booking: trial price when the user may still take the
     * provider's trial, else a membership credit, else a class-pass use, else the price; credits
     * of the provider then lower the rest and the card or bank account pays what is left.
     */
    private void pay(JsonObject u, JsonObject r, JsonObject target, List<Long> kids, int tickets, JsonObject body, String title) {
        long provider = num(target, "_provider", 0);
        boolean trial = target.has("trial") && !series.containsValue(target) && trialEligible(u, provider);
        int due = 0;
        JsonArray uses = r.has("_uses") ? r.getAsJsonArray("_uses") : new JsonArray();
        for (long kid : kids) {
            JsonObject membership = trial ? null : membershipFor(u, provider, kid);
            JsonObject pass = trial || membership != null ? null : passFor(u, target);
            if (trial) {
                due += (int) num(target.getAsJsonObject("trial"), "trial_price", 0);
                r.addProperty("_trial", true);
            } else if (membership != null) {
                uses.add(obj("_holding", num(membership, "id", 0), "_kid", kid, "_month", mToday.withDayOfMonth(1).toString()));
            } else if (pass != null) {
                uses.add(obj("_holding", num(pass, "id", 0), "_kid", kid));
            } else {
                due += kids.indexOf(kid) > 0 ? discounted(target, kidPrice(target), "sibling") : kidPrice(target);
            }
        }
        for (int t = 0; t < tickets; t++) {
            due += t > 0 ? discounted(target, num(target, "_ticket_price", 0), "additional_attendee") : (int) num(target, "_ticket_price", 0);
        }
        r.add("_uses", uses);
        String names = kidNames(u, kids);
        JsonObject charge = charge(u, body, provider, series.containsValue(target) ? "Series" : "Activity", due, title,
                names.isEmpty() ? tickets + " tickets" : "Reservation for " + names);
        r.addProperty("_paid", num(r, "_paid", 0) + num(charge, "amount", 0));
        if (!r.has("_charges")) {
            r.add("_charges", new JsonArray());
        }
        r.getAsJsonArray("_charges").add(num(charge, "id", 0));
        addProvider(u, provider);
    }

    /** Applies the user's credits to an amount, takes the rest from the chosen or primary source, and records a charge. */
    private JsonObject charge(JsonObject u, JsonObject body, long provider, String type, long amount, String title, String description) {
        long due = amount;
        JsonArray used = new JsonArray();
        for (JsonObject credit : credits.values()) {
            if (due == 0 || num(credit, "_user", 0) != num(u, "id", 0) || flag(credit, "_used") || !applies(credit, provider, type)) {
                continue;
            }
            if (num(credit, "percent", 0) > 0) {
                due -= due * num(credit, "percent", 0) / 100;
                credit.addProperty("_used", true);
                used.add(obj("_credit", num(credit, "id", 0), "_amount", 0));
            } else if (num(credit, "amount", 0) > 0) {
                long part = Math.min(due, num(credit, "amount", 0));
                due -= part;
                credit.addProperty("amount", num(credit, "amount", 0) - part);
                used.add(obj("_credit", num(credit, "id", 0), "_amount", part));
            }
        }
        JsonObject ch = obj("id", nextId(), "_user", num(u, "id", 0), "created_at", fmt(now()), "amount", due, "title", title,
                "description", description == null ? title : title + " – " + description, "quantity", 1, "item_type", type,
                "credit_applied", amount - due, "_credits_used", used);
        if (due > 0) {
            JsonObject source;
            if (num(body, "bank_account_id", 0) != 0) {
                source = ownItem(u, "bank_accounts", num(body, "bank_account_id", 0));
            } else if (num(body, "card_id", 0) != 0) {
                source = ownItem(u, "cards", num(body, "card_id", 0));
            } else if (num(u, "primary_card_id", 0) != 0) {
                source = ownItem(u, "cards", num(u, "primary_card_id", 0));
            } else if (num(u, "primary_bank_account_id", 0) != 0) {
                source = ownItem(u, "bank_accounts", num(u, "primary_bank_account_id", 0));
            } else {
                throw new ApiException(422, "payment_method_required", "Add a card to pay.");
            }
            if (source.has("chargeable") && !flag(source, "chargeable")) {
                throw new ApiException(402, "charge_failed", "Your card was declined.");
            }
            ch.addProperty("card_last4", str(source, "last4"));
            ch.addProperty("card_brand", source.has("brand") ? str(source, "brand") : str(source, "bank_name"));
        }
        charges.put(num(ch, "id", 0), ch);
        return ch;
    }

    /** Gives back what a canceled reservation cost: the credits it used and the money it took. */
    private void refund(JsonObject u, JsonObject r, String title) {
        for (long id : longs(r, "_charges")) {
            for (JsonElement e : charges.get(id).getAsJsonArray("_credits_used")) {
                JsonObject credit = credits.get(num(e.getAsJsonObject(), "_credit", 0));
                credit.remove("_used");
                if (num(e.getAsJsonObject(), "_amount", 0) > 0) {
                    credit.addProperty("amount", num(credit, "amount", 0) + num(e.getAsJsonObject(), "_amount", 0));
                }
            }
        }
        if (num(r, "_paid", 0) > 0) {
            JsonObject ch = obj("id", nextId(), "_user", num(u, "id", 0), "created_at", fmt(now()), "amount", -num(r, "_paid", 0),
                    "title", title, "description", "Refund – " + title, "quantity", 1, "item_type", "Refund");
            charges.put(num(ch, "id", 0), ch);
        }
    }

    /** A credit applies to what a provider sells when it is of that provider (or of none) and names the item's type. */
    private static boolean applies(JsonObject credit, long provider, String type) {
        return (num(credit, "_provider", 0) == 0 || num(credit, "_provider", 0) == provider)
                && credit.get("eligible_types").isJsonArray() && credit.getAsJsonArray("eligible_types").contains(new JsonPrimitive(type));
    }

    private static String itemType(String key) {
        return key.equals("product_id") ? "Product" : key.equals("membership_id") ? "Membership" : "EventPackage";
    }

    private JsonObject addCredit(JsonObject u, JsonObject source, long provider) {
        JsonObject credit = obj("id", nextId(), "_user", num(u, "id", 0), "_provider", provider, "created_at", fmt(now()));
        for (String key : new String[]{"amount", "percent", "eligible_types", "code"}) {
            credit.add(key, source.has(key) ? source.get(key).deepCopy() : JsonNull.INSTANCE);
        }
        credits.put(num(credit, "id", 0), credit);
        return credit;
    }

    private JsonArray creditList(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject credit : credits.values()) {
            if (num(credit, "_user", 0) == num(u, "id", 0) && !flag(credit, "_used") && (num(credit, "amount", 0) > 0 || num(credit, "percent", 0) > 0)) {
                out.add(creditJson(credit));
            }
        }
        return out;
    }

    private JsonObject creditJson(JsonObject credit) {
        JsonObject r = pub(credit);
        if (num(credit, "_provider", 0) != 0) {
            r.add("provider", providerJson(providers.get(num(credit, "_provider", 0))));
        }
        return r;
    }

    private JsonObject membershipFor(JsonObject u, long provider, long kid) {
        for (JsonObject h : holdings.values()) {
            if (num(h, "_user", 0) == num(u, "id", 0) && h.has("_membership") && num(h, "_provider", 0) == provider) {
                Long left = membershipCreditsLeft(h, kid);
                return left == null || left > 0 ? h : null;
            }
        }
        return null;
    }

    /** Credits a kid has left this month on a membership; null means unlimited. */
    private Long membershipCreditsLeft(JsonObject h, long kid) {
        if (!h.has("_credits") || h.get("_credits").isJsonNull()) {
            return null;
        }
        String month = mToday.withDayOfMonth(1).toString();
        long used = 0;
        for (JsonObject use : activeUses()) {
            if (num(use, "_holding", 0) == num(h, "id", 0) && num(use, "_kid", 0) == kid && month.equals(str(use, "_month"))) {
                used++;
            }
        }
        return num(h, "_credits", 0) - used;
    }

    private JsonObject passFor(JsonObject u, JsonObject target) {
        for (JsonObject h : holdings.values()) {
            if (num(h, "_user", 0) == num(u, "id", 0) && h.has("_package") && num(h, "_expires", 0) > now()
                    && longs(eventPackages.get(num(h, "_package", 0)), "_activities").contains(num(target, "id", 0)) && passUsesLeft(h) > 0) {
                return h;
            }
        }
        return null;
    }

    private long passUsesLeft(JsonObject h) {
        long left = num(h, "_uses", 0);
        for (JsonObject use : activeUses()) {
            if (num(use, "_holding", 0) == num(h, "id", 0)) {
                left--;
            }
        }
        return left;
    }

    private List<JsonObject> activeUses() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : reservations.values()) {
            if (!flag(r, "_canceled") && r.has("_uses")) {
                for (JsonElement e : r.getAsJsonArray("_uses")) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private boolean trialEligible(JsonObject u, long provider) {
        if (u == null) {
            return true;
        }
        for (JsonObject r : reservations.values()) {
            if (num(r, "_user", 0) == num(u, "id", 0) && !flag(r, "_canceled") && num(targetOf(r), "_provider", 0) == provider) {
                return false;
            }
        }
        for (JsonObject h : holdings.values()) {
            if (num(h, "_user", 0) == num(u, "id", 0) && num(h, "_provider", 0) == provider) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ reviews and photos

    JsonObject createReview(Call c) {
        JsonObject u = requireUser(c);
        JsonObject body = part(c.json(), "review");
        String type = str(body, "reviewable_type");
        long id = num(body, "reviewable_id", 0);
        boolean known = "Reservation".equals(type) ? reservations.containsKey(id) && num(reservations.get(id), "_user", 0) == num(u, "id", 0)
                : "Organization".equals(type) ? organizations.containsKey(id)
                : "Instructor".equals(type) ? instructors.containsKey(id)
                : "Location".equals(type) && venues.containsKey(id);
        if (!known) {
            throw new ApiException(404, "not_found", "There is nothing to review here.");
        }
        JsonObject review = obj("id", nextId(), "_user", num(u, "id", 0), "created_at", fmt(now()), "reviewable_type", type,
                "reviewable_id", id, "rating", num(body, "rating", 0) == 0 ? 0 : 1, "body", str(body, "body"));
        reviews.put(num(review, "id", 0), review);
        if ("Reservation".equals(type)) {
            reservations.get(id).addProperty("_reviewed", true);
        }
        return obj("review", reviewJson(review));
    }

    JsonObject reviews(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : reviews.values()) {
            boolean match = c.param("user_id") == null || num(review, "_user", 0) == Long.parseLong(c.param("user_id"));
            match &= c.param("organization_id") == null || about(review, "Organization", Long.parseLong(c.param("organization_id")));
            match &= c.param("instructor_id") == null || about(review, "Instructor", Long.parseLong(c.param("instructor_id")));
            match &= c.param("venue_id") == null || about(review, "Location", Long.parseLong(c.param("venue_id")));
            if (match) {
                list.add(0, review);
            }
        }
        list.sort(Comparator.comparing((JsonObject review) -> str(review, "created_at")).reversed());
        int page = page(c);
        JsonArray out = new JsonArray();
        for (JsonObject review : slice(list, page, PAGE_SIZE)) {
            out.add(reviewJson(review));
        }
        JsonObject r = obj("reviews", out);
        r.add("meta", meta(page, list.size(), PAGE_SIZE));
        return r;
    }

    JsonObject reviewQueue(Call c) {
        JsonObject u = requireUser(c);
        JsonObject best = null;
        for (JsonObject r : reservations.values()) {
            if (num(r, "_user", 0) == num(u, "id", 0) && !flag(r, "_canceled") && !flag(r, "_reviewed")
                    && num(targetOf(r), "_end", 0) <= now() && (best == null || num(targetOf(r), "_end", 0) > num(targetOf(best), "_end", 0))) {
                best = r;
            }
        }
        return best == null ? new JsonObject() : obj("reservation", reservationJson(best, u, true));
    }

    JsonObject userPhotos(Call c) {
        JsonObject u = requireUser(c);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject r : reservations.values()) {
            if (num(r, "_user", 0) == num(u, "id", 0) && !flag(r, "_canceled")) {
                for (long a : longs(r, "_activities")) {
                    JsonObject activity = activities.get(a);
                    if (num(activity, "_end", 0) <= now() && activity.has("photos")) {
                        for (JsonElement p : activity.getAsJsonArray("photos")) {
                            list.add(strip(p));
                        }
                    }
                }
            }
        }
        int page = page(c);
        int count = count(c);
        JsonObject r = obj("photos", array(slice(list, page, count)));
        r.add("meta", meta(page, list.size(), count));
        return r;
    }

    /** True when the review is about that object: directly, or through a reviewed reservation's class. */
    private boolean about(JsonObject review, String type, long id) {
        if (type.equals(str(review, "reviewable_type"))) {
            return num(review, "reviewable_id", 0) == id;
        }
        if (!"Reservation".equals(str(review, "reviewable_type"))) {
            return false;
        }
        JsonObject target = targetOf(reservations.get(num(review, "reviewable_id", 0)));
        return type.equals("Location") ? num(target, "_venue", 0) == id
                : longs(target, type.equals("Organization") ? "_organizations" : "_instructors").contains(id);
    }

    private JsonArray latestReviews(String type, long id) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = new ArrayList<>(reviews.values());
        java.util.Collections.reverse(list);
        list.sort(Comparator.comparing((JsonObject review) -> str(review, "created_at")).reversed());
        for (JsonObject review : list) {
            if (about(review, type, id) && out.size() < 3) {
                out.add(reviewJson(review));
            }
        }
        return out;
    }

    private void addRatings(JsonObject r, String type, long id) {
        int total = 0;
        int positive = 0;
        for (JsonObject review : reviews.values()) {
            if (about(review, type, id)) {
                total++;
                positive += num(review, "rating", 0) > 0 ? 1 : 0;
            }
        }
        r.addProperty("total_ratings", total);
        r.addProperty("positive_ratings", positive);
    }

    /** Ratings of an event come from reviews of reservations for it. */
    private void addEventRatings(JsonObject r, JsonObject event) {
        JsonObject target = seriesOf(event) != null ? seriesOf(event) : event;
        int total = 0;
        int positive = 0;
        for (JsonObject review : reviews.values()) {
            if ("Reservation".equals(str(review, "reviewable_type")) && targetOf(reservations.get(num(review, "reviewable_id", 0))) == target) {
                total++;
                positive += num(review, "rating", 0) > 0 ? 1 : 0;
            }
        }
        r.addProperty("total_ratings", total);
        r.addProperty("positive_ratings", positive);
    }

    // ------------------------------------------------------------------ JSON views

    private JsonObject userJson(JsonObject u, String token) {
        JsonObject r = pub(u);
        r.addProperty("name", (str(u, "first_name") + " " + str(u, "last_name")).trim());
        for (String[] list : new String[][]{{"cards", "primary_card_id"}, {"bank_accounts", "primary_bank_account_id"}}) {
            for (JsonElement e : r.getAsJsonArray(list[0])) {
                e.getAsJsonObject().addProperty("primary", num(e.getAsJsonObject(), "id", 0) == num(u, list[1], 0));
            }
        }
        if (token != null) {
            r.addProperty("authentication_token", token);
        }
        JsonArray active = new JsonArray();
        for (long p : longs(u, "_providers")) {
            JsonObject provider = providerJson(providers.get(p));
            provider.addProperty("franchise", flag(providers.get(p), "_franchise"));
            active.add(provider);
        }
        r.add("active_providers", active);
        return r;
    }

    /** The public face of another user (review authors). */
    private JsonObject personJson(JsonObject u) {
        JsonObject r = obj("id", num(u, "id", 0), "first_name", str(u, "first_name"), "last_name", str(u, "last_name"),
                "name", (str(u, "first_name") + " " + str(u, "last_name")).trim());
        r.add("avatar_thumb", u.has("avatar_thumb") ? u.get("avatar_thumb") : JsonNull.INSTANCE);
        return r;
    }

    private JsonObject providerJson(JsonObject p) {
        return pub(p);
    }

    private JsonObject venueJson(JsonObject v) {
        JsonObject r = pub(v);
        addRatings(r, "Location", num(v, "id", 0));
        return r;
    }

    private JsonObject organizationJson(JsonObject o) {
        JsonObject r = pub(o);
        addRatings(r, "Organization", num(o, "id", 0));
        return r;
    }

    private JsonObject instructorJson(JsonObject i) {
        JsonObject r = pub(i);
        r.addProperty("name", str(i, "first_name") + " " + str(i, "last_name"));
        addRatings(r, "Instructor", num(i, "id", 0));
        return r;
    }

    /** An activity (a session when it belongs to a series), with the signed-in user's reservation and waitlist. */
    private JsonObject activityJson(JsonObject a, JsonObject u, boolean full, boolean withSeries) {
        JsonObject r = eventJson(a, u, full);
        JsonObject s = seriesOf(a);
        if (s != null) {
            r.addProperty("session_index", num(a, "_index", 0));
            if (withSeries) {
                r.add("series", seriesJson(s, u, false, false));
            }
        }
        if (s != null) {
            r.remove("trial");
        }
        r.addProperty("user_eligible_for_trial", trialEligible(u, num(a, "_provider", 0)));
        r.addProperty("only_purchasable_as_trial", flag(a, "only_purchasable_as_trial"));
        if (full && u != null) {
            r.add("package_credits", obj("remaining", packageCredits(u, a)));
        }
        return r;
    }

    private JsonObject seriesJson(JsonObject s, JsonObject u, boolean full, boolean withSessions) {
        JsonObject r = eventJson(s, u, full);
        if (withSessions) {
            JsonArray sessions = new JsonArray();
            for (long id : longs(s, "_session_ids")) {
                sessions.add(activityJson(activities.get(id), u, false, false));
            }
            r.add("sessions", sessions);
        }
        return r;
    }

    private JsonObject eventJson(JsonObject e, JsonObject u, boolean full) {
        JsonObject r = pub(e);
        r.addProperty("start_time", fmt(num(e, "_start", 0)));
        r.addProperty("end_time", fmt(num(e, "_end", 0)));
        r.addProperty("start_time_in_event_local_time", LOCAL_TIME.format(Instant.ofEpochMilli(num(e, "_start", 0)).atZone(mZone)));
        r.addProperty("purchasable_start_time", fmt(num(e, "_start", 0) - 60L * 24 * 3600 * 1000));
        r.addProperty("purchasable_end_time", fmt(purchasableEnd(e)));
        JsonObject provider = providers.get(num(e, "_provider", 0));
        r.add("provider", providerJson(provider));
        JsonObject venue = venues.get(num(e, "_venue", 0));
        r.add("venue", venueJson(venue));
        if (venue.has("yelp_business_id")) {
            r.add("yelp_business_id", venue.get("yelp_business_id"));
        }
        r.add("event_location", obj("venue", venueJson(venue), "exact_address", str(venue, "exact_address"),
                "vague_address", str(venue, "vague_address"), "neighborhood", str(venue, "vague_address"), "directions", str(venue, "directions")));
        r.add("phone", obj("title", str(venue, "name"), "phone", str(venue, "phone")));
        JsonArray orgs = new JsonArray();
        for (long id : longs(e, "_organizations")) {
            orgs.add(organizationJson(organizations.get(id)));
        }
        r.add("organizations", orgs);
        JsonArray teachers = new JsonArray();
        for (long id : longs(e, "_instructors")) {
            teachers.add(instructorJson(instructors.get(id)));
        }
        r.add("instructors", teachers);
        JsonArray links = new JsonArray();
        for (long id : longs(e, "_organizations")) {
            links.add(obj("title", str(organizations.get(id), "name"), "url", str(organizations.get(id), "link")));
        }
        r.add("links", links);
        r.addProperty("min_age_in_months", num(e, "_min_age", 0));
        r.addProperty("max_age_in_months", num(e, "_max_age", 0));
        r.addProperty("spots_available", spotsLeft(e));
        r.addProperty("max_spots_per_reservation", num(e, "max_spots_per_reservation", num(e, "_capacity", 0)));
        r.addProperty("waitlist_enabled", flag(e, "_waitlist"));
        r.addProperty("location_hidden", flag(e, "location_hidden"));
        int kid = kidPrice(e);
        int ticket = (int) num(e, "_ticket_price", 0);
        r.addProperty("per_kid_base_price", kid);
        r.addProperty("per_kid_topline_price", kid);
        r.addProperty("per_kid_final_price", kid);
        r.addProperty("per_kid_final_price_with_sibling_discount", discounted(e, kid, "sibling"));
        r.addProperty("per_ticket_base_price", ticket);
        r.addProperty("per_ticket_topline_price", ticket);
        r.addProperty("per_ticket_final_price", ticket);
        r.addProperty("per_ticket_final_price_with_additional_attendee_discount", discounted(e, ticket, "additional_attendee"));
        if (!r.has("required_number_of_emergency_contacts")) {
            r.addProperty("required_number_of_emergency_contacts", 0);
        }
        addEventRatings(r, e);
        if (full) {
            if (!longs(e, "_organizations").isEmpty()) {
                r.add("reviews", latestReviews("Organization", longs(e, "_organizations").get(0)));
            }
            for (String key : new String[]{"reviews", "price_deductions", "ticket_price_deductions", "price_modifications",
                    "ticket_price_modifications", "assigned_form_fields"}) {
                if (!r.has(key)) {
                    r.add(key, new JsonArray());
                }
            }
        }
        boolean allowed = false;
        if (u != null) {
            JsonObject target = seriesOf(e) != null ? seriesOf(e) : e;
            JsonObject reservation = activeReservation(u, target);
            if (reservation != null) {
                r.add("reservation", reservationJson(reservation, u, false));
            }
            for (JsonObject w : waitlists.values()) {
                if (num(w, "_user", 0) == num(u, "id", 0) && sameEvent(w, target)) {
                    r.add("waitlist", waitlistJson(w, u, false));
                    allowed = spotsLeft(target) >= spotsFor(target, longs(w, "_kids").size(), (int) num(w, "_spots", 0));
                }
            }
        }
        r.addProperty("allowed_entry", allowed);
        return r;
    }

    private JsonObject reservationJson(JsonObject res, JsonObject u, boolean withEvents) {
        JsonObject r = pub(res);
        JsonObject target = targetOf(res);
        r.add("kids", people(u, "kids", longs(res, "_kids")));
        r.add("caregivers", people(u, "caregivers", longs(res, "_caregivers")));
        r.addProperty("ticket_spots", num(res, "_tickets", 0));
        r.addProperty("canceled", flag(res, "_canceled"));
        r.addProperty("purchasable", !flag(res, "_canceled") && num(target, "_end", 0) > now());
        r.addProperty("name", title(target));
        if (withEvents) {
            if (res.has("_series")) {
                r.add("series", seriesJson(target, u, false, true));
            }
            JsonArray list = new JsonArray();
            for (long id : longs(res, "_activities")) {
                list.add(activityJson(activities.get(id), u, false, true));
            }
            r.add("activities", list);
        }
        return r;
    }

    private JsonObject waitlistJson(JsonObject w, JsonObject u, boolean withEvent) {
        JsonObject r = pub(w);
        JsonObject target = eventOfWaitlist(w);
        r.add("kids", people(u, "kids", longs(w, "_kids")));
        r.addProperty("spots", num(w, "_spots", 0));
        int position = 1;
        for (JsonObject other : waitlists.values()) {
            if (other == w) {
                break;
            }
            position += sameEvent(other, target) ? 1 : 0;
        }
        r.addProperty("position", position);
        if (withEvent) {
            if (w.has("_series")) {
                r.add("series", seriesJson(target, u, false, true));
            } else {
                r.add("activity", activityJson(target, u, false, true));
            }
        }
        return r;
    }

    /** What GET /v1/users/booking and reservation changes answer: the event with booking-time prices, the user and their credits. */
    private JsonObject bookingJson(JsonObject u, JsonObject activity, JsonObject s, JsonObject reservation) {
        JsonObject target = activity != null ? (seriesOf(activity) != null ? seriesOf(activity) : activity) : s;
        if (reservation == null) {
            reservation = activeReservation(u, target);
        }
        JsonObject r = new JsonObject();
        if (reservation != null) {
            r.add("reservation", reservationJson(reservation, u, true));
        }
        if (activity != null) {
            r.add("activity", activityJson(activity, u, true, true));
        } else {
            r.add("series", seriesJson(s, u, true, true));
        }
        if (seriesOf(target) != null || series.containsValue(target)) {
            r.add("schedule", obj("last_date", fmt(num(target, "_end", 0))));
        }
        r.add("user", userJson(u, null));
        JsonArray membershipCredits = new JsonArray();
        for (JsonElement kid : u.getAsJsonArray("kids")) {
            long kidId = num(kid.getAsJsonObject(), "id", 0);
            for (JsonObject h : holdings.values()) {
                if (num(h, "_user", 0) == num(u, "id", 0) && h.has("_membership") && num(h, "_provider", 0) == num(target, "_provider", 0)) {
                    JsonObject credit = obj("kid_id", kidId);
                    Long left = membershipCreditsLeft(h, kidId);
                    credit.add("credit", left == null ? JsonNull.INSTANCE : new JsonPrimitive(left));
                    membershipCredits.add(credit);
                }
            }
        }
        r.add("membership_credits", membershipCredits);
        r.add("package_credits", obj("remaining", packageCredits(u, target)));
        return r;
    }

    private long packageCredits(JsonObject u, JsonObject target) {
        long left = 0;
        for (JsonObject h : holdings.values()) {
            if (num(h, "_user", 0) == num(u, "id", 0) && h.has("_package") && num(h, "_expires", 0) > now()
                    && longs(eventPackages.get(num(h, "_package", 0)), "_activities").contains(num(target, "id", 0))) {
                left += passUsesLeft(h);
            }
        }
        return left;
    }

    private JsonObject storeJson(String key, JsonObject item) {
        JsonObject r = pub(item);
        r.addProperty("price", num(item, "_price", 0));
        r.add("provider", providerJson(providers.get(num(item, "_provider", 0))));
        if (key.equals("event_package_id")) {
            List<JsonObject> list = new ArrayList<>();
            for (long id : longs(item, "_activities")) {
                if (num(activities.get(id), "_end", 0) > now()) {
                    list.add(activities.get(id));
                }
            }
            r.add("activities", activityList(list, null));
        } else if (key.equals("membership_id")) {
            r.add("credits_per_kid", item.get("_credits"));
        } else {
            r.add("stock", item.get("_stock"));
            r.addProperty("sold_out", item.has("_stock") && !item.get("_stock").isJsonNull() && num(item, "_stock", 0) <= 0);
        }
        return r;
    }

    private JsonObject reviewJson(JsonObject review) {
        JsonObject r = pub(review);
        r.add("user", personJson(users.get(num(review, "_user", 0))));
        String type = str(review, "reviewable_type");
        long id = num(review, "reviewable_id", 0);
        String name = "Reservation".equals(type) ? title(targetOf(reservations.get(id)))
                : "Organization".equals(type) ? str(organizations.get(id), "name")
                : "Instructor".equals(type) ? str(instructors.get(id), "first_name") + " " + str(instructors.get(id), "last_name")
                : str(venues.get(id), "name");
        r.addProperty("subtitle", name);
        return r;
    }

    private JsonArray activityList(List<JsonObject> list, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            out.add(activityJson(a, u, false, true));
        }
        return out;
    }

    /** The series that the sessions in the list belong to, once each. */
    private JsonArray seriesOf(List<JsonObject> list, JsonObject u) {
        Set<JsonObject> found = new LinkedHashSet<>();
        for (JsonObject a : list) {
            if (seriesOf(a) != null) {
                found.add(seriesOf(a));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject s : found) {
            out.add(seriesJson(s, u, false, true));
        }
        return out;
    }

    private JsonArray people(JsonObject u, String list, List<Long> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : u.getAsJsonArray(list)) {
            if (ids.contains(num(e.getAsJsonObject(), "id", 0))) {
                out.add(strip(e));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ rules shared by several calls

    private JsonObject currentUser(Call c) {
        String token = c.header("Authentication-Token");
        if (token != null && tokens.containsKey(token)) {
            return users.get(tokens.get(token));
        }
        String distinct = c.header("DISTINCT_USER_TOKEN");
        if (token == null && distinct != null && distinct.matches("\\d+")) {
            return users.get(Long.parseLong(distinct));
        }
        return null;
    }

    private JsonObject requireUser(Call c) {
        JsonObject u = currentUser(c);
        if (u == null) {
            throw new ApiException(401, "invalid_authentication_token", "Please sign in again.");
        }
        return u;
    }

    private static Long providerScope(Call c) {
        String id = c.header("Provider-ID") != null ? c.header("Provider-ID") : c.param("provider_id");
        return id == null || !id.matches("\\d+") ? null : Long.parseLong(id);
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (email.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private static String email(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.US);
    }

    private void addProvider(JsonObject u, long provider) {
        if (!longs(u, "_providers").contains(provider)) {
            u.getAsJsonArray("_providers").add(provider);
        }
    }

    private static JsonObject ownItem(JsonObject u, String list, long id) {
        for (JsonElement e : u.getAsJsonArray(list)) {
            if (num(e.getAsJsonObject(), "id", 0) == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiException(404, "not_found", "Not found.");
    }

    private static void removeItem(JsonObject u, String list, long id) {
        JsonArray array = u.getAsJsonArray(list);
        array.remove(ownItem(u, list, id));
    }

    private static List<Long> ownIds(JsonObject u, String list, List<Long> ids) {
        for (long id : ids) {
            ownItem(u, list, id);
        }
        return ids;
    }

    private String kidNames(JsonObject u, List<Long> kids) {
        StringBuilder names = new StringBuilder();
        for (long kid : kids) {
            names.append(names.length() > 0 ? " and " : "").append(str(ownItem(u, "kids", kid), "first_name"));
        }
        return names.toString();
    }

    private JsonObject ownReservation(JsonObject u, long id) {
        JsonObject r = reservations.get(id);
        if (r == null || num(r, "_user", 0) != num(u, "id", 0)) {
            throw new ApiException(404, "not_found", "This reservation no longer exists.");
        }
        return r;
    }

    private JsonObject activeReservation(JsonObject u, JsonObject target) {
        for (JsonObject r : reservations.values()) {
            if (num(r, "_user", 0) == num(u, "id", 0) && !flag(r, "_canceled") && targetOf(r) == target) {
                return r;
            }
        }
        return null;
    }

    /** The event named by activity_id or series_id; a session stands for its series. */
    private JsonObject eventOf(JsonObject body) {
        JsonObject event = body.has("activity_id") ? activities.get(num(body, "activity_id", 0))
                : body.has("series_id") ? series.get(num(body, "series_id", 0)) : null;
        if (event == null) {
            throw new ApiException(404, "not_found", "This class no longer exists.");
        }
        return event;
    }

    private JsonObject eventOfWaitlist(JsonObject w) {
        return w.has("_series") ? series.get(num(w, "_series", 0)) : activities.get(num(w, "_activity", 0));
    }

    private boolean sameEvent(JsonObject w, JsonObject target) {
        return eventOfWaitlist(w) == target;
    }

    private JsonObject targetOf(JsonObject reservation) {
        return reservation.has("_series") ? series.get(num(reservation, "_series", 0))
                : activities.get(longs(reservation, "_activities").get(0));
    }

    private JsonObject seriesOf(JsonObject event) {
        return event.has("_series") ? series.get(num(event, "_series", 0)) : null;
    }

    private List<Long> remainingIds(JsonObject target) {
        if (!series.containsValue(target)) {
            return List.of(num(target, "id", 0));
        }
        List<Long> ids = new ArrayList<>();
        for (long id : longs(target, "_session_ids")) {
            if (num(activities.get(id), "_end", 0) > now()) {
                ids.add(id);
            }
        }
        return ids;
    }

    private int spotsFor(JsonObject target, int kids, int tickets) {
        String type = str(target, "type");
        return "ticket".equals(type) ? tickets : "both".equals(type) ? kids + tickets : kids;
    }

    /** Free spots: capacity less the seeded bookings and the live reservations (for a series, its fullest remaining session). */
    private int spotsLeft(JsonObject event) {
        if (series.containsValue(event)) {
            int left = Integer.MAX_VALUE;
            for (long id : remainingIds(event)) {
                left = Math.min(left, spotsLeft(activities.get(id)));
            }
            return left == Integer.MAX_VALUE ? 0 : left;
        }
        long taken = num(event, "_taken", 0);
        for (JsonObject r : reservations.values()) {
            if (!flag(r, "_canceled") && longs(r, "_activities").contains(num(event, "id", 0))) {
                taken += spotsFor(targetOf(r), longs(r, "_kids").size(), (int) num(r, "_tickets", 0));
            }
        }
        return (int) Math.max(0, num(event, "_capacity", 0) - taken);
    }

    /** Bookings close at the start, or for a pro-rata series at the start of its last session. */
    private long purchasableEnd(JsonObject event) {
        JsonObject s = series.containsValue(event) ? event : seriesOf(event);
        if (s == null) {
            return num(event, "_start", 0);
        }
        List<Long> ids = longs(s, "_session_ids");
        return num(activities.get(ids.get(flag(s, "pro_rata") ? ids.size() - 1 : 0)), "_start", 0);
    }

    /** Per-kid price now; a pro-rata series (or its session) costs only its remaining sessions. */
    private int kidPrice(JsonObject event) {
        JsonObject s = series.containsValue(event) ? event : seriesOf(event);
        if (s == null) {
            return (int) num(event, "_price", 0);
        }
        int total = longs(s, "_session_ids").size();
        int left = remainingIds(s).size();
        int price = (int) num(s, "_price", 0);
        return flag(s, "pro_rata") && total > 0 ? price * left / total : price;
    }

    private static int discounted(JsonObject event, long price, String type) {
        if (event.has("discounts")) {
            for (JsonElement d : event.getAsJsonArray("discounts")) {
                if (type.equals(str(d.getAsJsonObject(), "type"))) {
                    return (int) (price * (100 - num(d.getAsJsonObject(), "percent", 0)) / 100);
                }
            }
        }
        return (int) price;
    }

    private Instant expiration(JsonObject item) {
        long n = num(item, "expiration_period_interval", 0);
        String unit = str(item, "expiration_period_unit");
        LocalDate date = "day".equals(unit) ? mToday.plusDays(n) : "week".equals(unit) ? mToday.plusWeeks(n)
                : "year".equals(unit) ? mToday.plusYears(n) : mToday.plusMonths(n);
        return date.atTime(23, 59).atZone(mZone).toInstant();
    }

    private JsonObject storeItem(String key, long id) {
        JsonObject item = storeMap(key).get(id);
        if (item == null) {
            throw new ApiException(404, "not_found", "This item is no longer sold.");
        }
        return item;
    }

    private Map<Long, JsonObject> storeMap(String key) {
        return key.equals("product_id") ? products : key.equals("membership_id") ? memberships : eventPackages;
    }

    private static String title(JsonObject event) {
        return str(event, "title");
    }

    private static void copyNotes(JsonObject r, JsonObject body) {
        for (String key : new String[]{"notes", "message", "completed_form_fields", "recurring_end_date"}) {
            if (body.has(key)) {
                r.add(key, body.get(key));
            }
        }
    }

    private static <T> List<T> slice(List<T> list, int page, int count) {
        int from = Math.min(list.size(), (page - 1) * count);
        return list.subList(from, Math.min(list.size(), from + count));
    }

    private static JsonObject meta(int page, int total, int count) {
        return obj("page", page, "last_page", page * count >= total);
    }

    private static int page(Call c) {
        return c.param("page") == null ? 1 : Math.max(1, Integer.parseInt(c.param("page")));
    }

    private static int count(Call c) {
        return c.param("count") == null ? PAGE_SIZE : Math.max(1, Integer.parseInt(c.param("count")));
    }

    private long at(int day, String time) {
        return mToday.plusDays(day).atTime(LocalTime.parse(time)).atZone(mZone).toInstant().toEpochMilli();
    }

    private void setTimes(JsonObject event, int day, String time) {
        long start = at(day, time);
        event.addProperty("_start", start);
        event.addProperty("_end", start + num(event, "_minutes", 60) * 60000);
    }

    private String fmt(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(java.time.ZoneOffset.UTC));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private long nextId() {
        return mNextId++;
    }

    // ------------------------------------------------------------------ media

    /** An uploaded avatar, or a small generated picture (its colour from the name) for any other path. */
    byte[] media(String name) {
        if (media.containsKey(name)) {
            return media.get(name);
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, (x / 24 + y / 24) % 2 == 0 ? color.getRGB() : color.darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The bytes of the first part of a multipart body. */
    private static byte[] filePart(Call c) {
        byte[] body = c.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        if (!c.contentType.startsWith("multipart/") || start < 0) {
            throw new ApiException(422, "invalid_file", "Send the photo as multipart user[avatar].");
        }
        String boundary = "\r\n--" + c.contentType.substring(c.contentType.indexOf("boundary=") + 9);
        int end = text.indexOf(boundary, start);
        return java.util.Arrays.copyOfRange(body, start + 4, end < 0 ? body.length : end);
    }

    // ------------------------------------------------------------------ JSON helpers

    private JsonElement expandMedia(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                r.add(x.getKey(), expandMedia(x.getValue()));
            }
            return r;
        }
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                r.add(expandMedia(x));
            }
            return r;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/")) {
            return new JsonPrimitive(mBase + e.getAsString().substring(1));
        }
        return e;
    }

    private static void load(JsonObject seed, String key, Map<Long, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
    }

    /** A deep copy without the stand-in's own "_" keys. */
    static JsonElement strip(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getKey().startsWith("_")) {
                    r.add(x.getKey(), strip(x.getValue()));
                }
            }
            return r;
        }
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                r.add(strip(x));
            }
            return r;
        }
        return e;
    }

    private static JsonObject pub(JsonObject o) {
        return (JsonObject) strip(o);
    }

    /** The object under name when the body wraps its fields ({"kid":{…}}), else the body itself. */
    private static JsonObject part(JsonObject body, String name) {
        return body.has(name) && body.get(name).isJsonObject() ? body.getAsJsonObject(name) : body;
    }

    /** A value at the top of the body or one level down. */
    private static JsonElement find(JsonObject body, String key) {
        if (body.has(key) && !body.get(key).isJsonNull()) {
            return body.get(key);
        }
        for (Map.Entry<String, JsonElement> x : body.entrySet()) {
            if (x.getValue().isJsonObject() && x.getValue().getAsJsonObject().has(key)) {
                return x.getValue().getAsJsonObject().get(key);
            }
        }
        return null;
    }

    /** A stand-in's seed, a JSON file beside these classes. */
    static JsonObject seedFile(String name) {
        try (Reader reader = new InputStreamReader(
                BookingState.class.getResourceAsStream("/stubs/server/" + name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    private static JsonArray array(Collection<? extends JsonElement> list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            out.add(e);
        }
        return out;
    }

    private static JsonArray strings(String... values) {
        JsonArray out = new JsonArray();
        for (String v : values) {
            out.add(v);
        }
        return out;
    }

    private static JsonArray longArray(Collection<Long> ids) {
        JsonArray out = new JsonArray();
        for (long id : ids) {
            out.add(id);
        }
        return out;
    }

    static long num(JsonObject o, String key, long fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsLong();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<Long> longs(JsonObject o, String key) {
        List<Long> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsLong());
            }
        }
        return out;
    }
}
