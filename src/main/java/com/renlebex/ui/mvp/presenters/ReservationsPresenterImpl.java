/*
 * Loads reservation cards page by page for one of three listings (upcoming, past or waitlist),
 * picked from the launching intent, and hands them to the MVP view. create must run first to fix
 * mType, which createRequest maps to a request. init fires the first page, and restore either
 * redisplays the saved cards or resumes loading. Responses and errors arrive as event bus events
 * on the main thread. Each is acted on only if it belongs to the in-flight mRequest, which is then
 * cleared so the next page can be requested. Every page's cards are appended to mReservations, so
 * save can persist the full list.
 */
package com.renlebex.ui.mvp.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.network.ApiError;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.network.requests.LoadReservationsRequest;
import com.renlebex.network.requests.LoadWaitlistsRequest;
import com.renlebex.network.responses.ParsedReservationsResponse;
import com.renlebex.ui.ReservationsActivity;
import com.renlebex.ui.mvp.contracts.ReservationsMvpContract;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.ReservationCard;
import com.renlebex.util.error.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReservationsPresenterImpl extends ReservationsMvpContract.Presenter {
    private ReservationsActivity.Type mType;
    private ArrayList<ReservationCard> mReservations = null;

    @Override
    protected PaginatedApiRequest createRequest() {
        // A null mType would throw here, which is why create refuses to finish without one.
        switch (mType) {
            case UPCOMING:
                return new LoadReservationsRequest(false);

            case PAST:
                return new LoadReservationsRequest(true);

            case WAITLIST:
                return new LoadWaitlistsRequest();
        }

        // Reached only for a type not matched above, in which case there is no request to fire.
        return null;
    }

    @Override
    public void create(Intent extras) {
        // The extra must be stored under "KEY_TYPE" as a Serializable Type; without it the
        // presenter cannot build any request.
        mType = (ReservationsActivity.Type) extras.getSerializableExtra("KEY_TYPE");
        if (mType == null)
            throw new RuntimeException("Can't work without knowing a type");
    }

    @Override
    public void save(Bundle saveInto) {
        super.save(saveInto);
        if (saveInto != null) {
            // The whole accumulated list is saved so restore can redisplay it without fetching it
            // again.
            saveInto.putSerializable("reservations", mReservations);
        }
    }

    @Override
    public void restore(Bundle savedInstanceState) {
        super.restore(savedInstanceState);
        if (savedInstanceState != null) {
            mReservations = (ArrayList<ReservationCard>) savedInstanceState.getSerializable("reservations");
        }

        // With nothing cached, loading resumes if another page can be fetched; otherwise the empty
        // state is shown.
        if (BaseUtils.empty(mReservations)) {
            if (readyToLoadNextPage()) {
                mView.showNextPageLoadingIndicator();
                createAndFireLoadNextPageRequest();
            } else {
                mView.showNoData();
            }
        } else {
            // The full cached list is shown at once, along with whether paging has finished.
            mView.showReservationsPage(mReservations, isLoadingComplete());
        }
    }

    @Override
    protected void init() {
        mView.showNextPageLoadingIndicator();
        createAndFireLoadNextPageRequest();
    }

    @Override
    public ReservationsActivity.Type getType() {
        return mType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(ParsedReservationsResponse response) {
        // Responses to stale or unrelated requests are ignored.
        if (response.of(mRequest)) {
            // Clearing the request marks that nothing is in flight, so the next page may be fired.
            mRequest = null;
            mPages.add(response.getPage());
 
            List<ReservationCard> reservationCards = response.getReservationCards();

            if (mReservations == null)
                mReservations = new ArrayList<>();
            if (reservationCards != null)
                mReservations.addAll(reservationCards);

            // The empty state is used only when the first page is empty. An empty page 3, for
            // example, still goes to showReservationsPage.
            if ((response.getPage().getPage() == 1)
                    && (BaseUtils.empty(response.getReservationCards()))) {
                mView.showNoData();
            } else {
                // Only this page's cards are passed, so the view adds them to what it already
                // shows.
                mView.showReservationsPage(reservationCards, isLoadingComplete());
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        if (error.of(mRequest)) {
            mRequest = null;
            mError = error;

            // An authentication failure asks the user to log in instead of offering the
            // page-failed state.
            if (ErrorUtils.isAuthenticationError(error)) {
                mView.askUserToLogin();
            } else {
                mView.showNextPageFailedToLoad();
            }
        }
    }
}
