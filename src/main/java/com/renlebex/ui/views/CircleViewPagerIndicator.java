/*
 * Draws page dots for a ViewPager. setViewPager registers both a data observer on the adapter and
 * a page change listener; both update mCount and mSelected, which onDraw reads. The pager must
 * already have its adapter when setViewPager is called.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of white dots, one per page of a ViewPager, centred in the view; the current page's dot is
 * opaque and the others faded. Nothing is drawn for fewer than two pages. It follows page changes
 * and changes of the pager adapter's data.
 */
public class CircleViewPagerIndicator extends View {

    private static final int SELECTED_ALPHA = 255;
    /**
     * Alpha of the other dots, 110 out of 255, or about 43% opaque.
     */
    private static final int UNSELECTED_ALPHA = 110;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    private ViewPager mViewPager;
    private int mCount;
    private int mSelected;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            update();
        }
    };

    public CircleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public CircleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes given in dp become pixels: at density 2 the radius is 7 px and the gap between
        // dots is 16 px.
        mRadius = 3.5f * density;
        mSpacing = 8 * density;
        mPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.getAdapter().registerDataSetObserver(mDataSetObserver);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page change only moves the highlight; the count is read again only when the
                // adapter reports a change.
                mSelected = position;
                invalidate();
            }
        });
        update();
    }

    private void update() {
        mCount = mViewPager.getAdapter().getCount();
        mSelected = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount < 2) {
            return;
        }

        // Each dot is 2 * radius wide, with one gap between neighbours; with 3 dots, radius 7 and
        // gap 16 the row is 42 + 32 = 74 px.
        float width = mCount * 2 * mRadius + (mCount - 1) * mSpacing;
        // x is the centre of the first dot; in a 200 px wide view it is (200 - 74) / 2 + 7 = 70,
        // and each step adds 30.
        float x = (getWidth() - width) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setAlpha(i == mSelected ? SELECTED_ALPHA : UNSELECTED_ALPHA);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
