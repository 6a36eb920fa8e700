package com.renlebex.util

import com.renlebex.network.PaginatedApiRequest
import java.io.Serializable

/**
 * One paged list of a feed: the pages and rows loaded so far, the rows of the last page, and the
 * request in flight (null when idle).
 */
abstract class FeedColumn<T> : Serializable {

    var isActive: Boolean = false

    var request: PaginatedApiRequest<*>? = null

    var pages: ArrayList<Page> = ArrayList()

    var data: ArrayList<T> = ArrayList()

    var lastPageData: ArrayList<T>? = null

    /**
     * True once the last loaded page is marked as the last one.
     */
    val isLoadingComplete: Boolean
        get() = pages.isNotEmpty() && pages.last().isLastPage

    abstract fun createRequest(): PaginatedApiRequest<T>
}
