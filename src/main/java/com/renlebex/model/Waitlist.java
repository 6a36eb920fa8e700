package com.renlebex.model;

import java.util.List;

/**
 * The user's place on the waitlist of a series or an activity, for some kids or spots.
 */
public class Waitlist extends GaloreObject {
    Series series;
    Activity activity;
    List<Kid> kids;
    Integer spots;

    public Series getSeries() {
        return series;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The series when there is one, else the activity.
     */
    public Event getEvent() {
        return series != null ? series : activity;
    }

    public List<Kid> getKids() {
        return kids;
    }

    public Integer getSpots() {
        return spots;
    }
}
