package stubs.server;

import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.device.CalendarProvider;

/**
 * Starts the server stand-ins (BookingServer, PlacesServer, YelpServer) once per JVM and points the
 * app's base-URL settings (system properties galore.baseUrl, google.maps.baseUrl and yelp.baseUrl)
 * at them. The app reads those properties once, when GaloreService/GoogleMapsService/YelpService
 * are first loaded, so call install() before that; between tests use booking().reset(). The
 * device-calendar stand-in (stubs.device.CalendarProvider) belongs to the running application, which
 * Robolectric builds afresh for each test: installCalendar() gives it to the application.
 */
public final class StandIns {

    private static BookingServer sBooking;
    private static PlacesServer sPlaces;
    private static YelpServer sYelp;
    private static CalendarProvider sCalendar;

    private StandIns() {
    }

    public static synchronized void install() {
        if (sBooking != null) {
            return;
        }
        try {
            BookingServer booking = new BookingServer();
            PlacesServer places = new PlacesServer();
            YelpServer yelp = new YelpServer();
            System.setProperty("galore.baseUrl", booking.start());
            System.setProperty("google.maps.baseUrl", places.start());
            System.setProperty("yelp.baseUrl", yelp.start());
            sBooking = booking;
            sPlaces = places;
            sYelp = yelp;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers a fresh device calendar (three calendars, no events) with the running application. */
    public static CalendarProvider installCalendar() {
        sCalendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        return sCalendar;
    }

    public static CalendarProvider calendar() {
        return sCalendar;
    }

    public static BookingServer booking() {
        install();
        return sBooking;
    }

    public static PlacesServer places() {
        install();
        return sPlaces;
    }

    public static YelpServer yelp() {
        install();
        return sYelp;
    }
}
