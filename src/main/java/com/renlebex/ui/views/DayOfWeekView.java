/*
 * A horizontally scrolling row of seven day buttons, ordered Saturday to Friday, that edits and
 * displays the day-of-week flags of the filter held by a FilterHolder. A click toggles the flag at
 * the button's list index and notifies the holder. show recolours the buttons from a filter, and
 * filterOpened scrolls to the first selected day.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import butterknife.BindDimen;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.util.Filter;
import com.renlebex.util.ResUtils;

import java.util.List;

public class DayOfWeekView extends HorizontalScrollView implements FilterView {
    @BindViews({ R.id.sat, R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri })
    List<Button> mButtons;
    @BindDimen(R.dimen.filter_day_of_week_button_width)
    int mButtonWidth;
    private FilterHolder mFilterHolder;

    public DayOfWeekView(Context context) {
        super(context);
        create();
    }

    public DayOfWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        LayoutInflater.from(getContext()).inflate(R.layout.view_day_of_week, this, true);
        // This must follow the inflate, because binding looks the buttons up among the inflated
        // children.
        ButterKnife.bind(this);
    }

    @OnClick({ R.id.sat, R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri })
    public void buttonOnClick(View view) {
        // The index in mButtons is the day number: sat is 0, sun is 1, and so on up to fri at 6.
        int dayOfWeek = mButtons.indexOf(view);
        // Without a holder or a filter, the click is ignored and nothing is toggled.
        if (mFilterHolder != null && mFilterHolder.getFilter() != null) {
            mFilterHolder.getFilter().toggleDayOfWeekFlag(dayOfWeek);
            mFilterHolder.filterUpdated();
        }
    }

    @Override
    public void setFilterHolder(FilterHolder filterHolder) {
        mFilterHolder = filterHolder;
    }

    @Override
    public void show(Filter filter) {
        for (int i = 0; i < mButtons.size(); i++) {
            if (filter.getDayOfWeekFlag(i)) {
                mButtons.get(i).setTextColor(
                        ResUtils.resolveColor(R.attr.colorAccent, getContext()));
            } else {
                mButtons.get(i).setTextColor(
                        ResUtils.resolveColor(android.R.attr.textColorPrimary, getContext()));
            }
        }
    }

    @Override
    public void filterOpened(Filter filter) {
        if (filter == null) {
            return;
        }
        // Scrolls by whole button widths; for example, with the first selected day at position 2
        // and an 80 pixel button width, it scrolls to x = 160.
        smoothScrollTo(filter.getFirstSelectedDayOfWeekPosition() * mButtonWidth, 0);
    }

    @Override
    public boolean isActive() {
        return mFilterHolder != null
            && mFilterHolder.getFilter() != null
            && mFilterHolder.getFilter().getActiveDayOfWeekCount() > 0;
    }
}
