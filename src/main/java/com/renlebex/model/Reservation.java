package com.renlebex.model;

import com.renlebex.util.Reviewable;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's booking of a series or of activities, with the kids, caregivers and ticket spots it
 * covers. The series is a FullSeries so that the reserved sessions can be attached to it.
 */
public class Reservation extends GaloreObject implements Reviewable {
    FullSeries series;
    List<Activity> activities;
    List<Kid> kids;
    List<Caregiver> caregivers;
    @SerializedName("ticket_spots")
    Integer ticketSpots;
    boolean purchasable;
    boolean canceled;
    String message;
    String notes;
    @SerializedName("completed_form_fields")
    List<CompletedFormField> completedFormFields;

    /**
     * The reserved event's title: the series' title, else the first activity's.
     */
    @Override
    public String getName() {
        if (series != null) {
            return series.getTitle();
        }
        return activities != null && !activities.isEmpty() ? activities.get(0).getTitle() : null;
    }

    public FullSeries getSeries() {
        return series;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public List<Kid> getKids() {
        return kids;
    }

    public List<Caregiver> getCaregivers() {
        return caregivers;
    }

    public Integer getTicketSpots() {
        return ticketSpots;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getMessage() {
        return message;
    }

    public String getNotes() {
        return notes;
    }

    public List<CompletedFormField> getCompletedFormFields() {
        return completedFormFields;
    }
}
