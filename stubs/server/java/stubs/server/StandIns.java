package stubs.server;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts the server stand-ins (BookingServer, PlacesServer) once per JVM and points the app's
 * base-URL settings (system properties galore.baseUrl and google.maps.baseUrl) at them. The app
 * reads those properties once, when GaloreService/GoogleMapsService are first loaded, so call
 * install() before that; between tests use booking().reset().
 */
public final class StandIns {

    private static BookingServer sBooking;
    private static PlacesServer sPlaces;

    private StandIns() {
    }

    public static synchronized void install() {
        if (sBooking != null) {
            return;
        }
        try {
            BookingServer booking = new BookingServer();
            PlacesServer places = new PlacesServer();
            System.setProperty("galore.baseUrl", booking.start());
            System.setProperty("google.maps.baseUrl", places.start());
            sBooking = booking;
            sPlaces = places;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static BookingServer booking() {
        install();
        return sBooking;
    }

    public static PlacesServer places() {
        install();
        return sPlaces;
    }
}
