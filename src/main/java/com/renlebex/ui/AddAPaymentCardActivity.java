package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.util.BaseScreenBuilder;

public class AddAPaymentCardActivity extends BaseAddAPaymentCardActivity {

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity) {
            super(activity, AddAPaymentCardActivity.class);
        }

        /**
         * Overridden so every launch goes through the base start(REQUEST_CODE_ADD_A_PAYMENT_CARD)
         * instead of the plain start().
         */
        @Override
        public void start() {
            super.start(BasePurchaseActivity.REQUEST_CODE_ADD_A_PAYMENT_CARD);
        }

    }

}
