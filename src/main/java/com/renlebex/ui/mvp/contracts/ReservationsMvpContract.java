/*
 * Pairs a paged reservations view, which can ask the user to log in, with a feed presenter that
 * reports which ReservationsActivity.Type of list it serves.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.ui.ReservationsActivity;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;
import com.renlebex.util.ReservationCard;

import java.util.List;

public class ReservationsMvpContract {

    public interface View extends FeedView {

        void askUserToLogin();

        void showReservationsPage(List<ReservationCard> reservationCards, boolean isLoadingComplete);
    }

    public static abstract class Presenter extends FeedPresenter<View> {

        public abstract ReservationsActivity.Type getType();
    }
}
