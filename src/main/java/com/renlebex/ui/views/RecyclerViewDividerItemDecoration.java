/*
 * Reserves room below chosen rows and paints a divider drawable there. getItemOffsets and onDraw
 * ask the Delegate about the same adapter position, so the space and the line always go to the
 * same rows.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.R;

/**
 * Draws the theme's list divider under each row that the delegate asks for, starting at the
 * left keyline for inset dividers and at the left edge otherwise.
 */
public class RecyclerViewDividerItemDecoration extends RecyclerView.ItemDecoration {

    public interface Delegate {
        boolean isInsetDivider(int position);

        boolean shouldDrawDivider(int position);
    }

    private final Drawable mDivider;
    private final int mInset;
    private final Delegate mDelegate;

    public RecyclerViewDividerItemDecoration(Context context, Delegate delegate) {
        // Reads listDivider from the context's theme; the TypedArray is recycled once the drawable
        // has been taken from it.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = attributes.getDrawable(0);
        attributes.recycle();
        mInset = context.getResources().getDimensionPixelSize(R.dimen.divider_inset);
        mDelegate = delegate;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows with no adapter position, such as ones being removed, get no extra space.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && mDelegate.shouldDrawDivider(position)) {
            // The space, as tall as the drawable, is added only at the bottom, which is where
            // onDraw paints.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Every divider ends at the right padding; only the left edge changes from row to row.
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !mDelegate.shouldDrawDivider(position)) {
                continue;
            }

            int left = parent.getPaddingLeft() + (mDelegate.isInsetDivider(position) ? mInset : 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The top follows the row's bottom margin and vertical translation, so the line moves
            // with rows that are animating.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
