package com.renlebex.util.error;

import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Error checks and non-fatal reporting. A registered instance reports every ApiError that nobody
 * has reported yet.
 */
public class ErrorUtils {

    /**
     * True when the server refused the call for lack of a valid session: HTTP 401, or its code
     * (errors that GaloreAPI parses itself carry no status).
     */
    public static boolean isAuthenticationError(ApiError error) {
        return error != null && (error.getHttpStatus() == 401 || "invalid_authentication_token".equals(error.getErrorCode()));
    }

    public static void logNonFatalToCrashlytics(ApiRequest request, Exception e) {
        FirebaseCrashlytics.getInstance().recordException(new Exception("Failed request " + request, e));
    }

    public static void logUnexpectedScenario(String format, Object... args) {
        FirebaseCrashlytics.getInstance().recordException(new Exception(String.format(Locale.US, format, args)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        if (!error.isReported()) {
            error.setReported(true);
            FirebaseCrashlytics.getInstance().recordException(new Exception(error.toString()));
        }
    }
}
