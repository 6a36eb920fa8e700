package com.renlebex.ui.mvp

import android.os.Bundle

import com.renlebex.network.ApiError
import com.renlebex.network.GaloreAPI
import com.renlebex.network.NoContent204Response
import com.renlebex.network.PaginatedApiRequest
import com.renlebex.util.FeedColumn
import com.renlebex.util.Page

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter of a feed with one or more columns, each paged on its own. A column's request is the
 * page in flight; a failed column waits for retryToLoadNextPage. The search query applies to every
 * column.
 */
abstract class KotlinFeedPresenter<V : KotlinFeedView> : MvpPresenter<V>() {

    abstract var columns: ArrayList<FeedColumn<*>>

    var query: String = ""
        private set

    /**
     * Columns whose last page request failed.
     */
    private val failedColumns = HashSet<FeedColumn<*>>()

    /**
     * A new query reloads the active columns; null or empty clears the search.
     */
    fun setSearchQuery(query: String?) {
        this.query = query ?: ""
        reload()
    }

    fun reload() {
        for (column in columns) {
            if (column.isActive) {
                reload(column)
            }
        }
    }

    /**
     * Drops the column's pages and loads it again from the first page.
     */
    fun reload(column: FeedColumn<*>) {
        column.pages.clear()
        column.data.clear()
        column.lastPageData = null
        column.request = null
        failedColumns.remove(column)

        mView?.showNextPageLoadingIndicator(column)
        createAndFireLoadNextPageRequest(column)
    }

    fun retryToLoadNextPage(column: FeedColumn<*>) {
        failedColumns.remove(column)
        feedEndIsNear(column)
    }

    fun feedEndIsNear(column: FeedColumn<*>) {
        if (readyToLoadNextPage(column)) {
            mView?.showNextPageLoadingIndicator(column)
            createAndFireLoadNextPageRequest(column)
        }
    }

    fun readyToLoadNextPage(column: FeedColumn<*>): Boolean {
        return column.request == null && !failedColumns.contains(column) && !column.isLoadingComplete
    }

    open fun createLoadNextPageRequest(column: FeedColumn<*>): PaginatedApiRequest<*> {
        val request = column.createRequest()
        request.setPage(column.pages.size + 1)
        request.setCount(FeedPresenter.RESULTS_PER_PAGE)
        request.setQuery(query)
        return request
    }

    fun createAndFireLoadNextPageRequest(column: FeedColumn<*>) {
        val request = createLoadNextPageRequest(column)
        failedColumns.remove(column)
        column.request = request
        GaloreAPI.execute(request)
    }

    /**
     * Keeps the query and which columns are active; the pages are loaded again on restore.
     */
    override fun save(bundle: Bundle?) {
        bundle?.putString("query", query)
        bundle?.putBooleanArray("activeColumns", BooleanArray(columns.size) { columns[it].isActive })
    }

    override fun restore(bundle: Bundle?) {
        query = bundle?.getString("query") ?: ""
        val activeColumns = bundle?.getBooleanArray("activeColumns")
        columns.forEachIndexed { index, column ->
            column.isActive = activeColumns?.getOrNull(index) ?: (index == 0)
        }
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onApiError(error: ApiError) {
        val column = columns.firstOrNull { error.of(it.request) } ?: return

        column.request = null
        failedColumns.add(column)
        mView?.showNextPageFailedToLoad(column)
    }

    /**
     * An empty answer ends the column.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onApiResponse(response: NoContent204Response) {
        val column = columns.firstOrNull { response.of(it.request) } ?: return

        column.request = null
        column.pages.add(Page(column.pages.size + 1, true))
        column.lastPageData = null
        mView?.showDataPage(column)
    }
}
