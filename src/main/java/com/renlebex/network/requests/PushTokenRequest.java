/*
 * Wraps the given token in a nested PushRegistration object, which also carries a fixed
 * device_type of 3; getRegistrationToken reads the token back out of that object.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

import java.io.Serializable;

public class PushTokenRequest extends ApiRequest {

    PushRegistration push_registration;

    public PushTokenRequest(String firebaseToken) {
        push_registration = new PushRegistration();
        push_registration.token = firebaseToken;
    }

    public String getRegistrationToken() {
        return push_registration.token;
    }

    public static class PushRegistration implements Serializable {
        String token;
        int device_type = 3;
    }
}
