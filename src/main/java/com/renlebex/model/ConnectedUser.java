package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A user plus the state of their connection to the current user: the user's own keys and
 * requested_at / accepted_at / rejected_at in one JSON object. Equal by user id.
 */
public class ConnectedUser extends User {
    @SerializedName("requested_at")
    Date requestedAt;
    @SerializedName("accepted_at")
    Date acceptedAt;
    @SerializedName("rejected_at")
    Date rejectedAt;

    public User getUser() {
        return this;
    }

    public Date getRequestedAt() {
        return requestedAt;
    }

    public Date getAcceptedAt() {
        return acceptedAt;
    }

    public void setAcceptedAt(Date acceptedAt) {
        this.acceptedAt = acceptedAt;
    }

    public Date getRejectedAt() {
        return rejectedAt;
    }

    public void setRejectedAt(Date rejectedAt) {
        this.rejectedAt = rejectedAt;
    }
}
