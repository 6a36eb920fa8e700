/*
 * Launches the add-or-edit-kid screen; ScreenBuilder targets this activity, and kid() stores the
 * given Kid under KEY_KID and returns the builder so calls can chain.
 */
package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.model.Kid;
import com.renlebex.util.BaseScreenBuilder;

public class AddOrEditKidActivity extends BaseAddOrEditKidActivity {

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity) {
            super(activity, AddOrEditKidActivity.class);
        }

        public ScreenBuilder kid(Kid kid) {
            intent.putExtra("KEY_KID", kid);
            return this;
        }

    }

}
