/*
 * Holds the display text for one reservation or waitlist card and fills its fields from a
 * Reservation or a Waitlist through the two parse overloads. Each overload picks the event to
 * show, preferring the series over an activity, and hands it to parseEvent, which also builds the
 * date and time line. Each overload then merges the kids' first names and the spot count into one
 * line. Only the Reservation overload also sets purchasability, provider, reservation ID and the
 * canceled flag. Parsing a Waitlist leaves those at their earlier values.
 */
package com.renlebex.util;

import com.renlebex.R;
import com.renlebex.model.Event;
import com.renlebex.model.Instructor;
import com.renlebex.model.Kid;
import com.renlebex.model.Reservation;
import com.renlebex.model.Waitlist;

import java.util.ArrayList;
import java.util.List;

public class ReservationCard extends EventCard {
    /**
     * Taken from the reservation by parse. It can also be changed directly through setCanceled.
     */
    private boolean canceled;

    String dateTime;
    String kidsAndSpots;
    boolean isEventPurchasable;
    protected String provider;
    private Long reservationId;

    public String getDateTime() {
        return dateTime;
    }

    public String getKidsAndSpots() {
        return kidsAndSpots;
    }

    public boolean isEventPurchasable() {
        return isEventPurchasable;
    }

    public String getProvider() {
        return provider;
    }

    public Long getReservationId() {
        return reservationId;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Uses the series when present, otherwise the first activity. With neither, the event is null,
     * so dateTime and provider are left untouched.
     */
    public void parse(Reservation reservation) {
        Event event = null;
        if (reservation.getSeries() != null) {
            event = reservation.getSeries();
        } else if (BaseUtils.notEmpty(reservation.getActivities())) {
            event = reservation.getActivities().get(0);
        }

        parseEvent(event);
        parseKidsAndSpots(reservation.getKids(), reservation.getTicketSpots());
        isEventPurchasable = reservation.isPurchasable();
        parseProvider(event);
        reservationId = reservation.getId();
        canceled = reservation.isCanceled();
    }

    public void parse(Waitlist waitlist) {
        Event event = null;
        if (waitlist.getSeries() != null) {
            event = waitlist.getSeries();
        } else if (waitlist.getActivity() != null) {
            event = waitlist.getActivity();
        }

        parseEvent(event);
        parseKidsAndSpots(waitlist.getKids(), waitlist.getSpots());
    }

    @Override
    protected void parseEvent(Event event) {
        super.parseEvent(event);
        if (event != null) {
            // The date is formatted with the second argument true and joined to the formatted time
            // with a " | " separator.
            dateTime = StringUtils.concatenate(" | ", FormattingUtils.formatEventDate(event, true), FormattingUtils.formatEventTime(event));
        }
    }

    /**
     * Builds one of three forms: names and spots joined by the localized "and", names only, or
     * spots only. With two kids and 3 spots it yields the concatenated names, a space, the "and"
     * string, a space, then the x_spots text for 3. When both parts are empty, kidsAndSpots is not
     * assigned and keeps its previous value.
     */
    private void parseKidsAndSpots(List<Kid> kids, Integer spots) {
        String kidsSpace = null;

        if (BaseUtils.notEmpty(kids)) {
            List<String> kidsNames = new ArrayList<>();
            for (Kid kid : kids) {
                kidsNames.add(kid.getFirstName());
            }
            kidsSpace = FormattingUtils.concatenate(kidsNames);
        }

        String spotsSpace = null;
        // Null and zero add nothing. Exactly one uses the singular string, and any other count is
        // formatted into x_spots.
        if (spots != null && spots != 0) {
            if (spots == 1) {
                spotsSpace = StringUtils.get(R.string.one_spot);
            } else {
                spotsSpace = StringUtils.get(R.string.x_spots, spots);
            }
        }

        if (StringUtils.notEmpty(kidsSpace) && StringUtils.notEmpty(spotsSpace)) {
            kidsAndSpots = kidsSpace + " " + StringUtils.get(R.string.and) + " " + spotsSpace;
        } else if (StringUtils.notEmpty(kidsSpace)) {
            kidsAndSpots = kidsSpace;
        } else if (StringUtils.notEmpty(spotsSpace)) {
            kidsAndSpots = spotsSpace;
        }
    }

    /**
     * Takes the first non-empty of two values: the organization or provider name, then the first
     * instructor's name. Failing both, a session recurses into its series to try the same steps
     * there. If nothing matches, provider keeps its earlier value.
     */
    private void parseProvider(Event event) {
        if (event == null) {
            return;
        }
        if (StringUtils.notEmpty(event.getOrganizationOrProviderName())) {
            this.provider = event.getOrganizationOrProviderName();
        } else if (BaseUtils.notEmpty(event.getInstructors()) && StringUtils.notEmpty(event.getInstructors().get(0).getName())) {
            // fall back to the first instructor's name
            this.provider = event.getInstructors().get(0).getName();
        } else if (BaseEventUtils.isSession(event)) {
            // this is a session, grab the series and grab the provider
            parseProvider(BaseEventUtils.asActivity(event).getSeries());
        }
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
