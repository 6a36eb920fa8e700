package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Membership credit of one kid. A null credit means unlimited.
 */
public class MembershipCredit implements Serializable {
    @SerializedName("kid_id")
    Long kidId;
    Integer credit;

    public Long getKidId() {
        return kidId;
    }

    public Integer getCredit() {
        return credit;
    }
}
