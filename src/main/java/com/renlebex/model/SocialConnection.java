package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The state of the current user's connection to another user. A null date means that step has
 * not happened.
 */
public class SocialConnection implements Serializable {
    @SerializedName("requested_at")
    Date requestedAt;
    @SerializedName("accepted_at")
    Date acceptedAt;
    @SerializedName("rejected_at")
    Date rejectedAt;

    public Date getRequestedAt() {
        return requestedAt;
    }

    public Date getAcceptedAt() {
        return acceptedAt;
    }

    public Date getRejectedAt() {
        return rejectedAt;
    }
}
