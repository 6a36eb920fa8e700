package com.renlebex.network;

import java.io.Serializable;

/**
 * Base of every response. The request is not read from JSON: whoever posts the response attaches
 * the request it answers, so receivers can match it with of().
 */
public class ApiResponse implements Serializable {
    private ApiRequest request;
    private transient boolean consumed;

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    /**
     * Null-safe: false for a null request.
     */
    public boolean of(ApiRequest request) {
        return request != null && request.equals(this.request);
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void consumed() {
        consumed = true;
    }
}
