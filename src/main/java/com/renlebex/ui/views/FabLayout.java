/*
 * Wraps an optional content layout with a floating action button that can switch to a spinner,
 * plus an optional shadow on top. init reads three attributes, then adds the content, the button
 * frame and the shadow in that order, so later children draw over earlier ones. setLoading swaps
 * the button's icon for the progress bar and back, restoring the icon resource read in init.
 */
package com.renlebex.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import com.renlebex.R;
import com.renlebex.util.ViewUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabLayout extends FrameLayout {
    private FloatingActionButton mFloatingActionButton;
    private ProgressBar mFabProgressBar;
    /**
     * Icon resource from fabLayoutImage, or 0 when not given; it is kept so setLoading(false) can
     * restore the icon after clearing it.
     */
    private int mFloatingActionButtonImageResource;

    public FabLayout(Context context) {
        super(context);
        init(null);
    }

    public FabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // These defaults stay in force when the view is created from code with no attributes: no
        // content layout and no shadow.
        int layoutResource = 0;
        boolean includeShadow = false;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.FabLayout);
            layoutResource = typedArray.getResourceId(R.styleable.FabLayout_fabLayoutContent, 0);
            mFloatingActionButtonImageResource =
                    typedArray.getResourceId(R.styleable.FabLayout_fabLayoutImage, 0);
            includeShadow = typedArray.getBoolean(R.styleable.FabLayout_fabLayoutShadow, false);
            typedArray.recycle();
        }

        // Inflated without attaching, then added with MATCH_PARENT, which replaces the layout
        // root's own size params. Without a content layout there is nothing to inflate.
        if (layoutResource != 0) {
            View contentView = LayoutInflater.from(getContext()).inflate(layoutResource, this, false);
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        FrameLayout fabActionLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_fab_action_frame, this, false);
        mFloatingActionButton = fabActionLayout.findViewById(R.id.floatingActionButton);
        mFabProgressBar = fabActionLayout.findViewById(R.id.fabProgressBar);
        mFloatingActionButton.setImageResource(mFloatingActionButtonImageResource);
        // The progress bar is tinted once here; setLoading only toggles its visibility and
        // elevation.
        ViewUtils.tint(mFabProgressBar, Color.WHITE);
        addView(fabActionLayout);

        if (includeShadow) {
            View shadowView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_toolbar_shadow, this, false);
            addView(shadowView);
            // Moves the shadow to the end of the child order so it draws over the content and the
            // button frame.
            bringChildToFront(shadowView);
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // While loading, the button shows no icon and does not respond to clicks.
            mFloatingActionButton.setImageDrawable(null);
            mFloatingActionButton.setClickable(false);
            mFabProgressBar.setVisibility(VISIBLE);
            // The elevation is set one above the button's and read again on each call, so the
            // spinner draws over the button even if the button's elevation changes.
            ViewCompat.setElevation(mFabProgressBar,
                ViewCompat.getElevation(mFloatingActionButton) + 1);
        } else {
            mFloatingActionButton.setImageResource(mFloatingActionButtonImageResource);
            mFloatingActionButton.setClickable(true);
            mFabProgressBar.setVisibility(GONE);
        }
    }
}
