/*
 * Stand-in for Firebase Crashlytics (a crash-reporting service whose set-up needs the Gradle google-services
 * plugin and Google's backend, neither of which this build has): non-fatal reports go to the device log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
