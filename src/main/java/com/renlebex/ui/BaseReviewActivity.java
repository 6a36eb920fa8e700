package com.renlebex.ui;

import android.os.Bundle;

import com.renlebex.model.Event;
import com.renlebex.model.Reservation;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.SubmitReviewRequest;
import com.renlebex.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Base of the screens that ask the user to review a past reservation (extra "KEY_RESERVATION").
 * A reservation with nothing to review finishes the screen at once.
 */
public abstract class BaseReviewActivity extends BaseActivity {

    Reservation mReservation;
    Event mEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReservation = (Reservation) getIntent().getSerializableExtra("KEY_RESERVATION");
        mEvent = mReservation != null ? getEventToAskReviewFor(mReservation) : null;

        if (mEvent == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No reservation or event to review"));
            finish();
        }
    }

    /**
     * rating: 0 thumbs down, 1 thumbs up. The note is optional.
     */
    protected void submitReview(int rating, String note) {
        GaloreAPI.execute(new SubmitReviewRequest(mReservation, rating, note));
    }

    /**
     * The reserved series, else the first reserved activity; null (nothing to review) for a
     * canceled reservation or one without events.
     */
    public static Event getEventToAskReviewFor(Reservation reservation) {
        if (reservation.isCanceled()) {
            return null;
        }

        if (reservation.getSeries() != null) {
            return reservation.getSeries();
        }

        if (Utils.notEmpty(reservation.getActivities())) {
            return reservation.getActivities().get(0);
        }

        return null;
    }
}
