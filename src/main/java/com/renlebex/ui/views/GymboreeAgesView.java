/*
 * Presents four age-range buttons in a horizontally scrolling row and keeps them in step with the
 * age flags of a shared Filter. Construction hides both scrollbars, inflates the layout into this
 * view and binds the buttons and the button width. A click toggles the flag at the button's list
 * index and notifies the holder, show repaints the colors from the flags, and filterOpened scrolls
 * so the first selected age is in view.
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

public class GymboreeAgesView extends HorizontalScrollView implements FilterView {

    /**
     * List order m0_6, m6_16, m12_28, y2_5 gives indexes 0 to 3, which are the age flag indexes.
     */
    @BindViews({R.id.m0_6, R.id.m6_16, R.id.m12_28, R.id.y2_5})
    List<Button> mAgeButtons;
    /**
     * Pixel width of one age button, used as the scroll distance per index.
     */
    @BindDimen(R.dimen.filter_age_button_width)
    int mAgeButtonWidth;
    private FilterHolder mFilterHolder;

    public GymboreeAgesView(Context context) {
        super(context);
        create();
    }

    public GymboreeAgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        LayoutInflater.from(getContext()).inflate(R.layout.view_ages_gymboree, this, true);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.m0_6, R.id.m6_16, R.id.m12_28, R.id.y2_5})
    public void ageButtonOnClick(View v) {
        int position = mAgeButtons.indexOf(v);
        if (mFilterHolder != null && mFilterHolder.getFilter() != null) {
            mFilterHolder.getFilter().toggleAgeFlag(position);
            mFilterHolder.filterUpdated();
        }
    }

    @Override
    public void setFilterHolder(FilterHolder filterHolder) {
        mFilterHolder = filterHolder;
    }


    @Override
    public void show(Filter filter) {
        // Requires a non-null filter, since getAgeFlag is called with no null check.
        for (int i = 0; i < mAgeButtons.size(); i++) {
            if (filter.getAgeFlag(i)) {
                mAgeButtons.get(i).setTextColor(ResUtils.resolveColor(R.attr.colorAccent, getContext()));
            } else {
                mAgeButtons.get(i).setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, getContext()));
            }
        }
    }

    @Override
    public void filterOpened(Filter filter) {
        if (filter == null) {
            return;
        }
        // The scroll offset is index times button width; with a first selected position of 2 and a
        // width of 80 px the row scrolls to x = 160. This relies on every button having exactly
        // that width.
        smoothScrollTo(filter.getFirstSelectedAgePosition() * mAgeButtonWidth, 0);
    }

    @Override
    public boolean isActive() {
        // Active when any age flag is set in the holder's filter.
        return mFilterHolder != null && mFilterHolder.getFilter() != null && mFilterHolder.getFilter().getActiveAgesCount() > 0;
    }

}
