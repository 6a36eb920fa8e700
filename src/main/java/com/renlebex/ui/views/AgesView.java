/*
 * Horizontal strip of seventeen age buttons that reads and edits the age flags of a Filter held by
 * a FilterHolder. A button's position in mAgeButtons is the flag index it stands for. A click
 * toggles that flag and calls filterUpdated. show colours each button from its flag, filterOpened
 * scrolls to the first selected age, and isActive reports whether any age is selected.
 * setFilterHolder must be called before clicks have any effect.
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

public class AgesView extends HorizontalScrollView implements FilterView {
    @BindDimen(R.dimen.filter_age_button_width)
    int mAgeButtonWidth;
    /**
     * The order of these ids sets the flag indexes: m0_6 is index 0, y2 is index 4 and y14 is
     * index 16.
     */
    @BindViews({R.id.m0_6, R.id.m7_12, R.id.m13_18, R.id.m19_23, R.id.y2, R.id.y3,
            R.id.y4, R.id.y5, R.id.y6, R.id.y7, R.id.y8, R.id.y9, R.id.y10,
            R.id.y11, R.id.y12, R.id.y13, R.id.y14})
    List<Button> mAgeButtons;
    private FilterHolder mFilterHolder;

    public AgesView(Context context) {
        super(context);
        create();
    }

    public AgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        LayoutInflater.from(getContext()).inflate(R.layout.view_ages, this, true);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.m0_6, R.id.m7_12, R.id.m13_18, R.id.m19_23,
            R.id.y2, R.id.y3, R.id.y4, R.id.y5, R.id.y6, R.id.y7, R.id.y8, R.id.y9, R.id.y10,
            R.id.y11, R.id.y12, R.id.y13, R.id.y14})
    public void ageButtonOnClick(View ageButton) {
        // The clicked view's position in the list becomes the age flag index that is toggled.
        int index = mAgeButtons.indexOf(ageButton);
        // Clicks do nothing until a holder with a filter is attached.
        if (mFilterHolder != null && mFilterHolder.getFilter() != null) {
            mFilterHolder.getFilter().toggleAgeFlag(index);
            mFilterHolder.filterUpdated();
        }
    }

    @Override
    public void setFilterHolder(FilterHolder filterHolder) {
        mFilterHolder = filterHolder;
    }

    @Override
    public void show(Filter filter) {
        for (int i = 0; i < mAgeButtons.size(); i++) {
            // Selected ages get the link colour, and the others get the theme's primary text
            // colour.
            if (filter.getAgeFlag(i)) {
                mAgeButtons.get(i).setTextColor(ResUtils.getColor(R.color.care_teal_text_link, getContext()));
            } else {
                mAgeButtons.get(i).setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, getContext()));
            }
        }
    }

    @Override
    public void filterOpened(Filter filter) {
        if (filter == null)
            return;

        // Assumes equal button widths. If the first selected age is at position 4 and each button
        // is 80px wide, the strip scrolls to x = 320.
        smoothScrollTo(filter.getFirstSelectedAgePosition() * mAgeButtonWidth, 0);
    }

    @Override
    public boolean isActive() {
        // Returns false when no holder or filter is attached, and true only when at least one age
        // is selected.
        return (mFilterHolder != null)
                && (mFilterHolder.getFilter() != null)
                && (mFilterHolder.getFilter().getActiveAgesCount() > 0);
    }
}
