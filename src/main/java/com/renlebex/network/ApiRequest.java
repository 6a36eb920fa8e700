package com.renlebex.network;

import java.io.Serializable;
import java.util.UUID;

/**
 * The identity of one API call. It is posted on the EventBus and travels back attached to its
 * response or error. Two requests are equal when their uuids are, so a request restored from a
 * Bundle still matches the response to the original.
 */
public class ApiRequest implements Serializable {
    private String uuid;
    private String tag;
    /**
     * When true, a call that fails on the network is tried again before an ApiError is posted.
     */
    protected boolean autoRetry;

    public ApiRequest() {
        uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApiRequest)) {
            return false;
        }
        return uuid != null && uuid.equals(((ApiRequest) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{uuid=" + uuid + ", tag=" + tag + "}";
    }
}
