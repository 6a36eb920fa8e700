/*
 * Pairs a view that first shows the membership passed in, then the fully loaded one or a failure,
 * with a presenter that can retry the load and return the full membership.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.Membership;
import com.renlebex.ui.mvp.MvpPresenter;
import com.renlebex.ui.mvp.MvpView;

public class MembershipListingMvpContract {

    public interface View extends MvpView {

        void showSuppliedMembership(Membership membership);

        void showFullMembership(Membership membership);

        void showMembershipFailedToLoad();
    }

    public static abstract class Presenter extends MvpPresenter<View> {

        public abstract void retryToLoadMembership();

        public abstract Membership getFullMembership();
    }
}
