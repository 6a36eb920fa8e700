package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

import java.io.Serializable;

/**
 * Base of the notification-preference requests. Each subclass sets exactly one flag, so the body
 * is {"permission":{"<flag>":bool}}. The user id goes in the path and is kept out of the body.
 */
public abstract class PreferenceRequest extends ApiRequest {
    private transient long userId;
    Permission permission;

    public PreferenceRequest(long userId) {
        this.userId = userId;
        permission = new Permission();
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Boxed, so the flags left null are not sent.
     */
    public static class Permission implements Serializable {
        Boolean push;
        Boolean text;
        Boolean reminder_email;
        Boolean automated_email;
        Boolean newsletter;
    }
}
