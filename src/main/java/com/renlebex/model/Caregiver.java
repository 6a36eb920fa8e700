/*
 * Emergency contact as sent by the server, with name parts, phone and email mapped by Gson.
 */
package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * An emergency contact of the user, added to reservations that require one.
 */
public class Caregiver extends GaloreObject {
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    String phone;
    String email;

    public String getName() {
        // Joins the parts through GaloreObject.fullName: whichever part exists is returned when
        // the other is null, and null when both are.
        return fullName(firstName, lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
