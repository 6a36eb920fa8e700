/*
 * Caregiver form screen that takes all of its behaviour from BaseAddOrEditCaregiverActivity.
 * ScreenBuilder opens it, and caregiver() puts a caregiver under KEY_CAREGIVER, which makes the
 * screen edit that caregiver instead of adding one.
 */
package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.model.Caregiver;
import com.renlebex.util.BaseScreenBuilder;

public class AddOrEditCaregiverActivity extends BaseAddOrEditCaregiverActivity {

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity) {
            super(activity, AddOrEditCaregiverActivity.class);
        }

        /**
         * Edits this caregiver instead of adding one.
         */
        public ScreenBuilder caregiver(Caregiver caregiver) {
            intent.putExtra("KEY_CAREGIVER", caregiver);
            return this;
        }
    }
}
