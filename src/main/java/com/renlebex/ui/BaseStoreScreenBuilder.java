package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.util.BaseScreenBuilder;

/**
 * Opens a store screen; the app's store class is passed in by its own ScreenBuilder.
 */
public class BaseStoreScreenBuilder extends BaseScreenBuilder {

    public BaseStoreScreenBuilder(Activity activity, Class<? extends BaseStoreActivity> storeActivityClass) {
        super(activity, storeActivityClass);
    }
}
