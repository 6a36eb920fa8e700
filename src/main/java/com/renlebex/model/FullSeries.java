package com.renlebex.model;

import java.util.List;

/**
 * A series with all its details and its reservation-time pricing.
 */
public class FullSeries extends Series implements FullEvent {
    public void setSessions(List<Activity> sessions) {
        this.sessions = sessions;
    }
}
