/*
 * Pairs the purchases screen's view, which shows charges a page at a time or a not-authenticated
 * state, with a feed presenter that can reload from the start.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.Charge;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;

import java.util.List;

public class PurchasesMvpContract {

    public interface View extends FeedView {

        void notAuthenticated();

        void showLoading();

        void showPurchasesPage(List<Charge> charges, boolean isLoadingComplete);
    }

    public static abstract class Presenter extends FeedPresenter<View> {

        public abstract void reload();
    }
}
