/*
 * Handles EventBus requests that go outside the booking backend, each on its own background
 * thread. The Yelp and Google Places lookups hand a Retrofit call to executeCall. The cache and
 * calendar handlers do their work inline and report through postDone or postFailure, except the
 * calendar list, which arrives as a sticky response tied to its request. Calendar writes use the
 * id of a DeviceCalendar, the type the calendar fetch builds from the calendar provider. Both
 * Google calls read the API key from the app manifest each time they run.
 */
package com.renlebex.network;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.renlebex.BaseApp;
import com.renlebex.model.Event;
import com.renlebex.network.requests.AddReservationToCalendarRequest;
import com.renlebex.network.requests.ClearPhotosFileProviderCacheRequest;
import com.renlebex.network.requests.FetchExistingCalendarsRequest;
import com.renlebex.network.requests.LoadLocationByPlaceIdRequest;
import com.renlebex.network.requests.LoadLocationsRequest;
import com.renlebex.network.requests.LoadYelpDataRequest;
import com.renlebex.network.responses.FetchExistingCalendarsResponse;
import com.renlebex.util.DeviceCalendar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.renlebex.network.GoogleMapsService.SERVICE;
import static com.renlebex.util.BaseUtils.notEmpty;

/**
 * EventBus subscriber for calls that do not go to the booking backend: Google Places, the device
 * calendar, the photo share cache and Yelp. Every handler is ASYNC. Requests are posted with
 * ThirdPartyAPI.execute (inherited).
 */
public class ThirdPartyAPI extends BaseThirdPartyAPI {
    /**
     * Length given to an event that has no end time: 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private static final long DEFAULT_EVENT_LENGTH_MILLIS = 60 * 60 * 1000;

    /**
     * Looks the business up on Yelp; the response carries the asked-for id as its supplied id.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadYelpData(LoadYelpDataRequest request) {
        // The Yelp business id goes into the path of /v3/businesses/{id} through YelpService.
        executeCall(request, YelpService.SERVICE.loadBusiness(request.getYelpBusinessId()));
    }

    /**
     * Deletes the photos that earlier shares left in the FileProvider cache.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundClearPhotosFileProviderCache(ClearPhotosFileProviderCacheRequest request) {
        // listFiles returns null when the directory does not exist or cannot be listed, so the
        // null check turns that case into a no-op.
        File[] files = new File(BaseApp.CONTEXT.getCacheDir(), SHARED_PHOTOS_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                // The result of delete is ignored, so a file that cannot be removed does not fail
                // the request, and only entries directly in the directory are touched.
                file.delete();
            }
        }
        // Done is posted even when the directory was missing or some deletes did not succeed.
        postDone(request);
    }

    /**
     * Lists the device calendars the app may add events to.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundFetchExistingCalendars(FetchExistingCalendarsRequest request) {
        // The columns are read by position below (0 id, 1 display name, 2 account name), so this
        // order must match those getLong and getString indices.
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME};
        // Levels below contributor, such as read-only or free/busy, cannot take new events, so
        // those calendars are filtered out.
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?";
        String[] selectionArgs = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};

        List<DeviceCalendar> calendars = new ArrayList<>();
        try (Cursor cursor = BaseApp.CONTEXT.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                projection, selection, selectionArgs, null)) {
            // A null cursor ends the loop at once, and the empty list is still posted as a
            // success.
            while (cursor != null && cursor.moveToNext()) {
                calendars.add(new DeviceCalendar(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (Exception e) {
            // Any exception, for instance a SecurityException when calendar permission is missing,
            // becomes a failure and no response is posted.
            postFailure(request, e);
            return;
        }

        FetchExistingCalendarsResponse response = new FetchExistingCalendarsResponse(calendars);
        response.setRequest(request);
        // Posted sticky so that a subscriber that registers after this thread finishes still
        // receives the list, and setRequest lets it match the list to the request.
        EventBus.getDefault().postSticky(response);
    }

    /**
     * Writes one calendar event per reserved session, or one for the event itself.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundAddReservationToCalendar(AddReservationToCalendarRequest request) {
        List<Event> events = new ArrayList<>();
        // A reservation with sessions gets one entry per session, and the event itself is not
        // written; otherwise only the single event is.
        if (request.getReservation() != null && notEmpty(request.getReservation().getActivities())) {
            events.addAll(request.getReservation().getActivities());
        } else {
            events.add(request.getEvent());
        }

        try {
            for (Event event : events) {
                Date start = event.getStartTime();
                if (start == null) {
                    // An entry with no start time is skipped, and if every entry is skipped, done
                    // is still posted with nothing written.
                    continue;
                }
                Date end = event.getEndTime();

                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, request.getDeviceCalendar().getId());
                // A session without its own title takes the parent event's title, so getEvent must
                // be set even when sessions are written.
                values.put(CalendarContract.Events.TITLE, event.getTitle() != null ? event.getTitle() : request.getEvent().getTitle());
                values.put(CalendarContract.Events.DTSTART, start.getTime());
                // Example: a start at 18:00 with no end time gets an end at 19:00.
                values.put(CalendarContract.Events.DTEND, end != null ? end.getTime() : start.getTime() + DEFAULT_EVENT_LENGTH_MILLIS);
                // Start and end are epoch milliseconds, and the device's current zone is stored
                // with them.
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                String location = location(event);
                if (location != null) {
                    values.put(CalendarContract.Events.EVENT_LOCATION, location);
                }
                // insert returns null when the provider rejects the row. Throwing sends that to
                // the failure path, but rows inserted before it stay written.
                if (BaseApp.CONTEXT.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values) == null) {
                    throw new IllegalStateException("The calendar did not accept the event");
                }
            }
        } catch (Exception e) {
            postFailure(request, e);
            return;
        }
        postDone(request);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void primaryBackgroundLoadLocations(LoadLocationsRequest request) {
        // A Places text search for the request's query; the result reaches subscribers through
        // executeCall.
        executeCall(request, SERVICE.loadLocations(request.getQuery(), googleApiKey()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void primaryBackgroundLoadLocation(LoadLocationByPlaceIdRequest request) {
        // A Places lookup of a single place by its place id.
        executeCall(request, SERVICE.loadLocation(request.getPlaceId(), googleApiKey()));
    }

    private static String location(Event event) {
        // An event location with a null exact address falls through to the venue. A null venue
        // returns null, and EVENT_LOCATION is then left unset.
        if (event.getEventLocation() != null && event.getEventLocation().getExactAddress() != null) {
            return event.getEventLocation().getExactAddress();
        }
        return event.getVenue() != null ? event.getVenue().getExactAddress() : null;
    }

    /**
     * The Google API key of the manifest's com.google.android.geo.API_KEY meta-data; null (no key
     * sent) when there is none.
     */
    private static String googleApiKey() {
        try {
            // GET_META_DATA is needed here; without it the metaData bundle is not filled in.
            ApplicationInfo info = BaseApp.CONTEXT.getPackageManager()
                    .getApplicationInfo(BaseApp.CONTEXT.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("com.google.android.geo.API_KEY") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
