/*
 * Holds a list of DeviceCalendar objects passed in through the constructor; getDeviceCalendars
 * returns that same list reference, so any change to it is shared with the caller.
 */
package com.renlebex.network.responses;

import com.renlebex.network.ApiResponse;
import com.renlebex.util.DeviceCalendar;

import java.util.List;

/** Response after loading existing calendars from user's mobile device */

public class FetchExistingCalendarsResponse extends ApiResponse {
    List<DeviceCalendar> deviceCalendars;

    public FetchExistingCalendarsResponse(List<DeviceCalendar> deviceCalendars) {
        this.deviceCalendars = deviceCalendars;
    }

    public List<DeviceCalendar> getDeviceCalendars() {
        return deviceCalendars;
    }
}
