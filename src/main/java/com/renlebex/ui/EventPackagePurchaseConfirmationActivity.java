package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.renlebex.R;
import com.renlebex.model.Event;
import com.renlebex.model.EventPackage;
import com.renlebex.util.BaseScreenBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/********************************************************************
 * Confirmation screen shown after an event package purchase
 ********************************************************************/
public class EventPackagePurchaseConfirmationActivity extends ShareActivity
{
    /**
     * Shared by ScreenBuilder and onCreate, so the count is written and read under one key.
     */
    private static final String KEY_PURCHASE_COUNT = "KEY_PURCHASE_COUNT";
    //  Includes the action button in the layout that'll be displayed or hidden depending on need
    @BindView(R.id.actionButton)
    Button mActionButton;

    private EventPackage mEventPackage;
    private int mPurchaseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mEventPackage = (EventPackage) getIntent().getSerializableExtra("KEY_EVENT_PACKAGE");
        // Defaults to 0 when the extra is absent.
        mPurchaseCount = getIntent().getIntExtra(KEY_PURCHASE_COUNT, 0);

        // A missing package is reported to Crashlytics and the screen is closed.
        if (mEventPackage == null)
        {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No event package supplied"));
            finish();
        }
    }

    /**
     * Uses mEventPackage's title and the purchase count, both read in onCreate.
     */
    @Override
    void setupView()
    {
        //  Set up the title to be a straight up "SUCCESS"
        mTitleTextView.setText(R.string.success);

        //  The first line details we now own the event pack
        mParagraph1TextView.setText( getString( R.string.you_have_purchased_x_of_y, mPurchaseCount, mEventPackage.getTitle() ) );

        //  We don't need the action button...that'll just lie there dormant all on it's own
        mActionButton.setVisibility(View.GONE);

        //  There's no need for the gift image, just hide it
        mGiftImageView.setVisibility( View.GONE );
    }

    /********************************************************************
     * No event is shared from this screen, so return null
     ********************************************************************/
    @Override
    public Event getEvent()
    {
        // No event is shared from this screen.
        return null;
    }

    /***************************************************************************************
     * This class sets up a Screen Builder to honour the corresponding EventPack and the
     * number of packs purchased
     ***************************************************************************************/
    public static class ScreenBuilder extends BaseScreenBuilder
    {
        public ScreenBuilder(Activity parentActivity, EventPackage eventPackage, int purchaseCount )
        {
            super(parentActivity, EventPackagePurchaseConfirmationActivity.class);
            intent.putExtra("KEY_EVENT_PACKAGE", eventPackage );
            intent.putExtra(KEY_PURCHASE_COUNT, purchaseCount );
            // Opens the confirmation with the slide-up transition.
            slideUp = true;
        }
    }
}
