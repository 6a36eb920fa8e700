/*
 * Builds the body for changing the user's basic details. The user id is carried in the body and is
 * also exposed through getUser().getId().
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

import java.io.Serializable;

/**
 * Changes the user's name, email and phone. The phone is sent only when it changed. Body:
 * {"user":{"id","first_name","last_name","email"[,"phone"]}}.
 */
public class EditBasicUserInfoRequest extends ApiRequest {

    User user;

    public EditBasicUserInfoRequest(Long userId, String firstName, String lastName, String phone, String email, boolean hasPhoneChanged) {
        user = new User();
        user.id = userId;
        user.first_name = firstName;
        user.last_name = lastName;
        user.email = email;
        // An unchanged phone stays null and so drops out of the body entirely.
        if (hasPhoneChanged) {
            user.phone = phone;
        }
    }

    public User getUser() {
        return user;
    }

    /**
     * Shadows com.renlebex.model.User inside this file, and its field names are the JSON keys.
     */
    public static class User implements Serializable {
        Long id;
        String first_name;
        String last_name;
        String phone;
        String email;

        public Long getId() {
            return id;
        }
    }
}
