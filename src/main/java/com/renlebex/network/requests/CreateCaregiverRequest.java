/*
 * Builds the body for adding a caregiver by wrapping four plain strings in a nested object whose
 * field names become the JSON keys.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

import java.io.Serializable;

/**
 * Adds an emergency contact. Body: {"caregiver":{"first_name","last_name","phone","email"}}.
 */
public class CreateCaregiverRequest extends ApiRequest {

    CaregiverData caregiver;

    public CreateCaregiverRequest(String firstName, String lastName, String phone, String email) {
        caregiver = new CaregiverData(firstName, lastName, phone, email);
    }

    public static class CaregiverData implements Serializable {
        /**
         * The snake_case names are the JSON keys as written, so renaming a field changes the body
         * the server receives.
         */
        String first_name;
        String last_name;
        String phone;
        String email;

        CaregiverData(String firstName, String lastName, String phone, String email) {
            first_name = firstName;
            last_name = lastName;
            this.phone = phone;
            this.email = email;
        }
    }
}
