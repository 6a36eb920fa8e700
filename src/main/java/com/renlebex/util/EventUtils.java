package com.renlebex.util;

import com.renlebex.model.Event;
import com.renlebex.model.Kid;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Rules about an event: spots, waitlist, ages and whether its location may be shown. A null spot
 * count or per-reservation maximum means no limit; a null age bound means no bound.
 */
public class EventUtils extends BaseEventUtils {

    /**
     * The exact location is shown unless the event hides it until purchase and the user does not
     * attend it.
     */
    public static boolean allowedToShowLocation(Event event) {
        return !event.isLocationHidden() || UserLocalData.isUserAttending(event);
    }

    public static int getAvailableSpots(Event event) {
        Integer spots = event.getSpotsAvailable();
        return spots == null ? Integer.MAX_VALUE : Math.max(spots, 0);
    }

    public static int getMaxSpotsPerReservation(Event event) {
        Integer max = event.getMaxSpotsPerReservation();
        return max == null ? Integer.MAX_VALUE : max;
    }

    /**
     * Over once its end time (its start time when it has no end) has passed.
     */
    public static boolean hasEventEnded(Event event) {
        Date end = event.getEndTime() != null ? event.getEndTime() : event.getStartTime();
        return DateTimeUtils.isInPast(end);
    }

    /**
     * Compares the kid's age in whole months on the event's start day (today when it has none)
     * with the event's bounds, both inclusive. A kid without a birthday counts as in range.
     */
    public static boolean isKidInEventAgeRange(Kid kid, Event event) {
        if (kid.getBirthday() == null) {
            return true;
        }

        int ageInMonths = monthsBetween(kid.getBirthday(), event.getStartTime() != null ? event.getStartTime() : new Date());
        Integer min = event.getMinAgeInMonths();
        Integer max = event.getMaxAgeInMonths();
        return (min == null || ageInMonths >= min) && (max == null || ageInMonths <= max);
    }

    public static boolean isSoldOut(Event event) {
        return getAvailableSpots(event) <= 0;
    }

    /**
     * A sold-out event that takes waitlist entries.
     */
    public static boolean isWaitlistAvailable(Event event) {
        return event.isWaitlistEnabled() && isSoldOut(event) && !event.isCanceled();
    }

    /**
     * Sorts in place by start time, earliest first (latest first when descending). Events without
     * a start time go last. Equal start times keep their order, or follow tieBreaker when given.
     */
    public static void sortEventsByStartDate(List<Event> events, final Comparator<Event> tieBreaker, final boolean descending) {
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event first, Event second) {
                Date firstStart = first.getStartTime();
                Date secondStart = second.getStartTime();
                if (firstStart == null || secondStart == null) {
                    if (firstStart == secondStart) {
                        return 0;
                    }
                    return firstStart == null ? 1 : -1;
                }
                int result = descending ? secondStart.compareTo(firstStart) : firstStart.compareTo(secondStart);
                if (result == 0 && tieBreaker != null) {
                    result = tieBreaker.compare(first, second);
                }
                return result;
            }
        });
    }

    private static int monthsBetween(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);

        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        if (end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        return months;
    }
}
