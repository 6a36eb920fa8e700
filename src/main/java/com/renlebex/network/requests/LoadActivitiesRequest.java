package com.renlebex.network.requests;

import com.renlebex.model.LeanActivity;
import com.renlebex.network.PaginatedApiRequest;
import com.renlebex.util.AgeFilter;
import com.renlebex.util.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the current provider's activity feed, narrowed by the search query and the filter.
 */
public class LoadActivitiesRequest extends PaginatedApiRequest<LeanActivity> {
    /**
     * Query values of the day-of-week flags, in flag order (flag 0 is Saturday).
     */
    static final String[] DAYS_OF_WEEK = {"saturday", "sunday", "monday", "tuesday", "wednesday", "thursday", "friday"};
    static final int AGE_FLAGS = 4;
    /**
     * Query values of the activity-type flags, in flag order (FilterTypesViewWithCategories).
     */
    static final String[] ACTIVITY_TYPES = {"series", "date_night", "camp", "drop_in", "day_pass", "paid", "free",
            "indoor", "outdoor", "drop_off", "discounts", "for_grown_ups", "sold_out", "waitlisted"};

    private Filter filter;

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Plain query parameters, each only when set: page, count, the search query and the selected
     * activity types (comma-separated). Never null.
     */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        if (getPage() != null) {
            params.put("page", String.valueOf(getPage()));
        }
        if (getCount() != null) {
            params.put("count", String.valueOf(getCount()));
        }
        if (getQuery() != null && !getQuery().trim().isEmpty()) {
            params.put("search", getQuery().trim());
        }
        putTypes(filter, params);
        return params;
    }

    /**
     * Month bounds of the selected age ranges, as pairs (see AgeFilter). Null without an age filter.
     */
    public List<String> getMonths() {
        return months(filter);
    }

    /**
     * This version's filter has no dates, so none are sent.
     */
    public List<String> getDates() {
        return null;
    }

    /**
     * Lowercase names of the selected days. Null without a day filter.
     */
    public List<String> getDaysOfWeek() {
        return daysOfWeek(filter);
    }

    static void putTypes(Filter filter, Map<String, String> params) {
        if (filter == null) {
            return;
        }
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < ACTIVITY_TYPES.length; i++) {
            if (filter.getActivityTypeFlag(i)) {
                types.append(types.length() > 0 ? "," : "").append(ACTIVITY_TYPES[i]);
            }
        }
        if (types.length() > 0) {
            params.put("types", types.toString());
        }
    }

    static List<String> months(Filter filter) {
        if (filter == null) {
            return null;
        }
        boolean[] ages = new boolean[AGE_FLAGS];
        for (int i = 0; i < AGE_FLAGS; i++) {
            ages[i] = filter.getAgeFlag(i);
        }
        List<String> months = AgeFilter.getMonths(ages);
        return months.isEmpty() ? null : months;
    }

    static List<String> daysOfWeek(Filter filter) {
        if (filter == null) {
            return null;
        }
        List<String> days = new ArrayList<>();
        for (int i = 0; i < DAYS_OF_WEEK.length; i++) {
            if (filter.getDayOfWeekFlag(i)) {
                days.add(DAYS_OF_WEEK[i]);
            }
        }
        return days.isEmpty() ? null : days;
    }
}
