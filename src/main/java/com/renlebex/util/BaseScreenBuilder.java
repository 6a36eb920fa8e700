package com.renlebex.util;

import android.app.Activity;
import android.content.Intent;

import com.renlebex.R;

/**
 * Builds the Intent of a screen: subclasses put their extras into intent, then start() or
 * start(requestCode) launches it from caller. The intent also carries the caller's simple class
 * name under KEY_CALLER. With slideUp the new screen slides in from the bottom.
 */
public class BaseScreenBuilder {

    public static final String KEY_CALLER = "KEY_CALLER";

    protected Activity caller;
    protected Intent intent;
    protected boolean slideUp;

    public BaseScreenBuilder(Activity caller, Class<? extends Activity> screenClass) {
        this.caller = caller;
        this.intent = new Intent(caller, screenClass);
        this.intent.putExtra(KEY_CALLER, caller.getClass().getSimpleName());
    }

    public void start() {
        start(0);
    }

    public void start(int requestCode) {
        caller.startActivityForResult(intent, requestCode);
        overrideTransition();
    }

    private void overrideTransition() {
        if (slideUp) {
            caller.overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay);
        }
    }
}
