/*
 * Pairs a view that shows loading, a loaded event package or a load failure with a presenter that
 * can retry the load and return the fully loaded package.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.EventPackage;
import com.renlebex.ui.mvp.MvpPresenter;
import com.renlebex.ui.mvp.MvpView;

public class EventPackageListingMvpContract {

    public interface View extends MvpView {

        void showLoading(String title);

        void showEventPackage(EventPackage eventPackage);

        void showEventPackageFailedToLoad();
    }

    public static abstract class Presenter extends MvpPresenter<View> {

        public abstract void retryToLoadEventPackage();

        public abstract EventPackage getFullEventPackage();
    }
}
