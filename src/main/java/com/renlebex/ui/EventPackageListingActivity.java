package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.EventPackage;
import com.renlebex.model.LeanActivity;
import com.renlebex.ui.mvp.contracts.EventPackageListingMvpContract;
import com.renlebex.ui.mvp.presenters.EventPackageListingPresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FeedEventCard;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ResUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.TimeUnit;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;

import java.util.Date;

/**
 * Shows one event package as a list of sections, with a purchase panel that slides up from the
 * bottom. The presenter drives the screen through the View contract.
 */
public class EventPackageListingActivity extends PresenterActivity<EventPackageListingPresenterImpl> implements EventPackageListingMvpContract.View
{
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.panel)
    ViewGroup mPurchasePanel;

    @BindView(R.id.panelTitleTextView)
    TextView mPanelTitleTextView;

    @BindView(R.id.panelSubtitleTextView)
    TextView mPanelSubtitleTextView;

    @BindView(R.id.panelButton)
    Button mPanelButton;

    /**
     * Panel height in pixels. It is used both as the off-screen offset of the panel and as the
     * height of the list's bottom spacer.
     */
    @BindDimen(R.dimen.purchase_panel_height)
    int mPurchasePanelHeight;

    /**
     * Kept so hidePanel can cancel a slide-up that is still running.
     */
    ObjectAnimator mPurchasePanelObjectAnimator;

    EventPackageAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_package_listing);

        // Must run after setContentView, or the required views cannot be found.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // The action bar is non-null here only because setSupportActionBar has just been called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle( R.string.pack );
    }

    /**
     * Back always returns RESULT_OK with the presenter's full package. That package may be null if
     * loading never completed, as showPanel's null check allows.
     */
    @Override
    public void onBackPressed()
    {
        //  Create the result object containing the full event package
        //  to return to the caller
        Intent result = new Intent();
        result.putExtra( "KEY_EVENT_PACKAGE", mPresenter.getFullEventPackage() );

        //  Set the result to RESULT_OK so that the parent activity knows
        //  to read the event package
        setResult( RESULT_OK, result );

        //  Finish off
        finish();
    }

    @Override
    public void showLoading(String toolBartitle)
    {
        // An empty title leaves the current title unchanged.
        if(StringUtils.notEmpty(toolBartitle))
            setTitle(toolBartitle);

        //  Show the loading state
        mStateLayout.setState(1);

        // Rebuilds the options menu for the new state.
        invalidateOptionsMenu();

        // The panel is moved off screen while loading, so no buy button shows without a package.
        hidePanel();
    }

    @Override
    public void showEventPackage(EventPackage eventPackage)
    {
        //  Build the adapter to bind the data to recycler view
        mScreenAdapter = new EventPackageAdapter( eventPackage );

        //  Configure the recycler view for display
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);

        //  Tell the user that we successfully loaded the view
        mStateLayout.setState(2);
        invalidateOptionsMenu();

        //  Show the panel with a call to get started
        showPanel();
    }

    @Override
    public void showEventPackageFailedToLoad()
    {
        // Retry reloads through the presenter. The panel is not touched here, so it stays where
        // showLoading put it.
        mStateLayout.showMessageState(getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_event_package, EmojiUtils.get(" ", 128546)  ), getString(R.string.retry), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.retryToLoadEventPackage();
            }
        });
    }

    /**
     * The running animation is cancelled first, because otherwise it would keep moving the panel
     * back up after the translation is set.
     */
    private void hidePanel()
    {
        //  Cancel the existing animation if there is one
        if( mPurchasePanelObjectAnimator != null )
            mPurchasePanelObjectAnimator.cancel();

        //  Place the purchase panel just off screen
        mPurchasePanel.setTranslationY( mPurchasePanelHeight );
    }

    /**
     * Does nothing until the full package is available. The click listener keeps the package
     * obtained at this moment.
     */
    private void showPanel()
    {
        if( mPresenter.getFullEventPackage() == null )
            return;

        //  Retrieve the event package
        EventPackage eventPackage = mPresenter.getFullEventPackage();

        //  Display the price in the top line
        mPanelTitleTextView.setText( FormattingUtils.formatPrice( eventPackage.getTopLinePrice() ) );

        //  The bottom line displays the price per pack
        mPanelSubtitleTextView.setText( getString( R.string.per_x_pack, eventPackage.getAllowedUses() ) );

        //  Create a slide up animation
        mPurchasePanelObjectAnimator = ObjectAnimator.ofFloat( mPurchasePanel, "translationY", mPurchasePanelHeight, 0 ).setDuration(500);

        //  Fire it off
        mPurchasePanelObjectAnimator.start();

        //  Set up the button for responding to user interaction
        mPanelButton.setText( R.string.buy_now );

        // The button text is reset on every show, since the same button is reused each time.
        mPanelButton.setTextColor( ResUtils.getColor( R.color.gymboree_orange, this ) );

        //  Assign it a listener that'll quite simply head over to the next screen
        //  where the user can purchase
        mPanelButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Opens the purchase screen with the package captured when the panel was shown.
                new EventPackagePurchaseActivity.ScreenBuilder( EventPackageListingActivity.this, eventPackage ).start();
            }
        });
    }

    /**********************************************************************
     * This class sets up the listing activity to include the event
     * package that was passed into the workflow
     **********************************************************************/
    public static class ScreenBuilder extends BaseScreenBuilder
    {
        public ScreenBuilder( Activity parentActivity, EventPackage eventPackage )
        {
            super( parentActivity, EventPackageListingActivity.class );
            intent.putExtra( "KEY_EVENT_PACKAGE", eventPackage );
        }
    }

    /********************************************************************
     * This class handles the display of how many activities are part of
     * this event package
     ********************************************************************/
    public class ActivitiesItem extends ScreenAdapter.ListingSimpleSectionItem
    {
        int total;

        public ActivitiesItem( int total )
        {
            this.total = total;
        }

        @Override
        public void bind(int index, ScreenAdapter.ListingSimpleSectionItemHolder holder )
        {
            holder.subheaderTextView.setText( R.string.activities );

            // Zero and one have their own strings. Any other count goes through the formatted
            // string, for example 3 gives x_eligible_activities with 3.
            if( total == 0 )
                holder.textView.setText( getString( R.string.no_eligible_activities ) );
            else if( total == 1 )
                holder.textView.setText( getString( R.string.one_eligible_activities ) );
            else
                holder.textView.setText( getString( R.string.x_eligible_activities, total ) );

            // Section rows are not tappable. The listener and clickability are cleared because a
            // recycled holder may still carry them from another item.
            holder.itemView.setOnClickListener( null );
            holder.itemView.setClickable( false );
        }
    }

    /********************************************************************
     * This class simply handles displaying the description
     ********************************************************************/
    public class AboutItem extends ScreenAdapter.ListingSimpleSectionItem
    {
        String about;

        public AboutItem(String about )
        {
            this.about = about;
        }

        @Override
        public void bind(int index, ScreenAdapter.ListingSimpleSectionItemHolder holder )
        {
            holder.subheaderTextView.setText( R.string.about );

            holder.textView.setText( about );

            holder.itemView.setOnClickListener( null );
            holder.itemView.setClickable( false );
        }
    }

    /********************************************************************
     * This class handles the display of when this event package
     * expires
     ********************************************************************/
    public class ExpirationItem extends ScreenAdapter.ListingSimpleSectionItem
    {
        Date expirationDate;
        TimeUnit expirationPeriodUnit;
        int expirationPeriodInterval;

        public ExpirationItem(Date expirationDate, TimeUnit expirationPeriodUnit, int expirationPeriodInterval )
        {
            this.expirationDate = expirationDate;
            this.expirationPeriodUnit = expirationPeriodUnit;
            this.expirationPeriodInterval = expirationPeriodInterval;
        }

        @Override
        public void bind(int index, ScreenAdapter.ListingSimpleSectionItemHolder holder )
        {
            holder.subheaderTextView.setText( R.string.expiration );

            // How the expiry line is worded, from a fixed date or from a unit and interval, is
            // left to FormattingUtils.
            holder.textView.setText( FormattingUtils.getEventPackageExpirationLine( expirationDate, expirationPeriodUnit, expirationPeriodInterval ) );

            holder.itemView.setOnClickListener( null );
            holder.itemView.setClickable( false );
        }
    }

    /********************************************************************
     * This class handles how many spots the user will get
     ********************************************************************/
    public class SpotsItem extends ScreenAdapter.ListingSimpleSectionItem
    {
        int spots;

        public SpotsItem( int spots )
        {
            this.spots = spots;
        }

        @Override
        public void bind(int index, ScreenAdapter.ListingSimpleSectionItemHolder holder )
        {
            holder.subheaderTextView.setText( R.string.spots );

            holder.textView.setText( getString( R.string.this_pack_is_valid_for_x_spots_at_any_of_eligible_activities, spots ) );

            holder.itemView.setOnClickListener( null );
            holder.itemView.setClickable( false );
        }
    }

    /********************************************************************
     * This class handles the passing of an event package to the
     * recycler view
     ********************************************************************/
    public class EventPackageAdapter extends ScreenAdapter
    {
        /**
         * Section order is: header, spots, optional about, expiration, then either the activity
         * count, one card per activity and a bottom spacer, or a count of 0 with no cards and a
         * bottom spacer.
         */
        public EventPackageAdapter( EventPackage eventPackage )
        {
            //  The first section ( The header ) is the title of the event package
            items.add( new ScreenAdapter.HeaderItem( eventPackage.getTitle() ) );

            //  The second section is just the number of spots the pack is valid for
            items.add( new SpotsItem( eventPackage.getAllowedUses() ) );

            //  If the event has an about, we go ahead and add that too
            if( StringUtils.notEmpty( eventPackage.getAbout() ) )
                items.add( new AboutItem( eventPackage.getAbout() ) );

            //  The next line handles the expiration of the pack
            items.add( new ExpirationItem( eventPackage.getExpirationDate(), eventPackage.getExpirationPeriodUnit(), eventPackage.getExpirationPeriodInterval() ) );

            //  If the pack has a list of activities, we can add each of these into
            //  the adapter
            if( Utils.notEmpty( eventPackage.getActivities() ) )
            {
                //  Add this handy little number of just how many activities are there
                items.add( new ActivitiesItem( eventPackage.getActivities().size() ) );

                //  For each activity, we simply add an activity card
                for( LeanActivity leanActivity : eventPackage.getActivities() )
                {
                    // A new card is created per activity, so cards are never shared between items.
                    FeedEventCard currentCard = new FeedEventCard();
                    currentCard.parse( leanActivity, null, false );
                    items.add( new ScreenAdapter.FeedEventItem( currentCard, EventPackageListingActivity.this, this ) );
                }

                //  The last item needs to be a little bit special, it is a just footer ( nothing to
                //  do with the footer action button )...the whole point of this footer block
                //  is to simply put some space at the bottom so the user can scroll the recycler view
                //  above the panel
                items.add( new BaseScreenAdapter.FooterItem( mPurchasePanelHeight ) );
            }
            else
            {
                items.add(new ActivitiesItem(0));
                items.add( new BaseScreenAdapter.FooterItem( mPurchasePanelHeight ) );
            }

        }
    }
}
