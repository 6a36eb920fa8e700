/*
 * Shown after a reservation, this screen sets up the texts inherited from ShareActivity and turns
 * the action button into "add to calendar". That button first makes sure both calendar permissions
 * are held, asking for them and retrying from onRequestPermissionsResult if not. It then starts an
 * asynchronous fetch of the device calendars. The answer comes back through the event bus to
 * onApiResponse, matched to mRequest. With one calendar the reservation is added to it at once;
 * with several the user picks one from a dialog.
 */
package com.renlebex.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.renlebex.R;
import com.renlebex.model.Event;
import com.renlebex.model.Reservation;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.ThirdPartyAPI;
import com.renlebex.network.requests.AddReservationToCalendarRequest;
import com.renlebex.network.requests.FetchExistingCalendarsRequest;
import com.renlebex.network.responses.FetchExistingCalendarsResponse;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.DeviceCalendar;
import com.renlebex.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown after a reservation was made or updated. The action button adds the reserved event (each
 * reserved session) to a calendar of the device, asking which one when there are several.
 */
public class ReservationConfirmationActivity extends ShareActivity {
    /**
     * Lets onRequestPermissionsResult tell its own calendar request apart from other permission
     * results.
     */
    private static final int CALENDAR_PERMISSIONS_REQUEST_CODE = 11;

    Event mEvent;
    Reservation mReservation;
    /**
     * The calendar fetch in flight. Responses that are not for it are ignored, and it is cleared
     * once its response arrives.
     */
    ApiRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read under the same keys that ScreenBuilder writes; mReservation is not checked here.
        mEvent = (Event) getIntent().getSerializableExtra("KEY_EVENT");
        mReservation = (Reservation) getIntent().getSerializableExtra("KEY_RESERVATION");

        // A missing event is recorded to Crashlytics and the screen is closed.
        if (mEvent == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No event supplied"));
            finish();
        }
    }

    @Override
    void setupView() {
        mTitleTextView.setText(R.string.you_are_all_set);
        mParagraph1TextView.setText(getString(R.string.you_have_reserved_x, mEvent.getTitle()));

        // Without a start time there is no date to show, so the second paragraph is hidden.
        if (mEvent.getStartTime() != null) {
            mParagraph2TextView.setText(getString(R.string.see_you_on_x, DateTimeUtils.format("EEEE, MMMM d", mEvent.getStartTime())));
        } else {
            mParagraph2TextView.setVisibility(View.GONE);
        }

        mGiftImageView.setVisibility(View.GONE);

        mActionButton.setText(R.string.add_to_calendar);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCalendar();
            }
        });
    }

    @Override
    Event getEvent() {
        return mEvent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code are left to the superclass call above.
        if (requestCode != CALENDAR_PERMISSIONS_REQUEST_CODE) {
            return;
        }

        // Both permissions must be granted; a single denial shows the rationale toast and stops.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                AlertUtils.showLongToast(R.string.calendar_permission_rationale);
                return;
            }
        }

        // An empty result array, which Android returns when the request is interrupted, does
        // nothing. Otherwise addToCalendar runs again and now passes its permission check.
        if (grantResults.length > 0) {
            addToCalendar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(FetchExistingCalendarsResponse response) {
        // Any response that is not for the request in flight, whether stale or from another
        // screen, is dropped.
        if (!response.of(mRequest)) {
            return;
        }

        mRequest = null;
        final List<DeviceCalendar> calendars = response.getDeviceCalendars();

        // Three cases: no calendars shows a toast, exactly one is used without asking, and more
        // than one opens a chooser.
        if (Utils.empty(calendars)) {
            AlertUtils.showLongToast(R.string.no_calendar_found);
        } else if (calendars.size() == 1) {
            addReservationToCalendar(calendars.get(0));
        } else {
            // The names follow the list order, so the dialog's which index picks the matching
            // DeviceCalendar.
            String[] names = new String[calendars.size()];
            for (int i = 0; i < calendars.size(); i++) {
                names[i] = calendars.get(i).getDisplayName();
            }

            new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setTitle(R.string.choose_a_calendar)
                    .setItems(names, (dialogInterface, which) -> addReservationToCalendar(calendars.get(which)))
                    .show();
        }
    }

    private void addToCalendar() {
        // If either permission is missing, both are requested together.
        if (!BaseUtils.checkPermission(Manifest.permission.READ_CALENDAR) || !BaseUtils.checkPermission(Manifest.permission.WRITE_CALENDAR)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    CALENDAR_PERMISSIONS_REQUEST_CODE);
            return;
        }

        // The result is not returned here; it arrives in onApiResponse.
        mRequest = new FetchExistingCalendarsRequest();
        ThirdPartyAPI.execute(mRequest);
    }

    private void addReservationToCalendar(DeviceCalendar calendar) {
        ThirdPartyAPI.execute(new AddReservationToCalendarRequest(calendar, mReservation, mEvent));
        // The toast is shown as soon as the add request is started, before its outcome is known.
        AlertUtils.showShortToast(R.string.added_to_your_calendar);
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity activity, Event event, Reservation reservation) {
            super(activity, ReservationConfirmationActivity.class);
            intent.putExtra("KEY_EVENT", event);
            intent.putExtra("KEY_RESERVATION", reservation);
            slideUp = true;
        }
    }
}
