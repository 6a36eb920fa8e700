/*
 * Paginated reply holding the list of LeanActivity given to the constructor; getActivities returns
 * that same list, not a copy.
 */
package com.renlebex.network.responses;

import com.renlebex.model.LeanActivity;
import com.renlebex.network.PaginatedApiResponse;

import java.util.List;

/**
 * Class responsible for holding a page of loaded activities
 */

public class LoadActivitiesResponse extends PaginatedApiResponse {
    private List<LeanActivity> activities;

    public LoadActivitiesResponse(List<LeanActivity> activities) {
        this.activities = activities;
    }

    public List<LeanActivity> getActivities() {
        return activities;
    }

}
