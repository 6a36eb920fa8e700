/*
 * Feed column of LeanActivity items; each createRequest call builds a fresh LoadActivitiesRequest
 * for paging.
 */
package com.renlebex.util

import com.renlebex.model.LeanActivity
import com.renlebex.network.PaginatedApiRequest
import com.renlebex.network.requests.LoadActivitiesRequest

class ActivitiesFeedColumn : FeedColumn<LeanActivity>() {
    override public fun createRequest(): PaginatedApiRequest<LeanActivity> {
        return LoadActivitiesRequest()
    }
}
