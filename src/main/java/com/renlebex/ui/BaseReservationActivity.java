package com.renlebex.ui;

import com.renlebex.model.Event;
import com.renlebex.model.User;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.responses.ReservationResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reservation flavour of the purchase screen: it holds the reservation the server answered with
 * and sends the changes when the panel button is pressed.
 */
public abstract class BaseReservationActivity extends BasePurchaseActivity {

    ReservationResponse mServerReservation;
    /**
     * The request whose ReservationResponse is awaited.
     */
    ApiRequest mRequest;

    public void panelButton_OnClick() {
        proceedWithPurchase();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ReservationResponse apiResponse) {
        if (apiResponse.of(mRequest)) {
            mRequest = null;
            mServerReservation = apiResponse;
            preSelectPaymentMethod();
            updatePanel();
        }
    }

    @Override
    protected User getPurchasingUser() {
        return mServerReservation != null ? mServerReservation.getUser() : null;
    }

    @Override
    protected Event getEvent() {
        return mServerReservation != null ? mServerReservation.getEvent() : null;
    }
}
