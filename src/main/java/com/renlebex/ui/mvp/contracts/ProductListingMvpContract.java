/*
 * Pairs a view that first shows the product passed in, then the fully loaded one or a failure,
 * with a presenter that retries the load and returns the full product.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.Product;
import com.renlebex.ui.mvp.MvpPresenter;
import com.renlebex.ui.mvp.MvpView;

public class ProductListingMvpContract {

    public interface View extends MvpView {

        void showSuppliedProduct(Product product);

        void showFullProduct(Product product);

        void showProductFailedToLoad();
    }

    public static abstract class Presenter extends MvpPresenter<View> {

        public abstract void retryToLoadProduct();

        public abstract Product getFullProduct();
    }
}
