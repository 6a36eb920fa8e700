package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;
import com.renlebex.util.Filter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The venues of the current provider, narrowed by the filter (as for activities) and by ids.
 */
public class LoadVenuesRequest extends ApiRequest {
    private Filter filter;
    private List<Long> venueIds;

    public LoadVenuesRequest(Filter filter, List<Long> venueIds) {
        this.filter = filter;
        this.venueIds = venueIds;
    }

    /**
     * The selected activity types, as for activities. Never null.
     */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        LoadActivitiesRequest.putTypes(filter, params);
        return params;
    }

    public List<String> getMonths() {
        return LoadActivitiesRequest.months(filter);
    }

    public List<String> getDates() {
        return null;
    }

    public List<String> getDaysOfWeek() {
        return LoadActivitiesRequest.daysOfWeek(filter);
    }

    public List<Long> getVenueIds() {
        return venueIds;
    }
}
