package com.renlebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renlebex.BaseApp;
import com.renlebex.R;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseActivityEvent;
import com.renlebex.util.LoginRequired;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.WillNeverHappenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen. A started screen is registered on the default EventBus, so sticky
 * responses posted while it was hidden reach it when it comes back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Intent extra holding the simple class name of the screen that started this one. Written by
     * BaseScreenBuilder.
     */
    public static final String KEY_CALLER = "KEY_CALLER";

    /**
     * Set when the screen needs a signed-in user and there is none. The screen is then finishing
     * and should not load anything.
     */
    private boolean mSuspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleDeepLink(getIntent());

        checkLoginRequired();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Screens annotated with @LoginRequired need a user. Without one the annotation's message is
     * shown, sign-in is opened and this screen finishes.
     */
    private void checkLoginRequired() {
        LoginRequired loginRequired = getClass().getAnnotation(LoginRequired.class);
        if (loginRequired == null || UserLocalData.isUserPresent()) {
            return;
        }

        mSuspended = true;
        AlertUtils.showLongToast(loginRequired.messageStringResId());
        new SignInActivity.ScreenBuilder(this).start();
        finish();
    }

    public boolean isSuspended() {
        return mSuspended;
    }

    /**
     * Called from onCreate with the launching intent, before any presenter reads it.
     */
    protected void handleDeepLink(Intent intent) {
    }

    /**
     * Named so as not to clash with Activity.getCaller(), which returns a ComponentCaller.
     */
    public String getCallerName() {
        return getIntent().getStringExtra(KEY_CALLER);
    }

    public TextView getToolbarTitleTextView() {
        return findViewById(R.id.toolbarTitleTextView);
    }

    public void finishWithDataChangedFlag() {
        Intent data = new Intent();
        data.putExtra("KEY_DATA_CHANGED", true);
        setResult(RESULT_OK, data);
        finish();
    }

    public void finishWithToast(String message) {
        AlertUtils.showShortToast(message);
        finish();
    }

    /**
     * Never posted. Declaring it makes every screen a valid subscriber even without handlers of
     * its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void willNeverHappen(WillNeverHappenEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseActivityEvent(BaseActivityEvent event) {
        ((BaseApp) getApplication()).onBaseActivityEvent(event, this);
    }
}
