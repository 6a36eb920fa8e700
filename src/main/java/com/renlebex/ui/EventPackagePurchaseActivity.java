package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.model.EventPackage;
import com.renlebex.util.BaseScreenBuilder;

/**********************************************************************
 *  Purchase screen for Event Packages
 **********************************************************************/
public class EventPackagePurchaseActivity extends BaseEventPackagePurchaseActivity
{
    /**
     * Passes the fields mEventPackage and mPacksToPurchase to the confirmation screen. Finishing
     * here means back from the confirmation does not return to this purchase screen.
     */
    @Override
    protected void purchaseSuccess( EventPackage eventPackage, int numberOfPacksPurchased )
    {
        //  Move over to the confirmation page
        new EventPackagePurchaseConfirmationActivity.ScreenBuilder( EventPackagePurchaseActivity.this, mEventPackage, mPacksToPurchase ).start();

        //  Finish off this activity
        finish();
    }

    /********************************************************************
     * This class helps build and pass the correct parameters to start
     * the purchase of an event package
     ********************************************************************/
    public static class ScreenBuilder extends BaseScreenBuilder
    {
        public ScreenBuilder( Activity parentActivity, EventPackage eventPackage )
        {
            super( parentActivity, EventPackagePurchaseActivity.class );
            // Uses the same "KEY_EVENT_PACKAGE" key that the listing screen uses.
            intent.putExtra( "KEY_EVENT_PACKAGE", eventPackage );
        }
    }
}
