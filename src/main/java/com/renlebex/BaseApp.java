package com.renlebex;

import android.app.Application;
import android.content.Context;

import com.renlebex.network.GaloreAPI;
import com.renlebex.network.ThirdPartyAPI;
import com.renlebex.network.responses.ResetPasswordResponse;
import com.renlebex.ui.BaseActivity;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseActivityEvent;
import com.renlebex.util.BaseAlertUtils;
import com.renlebex.util.EventBusIndex;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.error.ErrorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets up the app-wide pieces every screen relies on: the application context, the default
 * EventBus built with the generated index, and the long-lived subscribers (API handlers, local
 * user data, error reporting).
 */
public class BaseApp extends Application {

    public static Context CONTEXT;

    /**
     * Subscribers registered by the last created app. The default bus can be installed only once
     * per process, so a later app in the same process (as under Robolectric) unregisters these.
     */
    private static Object[] sSubscribers;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();

        setupEventBus();

        BaseAlertUtils.initialize();

        onAppStartup();
    }

    private void setupEventBus() {
        if (sSubscribers == null) {
            EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        } else {
            for (Object subscriber : sSubscribers) {
                EventBus.getDefault().unregister(subscriber);
            }
            EventBus.getDefault().removeAllStickyEvents();
        }

        sSubscribers = new Object[] {
                this,
                new GaloreAPI(),
                new ThirdPartyAPI(),
                new UserLocalData(),
                new ErrorUtils()
        };
        for (Object subscriber : sSubscribers) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Runs once per process start, after the event bus and its subscribers are ready.
     */
    protected void onAppStartup() {
    }

    /**
     * Receives every BaseActivityEvent together with the started screen that got it.
     */
    public void onBaseActivityEvent(BaseActivityEvent event, BaseActivity baseActivity) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriberExceptionEvent(SubscriberExceptionEvent event) {
        FirebaseCrashlytics.getInstance().recordException(event.throwable);
    }

    /**
     * Screens that fire a reset request consume the response first (priority 2). This tells the
     * user when no such screen was there to do it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(ResetPasswordResponse response) {
        if (!response.isConsumed()) {
            response.consumed();
            AlertUtils.showLongToast(R.string.reset_password_email_sent);
        }
    }
}
