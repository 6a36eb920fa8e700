/*
 * Builds the body for adding a kid, turning the birthday Date into a date-only string inside a
 * nested object.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds a kid to the user's family. Body: {"kid":{"first_name","last_name","birthday":"yyyy-MM-dd"}}.
 */
public class CreateKidRequest extends ApiRequest {

    KidData kid;

    public CreateKidRequest(String firstName, String lastName, Date birthday) {
        kid = new KidData(firstName, lastName, birthday);
    }

    public static class KidData implements Serializable {
        String first_name;
        String last_name;
        String birthday;

        KidData(String firstName, String lastName, Date birthday) {
            first_name = firstName;
            last_name = lastName;
            if (birthday != null) {
                // Locale.US keeps the digits ASCII whatever the device language, and the day is
                // taken in the device's default time zone. A null birthday stays null and is left
                // out of the body.
                this.birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday);
            }
        }
    }
}
