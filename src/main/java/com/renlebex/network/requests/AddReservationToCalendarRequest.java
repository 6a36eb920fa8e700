/*
 * Bundles the target calendar, the reservation and its event for ThirdPartyAPI's calendar handler,
 * which reads all three through the getters.
 */
package com.renlebex.network.requests;

import com.renlebex.model.Event;
import com.renlebex.model.Reservation;
import com.renlebex.network.ApiRequest;
import com.renlebex.util.DeviceCalendar;

/**
 * Writes the reserved event (each reserved session of a series) into a calendar of the device
 * (ThirdPartyAPI).
 */
public class AddReservationToCalendarRequest extends ApiRequest {
    /**
     * Its id becomes CALENDAR_ID on every inserted row, so the handler needs it to be non-null.
     */
    private DeviceCalendar deviceCalendar;
    private Reservation reservation;
    /**
     * Also supplies the title for any session that lacks one, so it is needed even when the
     * reservation's sessions are written.
     */
    private Event event;

    public AddReservationToCalendarRequest(DeviceCalendar deviceCalendar, Reservation reservation, Event event) {
        this.deviceCalendar = deviceCalendar;
        this.reservation = reservation;
        this.event = event;
    }

    public DeviceCalendar getDeviceCalendar() {
        return deviceCalendar;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public Event getEvent() {
        return event;
    }
}
