/*
 * Shows a wrapping grid of fourteen toggle buttons for activity filters and keeps them in step
 * with a shared Filter. Construction inflates the layout into this view and binds the buttons into
 * mButtons in declaration order, so a button's index in that list is the flag index the Filter
 * uses. A click toggles the flag at that index and tells the FilterHolder the filter changed,
 * while show(Filter) repaints every button's text color from the flags. Clicks have no effect
 * until setFilterHolder has supplied a holder with a filter.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.util.Filter;
import com.renlebex.util.ResUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class FilterTypesViewWithCategories extends FlexboxLayout implements FilterView {

    /**
     * Order matters: each id's position in this list is the index passed to toggleActivityTypeFlag
     * and getActivityTypeFlag, so inserting or reordering ids shifts the flag every later button
     * controls; for example free sits at index 6.
     */
    @BindViews({
            //Types
            R.id.series,
            R.id.date_night,
            R.id.camp,
            R.id.drop_in,
            R.id.day_pass,
            //Price
            R.id.paid,
            R.id.free,
            //Indoor/Outdoor
            R.id.indoor,
            R.id.outdoor,
            //Other
            R.id.drop_off,
            R.id.discounts,
            R.id.for_grown_ups,
            R.id.sold_out,
            R.id.waitlisted
    })
    List<Button> mButtons;

    /**
     * Stays null until setFilterHolder; while null, clicks are ignored and isActive returns false.
     */
    private FilterHolder mFilterHolder;

    public FilterTypesViewWithCategories(Context context) {
        super(context);
        create();
    }

    public FilterTypesViewWithCategories(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    /**
     * Wrap is set so the buttons flow onto extra rows, and bind must follow inflate because the
     * buttons only exist as children after it.
     */
    private void create() {
        setFlexWrap(FlexWrap.WRAP);

        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_types_with_categories, this, true);
        ButterKnife.bind(this);
    }

    @OnClick({
            //Types
            R.id.series,
            R.id.date_night,
            R.id.camp,
            R.id.drop_in,
            R.id.day_pass,
            //Price
            R.id.paid,
            R.id.free,
            //Indoor/Outdoor
            R.id.indoor,
            R.id.outdoor,
            //Other
            R.id.drop_off,
            R.id.discounts,
            R.id.for_grown_ups,
            R.id.sold_out,
            R.id.waitlisted
    })
    public void buttonOnClick(View v) {
        // The index comes from the mButtons order, so tapping paid gives 5.
        int position = mButtons.indexOf(v);
        // Only the flag changes here; button colors are repainted only when show is called.
        if (mFilterHolder != null && mFilterHolder.getFilter() != null) {
            mFilterHolder.getFilter().toggleActivityTypeFlag(position);
            mFilterHolder.filterUpdated();
        }
    }

    @Override
    public void setFilterHolder(FilterHolder filterHolder) {
        mFilterHolder = filterHolder;
    }

    @Override
    public void show(Filter filter) {
        // A null filter leaves the current colors as they are.
        if (filter != null) {
            for (int i = 0; i < mButtons.size(); i++) {
                setButton(mButtons.get(i), filter.getActivityTypeFlag(i));
            }
        }
    }

    /**
     * Opening the filter needs no action in this view.
     */
    @Override
    public void filterOpened(Filter filter) {
    }

    @Override
    public boolean isActive() {
        // Active when at least one activity-type flag is set in the holder's filter.
        return mFilterHolder != null && mFilterHolder.getFilter() != null && mFilterHolder.getFilter().getActiveActivityTypesCount() > 0;
    }

    /**
     * Selected buttons take the theme's accent color and others the primary text color, both
     * resolved from theme attributes against this view's context.
     */
    private void setButton(Button button, boolean selected) {
        if (selected) {
            button.setTextColor(ResUtils.resolveColor(R.attr.colorAccent, getContext()));
        } else {
            button.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, getContext()));
        }
    }
}
