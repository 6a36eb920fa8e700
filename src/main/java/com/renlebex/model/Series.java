package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A multi-session package, booked as a whole. A pro-rata series joined late is charged for the
 * remaining sessions only.
 */
public class Series extends BaseEvent {
    List<Activity> sessions;
    @SerializedName("pro_rata")
    boolean proRata;

    @Override
    public String getUniqueId() {
        return "series-" + id;
    }

    public List<Activity> getSessions() {
        return sessions;
    }

    public boolean isProRata() {
        return proRata;
    }

    /**
     * The first session, in list order, that has not ended yet (its end time, or its start time
     * when it has none, is still ahead); null when every session is over.
     */
    public Activity getCurrentOrNextSession() {
        if (sessions == null) {
            return null;
        }
        Date now = new Date();
        for (Activity session : sessions) {
            Date end = session.getEndTime() != null ? session.getEndTime() : session.getStartTime();
            if (end != null && end.after(now)) {
                return session;
            }
        }
        return null;
    }
}
