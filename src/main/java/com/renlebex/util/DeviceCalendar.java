package com.renlebex.util;

import java.io.Serializable;

/**
 * A calendar on the device that a reservation can be added to.
 */
public class DeviceCalendar implements Serializable {
    long id;
    String displayName;
    String accountName;

    public DeviceCalendar(long id, String displayName, String accountName) {
        this.id = id;
        this.displayName = displayName;
        this.accountName = accountName;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccountName() {
        return accountName;
    }
}
