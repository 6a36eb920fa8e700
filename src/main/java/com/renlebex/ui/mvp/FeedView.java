package com.renlebex.ui.mvp;

/**
 * View of a paged list; pages themselves are delivered by each contract's own method.
 */
public interface FeedView extends MvpView {

    void showNextPageLoadingIndicator();

    void showNextPageFailedToLoad();

    void showNoData();
}
