/*
 * Shows the About page through WebViewActivity; its ScreenBuilder fills the launch intent with the
 * localized about title and a fixed page address, and asks for a slide-up transition.
 */
package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.R;
import com.renlebex.util.BaseScreenBuilder;

public class AboutActivity extends WebViewActivity {

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity) {
            super(activity, AboutActivity.class);
            intent.putExtra("KEY_TITLE", activity.getString(R.string.about));
            intent.putExtra("KEY_URL", "https://kids-classes.example/about?android=true");
            slideUp = true;
        }

    }

}
