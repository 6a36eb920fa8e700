package com.renlebex.network.responses;

import com.renlebex.model.LeanActivity;
import com.renlebex.model.Series;
import com.renlebex.network.PaginatedApiResponse;
import com.renlebex.util.Page;

import java.util.List;

/**
 * A page of events: activities and series, read from JSON or repackaged from a later page of an
 * instructor or venue.
 */
public class EventsPageResponse extends PaginatedApiResponse {
    List<LeanActivity> activities;
    List<Series> series;

    public EventsPageResponse() {
    }

    public EventsPageResponse(int page, boolean lastPage, List<LeanActivity> activities, List<Series> series) {
        setPage(new Page(page, lastPage));
        this.activities = activities;
        this.series = series;
    }

    public List<LeanActivity> getActivities() {
        return activities;
    }

    public List<Series> getSeries() {
        return series;
    }
}
