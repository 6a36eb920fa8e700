package com.renlebex.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.ui.views.FilterHolder;
import com.renlebex.ui.views.FilterView;
import com.renlebex.util.Filter;
import com.renlebex.util.FilterContainerActivity;
import com.renlebex.util.PrefsUtils;
import com.renlebex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * End drawer of the feed: age ranges, days of the week and activity types. The views edit
 * mFilter; a changed filter is handed to the FilterContainerActivity when the drawer closes, or at
 * once by the show results button (which also closes the drawer). It starts from the age flags
 * saved in pref 202, like the feed's presenter.
 */
public class FilterFragment extends BaseGaloreFragment implements FilterHolder {

    List<FilterView> mFilterViews = new ArrayList<>();
    TextView mQueryTextView;
    Button mClearButton;

    Filter mFilter;
    boolean mFilterChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilter = new Filter((int) PrefsUtils.getLong(202, 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);

        mQueryTextView = view.findViewById(R.id.queryTextView);
        mClearButton = view.findViewById(R.id.clearButton);
        mFilterViews.clear();
        mFilterViews.add((FilterView) view.findViewById(R.id.agesView));
        mFilterViews.add((FilterView) view.findViewById(R.id.dayOfWeekView));
        mFilterViews.add((FilterView) view.findViewById(R.id.filterTypesView));
        for (FilterView filterView : mFilterViews) {
            filterView.setFilterHolder(this);
        }

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
                filterUpdated();
            }
        });
        view.findViewById(R.id.showResultsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(true);
            }
        });

        showFilter();
        return view;
    }

    //region FilterHolder
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public void filterUpdated() {
        mFilterChanged = true;
        showFilter();
    }
    //endregion

    //region Called by the container
    /**
     * Resets the controls only; the container applies the empty filter itself.
     */
    public void clearFilter() {
        mFilter = new Filter();
        mFilterChanged = false;
        showFilter();
    }

    public void setFilter(Filter filter) {
        mFilter = copyOf(filter);
        mFilterChanged = false;
        showFilter();
    }

    public void onDrawerOpened() {
        // A search narrows the results as well, so the drawer says so.
        String query = ((FilterContainerActivity) getActivity()).getQuery();
        if (StringUtils.notEmpty(query)) {
            mQueryTextView.setText(getString(R.string.filter_results_also_match_search_x, query));
            mQueryTextView.setVisibility(View.VISIBLE);
        } else {
            mQueryTextView.setVisibility(View.GONE);
        }

        for (FilterView filterView : mFilterViews) {
            filterView.filterOpened(mFilter);
        }
    }

    public void onDrawerClosed() {
        if (mFilterChanged) {
            applyFilter(false);
        }
    }
    //endregion

    private void applyFilter(boolean closeDrawer) {
        mFilterChanged = false;
        // A copy, so later toggles in the drawer do not reach the applied filter.
        ((FilterContainerActivity) getActivity()).applyFilter(copyOf(mFilter), closeDrawer);
    }

    private void showFilter() {
        if (mClearButton == null) {
            return;
        }

        boolean active = false;
        for (FilterView filterView : mFilterViews) {
            filterView.show(mFilter);
            active |= filterView.isActive();
        }
        mClearButton.setEnabled(active);
    }

    private static Filter copyOf(Filter filter) {
        Filter copy = new Filter(filter.packAgeFlags());
        for (int i = 0; i < Filter.DAYS_OF_WEEK_COUNT; i++) {
            if (filter.getDayOfWeekFlag(i)) {
                copy.toggleDayOfWeekFlag(i);
            }
        }
        for (int i = 0; i < Filter.ACTIVITY_TYPES_COUNT; i++) {
            if (filter.getActivityTypeFlag(i)) {
                copy.toggleActivityTypeFlag(i);
            }
        }
        return copy;
    }
}
