package com.renlebex.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the EventBus API subscribers. execute() posts a request on the default bus, where a
 * handler of its type runs the call, and keeps it in the set of ongoing requests until a response
 * or an error carrying it is posted.
 */
public class BaseGaloreAPI {
    private static final int MAX_ATTEMPTS = 3;
    private static final long RETRY_DELAY_MILLIS = 1000;

    private static final Set<ApiRequest> sOngoingRequests = Collections.synchronizedSet(new HashSet<ApiRequest>());

    public static void execute(ApiRequest request) {
        sOngoingRequests.add(request);
        EventBus.getDefault().post(request);
    }

    public static boolean isRequestOngoing(ApiRequest request) {
        return request != null && sOngoingRequests.contains(request);
    }

    /**
     * Runs the call on the calling thread (handlers are ASYNC). A 2xx answer with a body is posted
     * sticky with the request attached; 204 or an empty body posts a NoContent204Response. Any
     * other answer posts the ApiError parsed from the error body, and a network failure posts an
     * ApiError with no code, after retrying when the request asks for it.
     */
    @SuppressWarnings("unchecked")
    protected void executeCall(ApiRequest request, Call call) {
        int attempt = 1;
        while (true) {
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    Object body = response.body();
                    if (response.code() == 204 || !(body instanceof ApiResponse)) {
                        NoContent204Response noContent = new NoContent204Response();
                        noContent.setRequest(request);
                        EventBus.getDefault().postSticky(noContent);
                    } else {
                        ApiResponse apiResponse = (ApiResponse) body;
                        apiResponse.setRequest(request);
                        EventBus.getDefault().postSticky(apiResponse);
                    }
                } else {
                    ApiError error = parseError(response);
                    error.setRequest(request);
                    error.setHttpStatus(response.code());
                    EventBus.getDefault().postSticky(error);
                }
                return;
            } catch (IOException e) {
                if (request.autoRetry && attempt < MAX_ATTEMPTS) {
                    attempt++;
                    call = call.clone();
                    try {
                        Thread.sleep(RETRY_DELAY_MILLIS * attempt);
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                    }
                    continue;
                }
                ApiError error = new ApiError(request);
                error.setErrorMessage(e.getMessage());
                EventBus.getDefault().postSticky(error);
                return;
            } catch (RuntimeException e) {
                ApiError error = new ApiError(request);
                error.setErrorMessage(e.getMessage());
                EventBus.getDefault().postSticky(error);
                return;
            }
        }
    }

    private static ApiError parseError(Response response) {
        ApiError error = null;
        try {
            if (response.errorBody() != null) {
                error = new Gson().fromJson(response.errorBody().string(), ApiError.class);
            }
        } catch (Exception e) {
            // Not JSON: the error keeps only its status.
        }
        return error != null ? error : new ApiError();
    }

    /**
     * execute() has already recorded the request: adding it here, later on the main thread, could
     * outlive an error that a background thread posted in between.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onApiRequest(ApiRequest request) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onApiResponse(ApiResponse response) {
        sOngoingRequests.remove(response.getRequest());
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 2)
    public void onApiError(ApiError error) {
        sOngoingRequests.remove(error.getRequest());
    }
}
