package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A single dated class, or a session when it belongs to a Series.
 */
public class Activity extends BaseEvent {
    Series series;
    Trial trial;
    @SerializedName("user_eligible_for_trial")
    boolean userEligibleForTrial = true;
    /**
     * The start as a wall-clock time of the event's place, sent without a zone offset.
     */
    @SerializedName("start_time_in_event_local_time")
    Date startTimeInEventLocalTime;
    @SerializedName("ticketed_by_platform")
    boolean ticketedByGalore = true;
    @SerializedName("only_purchasable_as_trial")
    boolean onlyPurchasableAsTrial;
    /**
     * 1-based position of this session within its series.
     */
    @SerializedName("session_index")
    int sessionIndex;

    @Override
    public String getUniqueId() {
        return "activity-" + id;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public Trial getTrial() {
        return trial;
    }

    public boolean isUserEligibleForTrial() {
        return userEligibleForTrial;
    }

    public Date getStartTimeInEventLocalTime() {
        return startTimeInEventLocalTime;
    }

    public boolean isTicketedByGalore() {
        return ticketedByGalore;
    }

    public boolean isOnlyPurchasableAsTrial() {
        return onlyPurchasableAsTrial;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }
}
