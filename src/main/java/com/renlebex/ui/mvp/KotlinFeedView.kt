package com.renlebex.ui.mvp

import com.renlebex.util.FeedColumn

/**
 * View of a feed made of columns; every callback names the column it is about.
 */
interface KotlinFeedView : MvpView {

    fun showNextPageLoadingIndicator(column: FeedColumn<*>)

    fun showNextPageFailedToLoad(column: FeedColumn<*>)

    fun showNoData(column: FeedColumn<*>)

    fun showData(column: FeedColumn<*>)

    fun showDataPage(column: FeedColumn<*>)
}
