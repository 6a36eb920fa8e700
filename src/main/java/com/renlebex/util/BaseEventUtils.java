package com.renlebex.util;

import com.renlebex.model.Activity;
import com.renlebex.model.Event;
import com.renlebex.model.EventLocation;
import com.renlebex.model.KidOrTicketType;
import com.renlebex.model.Series;
import com.renlebex.model.Venue;

import java.util.HashSet;
import java.util.Set;

/**
 * What kind of event an event is: an Activity (a single class, or a session when it belongs to a
 * series) or a Series.
 */
public class BaseEventUtils {

    public static boolean isActivity(Event event) {
        return event instanceof Activity;
    }

    public static Activity asActivity(Event event) {
        return (Activity) event;
    }

    public static boolean isSeries(Event event) {
        return event instanceof Series;
    }

    public static Series asSeries(Event event) {
        return (Series) event;
    }

    /**
     * An activity that belongs to a series.
     */
    public static boolean isSession(Event event) {
        return isActivity(event) && asActivity(event).getSeries() != null;
    }

    /**
     * Only kids attend (no tickets for grown-ups).
     */
    public static boolean isExclusivelyForKids(Event event) {
        return event.getType() == KidOrTicketType.KID;
    }

    /**
     * True when the series' sessions take place at more than one venue.
     */
    public static boolean isSeriesMultiLocation(Series series) {
        if (!BaseUtils.notEmpty(series.getSessions())) {
            return false;
        }

        Set<Long> venueIds = new HashSet<>();
        for (Activity session : series.getSessions()) {
            EventLocation eventLocation = session.getEventLocation();
            Venue venue = eventLocation != null ? eventLocation.getVenue() : null;
            venueIds.add(venue != null ? venue.getId() : null);
        }
        return venueIds.size() > 1;
    }
}
