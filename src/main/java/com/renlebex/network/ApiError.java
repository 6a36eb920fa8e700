package com.renlebex.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A failed API call. Parsed with Gson from the error body {"error_code","error_message"} of a
 * non-2xx answer, or built in the app. It is not an ApiResponse, so response subscribers never
 * receive it.
 */
public class ApiError implements Serializable {
    private ApiRequest request;
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("error_message")
    private String errorMessage;
    /**
     * The HTTP status of the answer, 0 when the call got no answer.
     */
    private int httpStatus;
    /**
     * True once the failure has been sent to Crashlytics.
     */
    private boolean reported;

    public ApiError() {
    }

    public ApiError(ApiRequest request) {
        this.request = request;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /**
     * Null-safe: false for a null request.
     */
    public boolean of(ApiRequest request) {
        return request != null && request.equals(this.request);
    }

    @Override
    public String toString() {
        return "ApiError{" + errorCode + ", " + errorMessage + ", status=" + httpStatus + ", request=" + request + "}";
    }
}
