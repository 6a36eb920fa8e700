/*
 * Pairs the store list view with its presenter: the view shows the category, clears its items when
 * the list starts over and appends each page, told whether loading is complete.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;
import com.renlebex.util.StoreItemCard;

import java.util.List;

/**
 * Paged store list, narrowed by a search query and a category (null = everything).
 */
public class StoreMvpContract {

    public interface View extends FeedView {

        void showCategory(String category);

        void clearStoreItems();

        void showStoreItemsPage(List<StoreItemCard> storeItemCards, boolean loadingComplete);
    }

    public static abstract class Presenter extends FeedPresenter<View> {

        public abstract void setSearchQuery(String query);

        public abstract String getQuery();

        public abstract void setCategory(String category);
    }
}
