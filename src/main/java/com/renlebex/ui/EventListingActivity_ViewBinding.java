/*
 * Binds the view fields and two pixel dimensions of an EventListingActivity from a root view,
 * building on the parent ListingActivity binding, and clears them again in unbind. The constructor
 * looks up each view by id and assigns it straight into the activity's fields. Unbind reverses
 * this only once, dropping its own reference to the activity before clearing anything.
 */
package com.renlebex.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.renlebex.ui.views.CircleViewPagerIndicator;
import com.renlebex.ui.views.StateLayout;
import com.gymboreeclasses.consumer.R;

public class EventListingActivity_ViewBinding extends ListingActivity_ViewBinding
{
    private EventListingActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content must already be
     * set when this runs, or the required lookups fail.
     */
    public EventListingActivity_ViewBinding(EventListingActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public EventListingActivity_ViewBinding(EventListingActivity target, View source)
    {
        // The parent binding runs first so its fields are set before these; unbind mirrors this by
        // clearing this class's fields before calling the parent.
        super(target, source);

        this.target = target;

        // Each required lookup throws if the id is absent under source or the view is not of the
        // given class, naming the quoted field in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, com.renlebex.R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mToolbarCustomViewGroup = Utils.findRequiredViewAsType(source, com.renlebex.R.id.toolbarCustomViewGroup, "field 'mToolbarCustomViewGroup'", ViewGroup.class);
        // This is the only optional lookup here: if the layout has no toolbar title view, the
        // field is set to null rather than failing.
        target.mToolbarTitleTextView = Utils.findOptionalViewAsType(source, com.renlebex.R.id.toolbarTitleTextView, "field 'mToolbarTitleTextView'", TextView.class);
        target.mCircleViewPagerIndicator = Utils.findRequiredViewAsType(source, com.renlebex.R.id.circleViewPagerIndicator, "field 'mCircleViewPagerIndicator'", CircleViewPagerIndicator.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
        target.mDateTimeTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.dateTimeTextView, "field 'mDateTimeTextView'", TextView.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'mStateLayout'", StateLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mPurchasePanel = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panel, "field 'mPurchasePanel'", ViewGroup.class);
        target.mPurchaseTitleTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelTitleTextView, "field 'mPurchaseTitleTextView'", TextView.class);
        target.mPurchaseMessageTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelSubtitleTextView, "field 'mPurchaseMessageTextView'", TextView.class);
        target.mPanelButton = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelButton, "field 'mPanelButton'", Button.class);
        target.mPanelProgressBar = Utils.findRequiredViewAsType(source, com.renlebex.R.id.panelProgressBar, "field 'mPanelProgressBar'", ProgressBar.class);
        target.mMessagePanelTextView = Utils.findRequiredViewAsType(source, com.renlebex.R.id.messagePanelTextView, "field 'mMessagePanelTextView'", TextView.class);

        // The dimensions are read as whole pixels from the view's context, so they follow the
        // screen density of that context.
        Resources res = source.getContext().getResources();
        target.mPurchasePanelHeight = res.getDimensionPixelSize(com.renlebex.R.dimen.purchase_panel_height);
        target.mMessagePanelHeight = res.getDimensionPixelSize(com.renlebex.R.dimen.listing_screen_message_text_view_height );
    }

    @Override
    public void unbind()
    {
        EventListingActivity target = this.target;

        // A second unbind throws because target was set to null by the first.
        if (target == null)
            throw new IllegalStateException( "Bindings already cleared." );

        this.target = null;

        // Only the view references are cleared; the two int heights keep their values.
        target.mToolbar = null;
        target.mViewPager = null;
        target.mToolbarCustomViewGroup = null;
        target.mToolbarTitleTextView = null;
        target.mCircleViewPagerIndicator = null;
        target.mTitleTextView = null;
        target.mDateTimeTextView = null;
        target.mStateLayout = null;
        target.mRecyclerView = null;
        target.mPurchasePanel = null;
        target.mPurchaseTitleTextView = null;
        target.mPurchaseMessageTextView = null;
        target.mPanelButton = null;
        target.mPanelProgressBar = null;
        target.mMessagePanelTextView = null;

        super.unbind();
    }
}
