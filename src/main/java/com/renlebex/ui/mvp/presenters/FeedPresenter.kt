/*
 * Drives the activities feed, loading pages into its single activities column and narrowing
 * requests with a Filter stored under preference key 202. create restores the filter, and init
 * shows loading indicators and fires the first page request. Each matching LoadActivitiesResponse
 * arrives on the main thread and is appended to the column before the view shows it. The provider
 * id under preference key 201 is remembered, and a changed value found on restore or reattach
 * triggers a reload.
 */
package com.renlebex.ui.mvp.presenters

import android.content.Intent
import android.os.Bundle

import com.renlebex.network.PaginatedApiRequest
import com.renlebex.network.requests.LoadActivitiesRequest
import com.renlebex.network.responses.LoadActivitiesResponse
import com.renlebex.ui.mvp.contracts.FeedContract
import com.renlebex.util.ActivitiesFeedColumn
import com.renlebex.util.FeedColumn
import com.renlebex.util.Filter
import com.renlebex.util.PrefsUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedPresenter : FeedContract.Presenter() {

    override var columns: ArrayList<FeedColumn<*>> = arrayListOf(ActivitiesFeedColumn())

    private var providerId: Long = 0

    var filter: Filter = Filter()
        private set

    override fun create(intent: Intent?) {
        // The stored value is the packed age flags written by applyFilter, read back as an Int,
        // with 0 when nothing is stored.
        filter = Filter(PrefsUtils.getLong(202, 0).toInt())
    }

    override fun init() {
        for (column in columns) {
            mView?.showNextPageLoadingIndicator(column)
        }

        columns.first().isActive = true
        createAndFireLoadNextPageRequest(columns.first())

        // Captured so that checkIfProviderIsStillCurrent can later notice when key 201 was
        // changed, for example by FranchisesPresenter.userSelectedProvider.
        providerId = PrefsUtils.getLong(201, 0)
    }

    override fun save(bundle: Bundle?) {
        super.save(bundle)

        bundle?.putLong("providerId", providerId)
    }

    override fun restore(savedState: Bundle?) {
        super.restore(savedState)

        providerId = savedState?.getLong("providerId") ?: 0

        checkIfProviderIsStillCurrent()
    }

    override fun reattach() {
        super.reattach()

        checkIfProviderIsStillCurrent()
    }

    override fun createLoadNextPageRequest(column: FeedColumn<*>): PaginatedApiRequest<*> {
        // The cast requires the base class to build a LoadActivitiesRequest for this column; any
        // other type throws ClassCastException.
        val request = super.createLoadNextPageRequest(column) as LoadActivitiesRequest

        filter?.let {
            request.filter = it
        }

        return request
    }

    private fun checkIfProviderIsStillCurrent() {
        val id = PrefsUtils.getLong(201, 0)

        if (providerId != id) {
            providerId = id

            reload()
        }
    }

    /*********************** Subscribers ***********************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiResponse(response: LoadActivitiesResponse) {
        // Only the reply to this column's pending request is used, and clearing that request marks
        // the column as no longer waiting.
        if (response.of(activitiesColumn.request)) {
            activitiesColumn.request = null

            activitiesColumn.pages.add(response.page)
            // lastPageData holds only this page, possibly empty, while data keeps growing across
            // pages.
            activitiesColumn.lastPageData = ArrayList(response.activities.orEmpty())

            if (!response.activities.isNullOrEmpty()) {
                activitiesColumn.data.addAll(response.activities!!)
            }

            mView?.showDataPage(activitiesColumn)
        }
    }

    // ***************** Custom methods *****************

    val activitiesColumn: ActivitiesFeedColumn get() = columns.first() as ActivitiesFeedColumn

    fun applyFilter(filter: Filter?) {
        if (filter != null) {
            this.filter = filter
        } else {
            this.filter = Filter()
        }

        // Persisting the filter before reload means the next create restores the same filter.
        PrefsUtils.setLong(202, this.filter.packAgeFlags().toLong())
        reload()
    }

}
