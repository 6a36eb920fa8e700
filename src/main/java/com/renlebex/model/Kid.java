/*
 * A child profile; getName joins the name parts through GaloreObject.fullName.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A child of the user. The birthday arrives as "yyyy-MM-dd".
 */
public class Kid extends GaloreObject {
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    /**
     * A Date has no zone of its own, so the calendar day shown depends on the zone used to format
     * it.
     */
    Date birthday;

    public String getName() {
        return fullName(firstName, lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Date getBirthday() {
        return birthday;
    }
}
