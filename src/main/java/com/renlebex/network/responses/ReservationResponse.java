package com.renlebex.network.responses;

import com.renlebex.model.FullActivity;
import com.renlebex.model.FullEvent;
import com.renlebex.model.FullSeries;
import com.renlebex.model.MembershipCredit;
import com.renlebex.model.PackageCredits;
import com.renlebex.model.Reservation;
import com.renlebex.model.Schedule;
import com.renlebex.model.User;
import com.renlebex.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's reservation data for one event: the reservation itself (null when there is none
 * yet), the event with reservation-time prices, the user with kids, caregivers and payment
 * methods, and the credits that apply. Answers the load, create and update calls.
 */
public class ReservationResponse extends ApiResponse {
    Reservation reservation;
    FullActivity activity;
    FullSeries series;
    User user;
    @SerializedName("membership_credits")
    List<MembershipCredit> membershipCredits;
    @SerializedName("package_credits")
    PackageCredits packageCredits;
    Schedule schedule;
    /**
     * Not read from JSON: GaloreAPI sets the reloaded full event.
     */
    FullEvent event;

    public Reservation getReservation() {
        return reservation;
    }

    public FullActivity getActivity() {
        return activity;
    }

    public FullSeries getSeries() {
        return series;
    }

    public User getUser() {
        return user;
    }

    public List<MembershipCredit> getMembershipCredits() {
        return membershipCredits;
    }

    public PackageCredits getPackageCredits() {
        return packageCredits;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public FullEvent getEvent() {
        return event;
    }

    public void setEvent(FullEvent event) {
        this.event = event;
    }
}
