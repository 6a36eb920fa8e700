/*
 * Gives the sign-in style screens a shared intro animation, a form lock and the whole
 * reset-password flow. A subclass binds its views, sets the logo start scale if it wants one, then
 * calls commonOnCreateChores, which animates the listed views and relocks the form if a request is
 * still running. fireResetPasswordRequestAlert collects an address and fireResetPasswordRequest
 * sends it and records it in mRequest. The two event-bus handlers match the outcome against
 * mRequest, clear it, unlock the form and tell the user.
 */
package com.renlebex.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ViewCollections;

import com.renlebex.R;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.ResetPasswordRequest;
import com.renlebex.network.responses.ResetPasswordResponse;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the older authentication screens: the logo (secondary views) grows in from
 * mAuthenticationActivityLogoStartScale while the form (action views) fades in, loading() locks the
 * form behind a spinner, and the reset-password dialog and its request live here. mRequest is the
 * one request in flight; it survives recreation.
 */
public abstract class BaseAuthenticationActivity extends BaseActivity {
    /**
     * Used by both the scale and the fade animations, in milliseconds, so logo and form finish
     * together.
     */
    private static final long INTRO_ANIMATION_DURATION = 300;

    /**
     * Must be bound before the first loading() call, which changes its tint and visibility.
     */
    @BindView(R.id.buttonProgressBar) ProgressBar mProgressBar;

    /**
     * Start scale of the secondary views; the default of 1 means they appear without growing.
     * Subclasses change it before calling commonOnCreateChores.
     */
    protected float mAuthenticationActivityLogoStartScale = 1f;
    protected ApiRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the request in flight, so the handlers below still recognise its outcome
            // after the screen was recreated.
            mRequest = (ApiRequest) savedInstanceState.getSerializable("KEY_REQUEST");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_REQUEST", mRequest);
    }

    /**
     * Called by subclasses once their views are bound.
     */
    protected void commonOnCreateChores() {
        // Each secondary view starts at the start scale and grows to full size; with a scale of 1
        // nothing visibly moves.
        for (View view : getSecondaryViews()) {
            view.setScaleX(mAuthenticationActivityLogoStartScale);
            view.setScaleY(mAuthenticationActivityLogoStartScale);
            view.animate().scaleX(1f).scaleY(1f).setDuration(INTRO_ANIMATION_DURATION).start();
        }
        // Action views start fully transparent and fade in over the same duration.
        for (View view : getActionViews()) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(INTRO_ANIMATION_DURATION).start();
        }

        // Relocks the form when the restored request is still running, and otherwise shows it
        // unlocked.
        loading(GaloreAPI.isRequestOngoing(mRequest));
    }

    public abstract List<View> getActionViews();

    public abstract List<View> getSecondaryViews();

    /**
     * Hook: a reset-password email was just requested for this address.
     */
    protected void resetPasswordRequestFired(String email) {
    }

    /**
     * Called with true when a request starts and with false when its outcome is handled. The
     * keyboard is hidden either way, action views are disabled while loading, and the spinner
     * turns invisible rather than gone, so the layout does not shift.
     */
    protected void loading(boolean loading) {
        Utils.hideKeyboard(this, getWindow().getDecorView());
        ViewCollections.set(getActionViews(), Utils.ENABLED, !loading);
        ViewUtils.tint(mProgressBar);
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Asks for the address to send the reset link to, prefilled with email; the dialog stays open
     * until the address is valid.
     */
    protected void fireResetPasswordRequestAlert(String email) {
        // Inflated with a null parent because the dialog supplies its own container.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_edit_text_alert_dialog_email, null);
        final TextInputEditText emailEditText = contentView.findViewById(R.id.emailTextInputEditText);
        emailEditText.setText(email);
        // With a prefilled address the cursor goes to its end; an empty one has nothing to place
        // it after.
        if (StringUtils.notEmpty(email)) {
            emailEditText.setSelection(email.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // A prefilled but malformed address gets the stronger valid-address prompt; an empty or
        // valid one gets the plain prompt.
        if (StringUtils.notEmpty(email) && !StringUtils.isEmailValid(email)) {
            builder.setMessage(R.string.reset_password_alert_please_enter_valid_email_address);
        } else {
            builder.setMessage(R.string.reset_password_alert_please_enter_your_email);
        }
        builder.setView(contentView);
        // A null listener here only creates the button; the real one is attached after show().
        builder.setPositiveButton(R.string.reset_password_button, null);
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        // Opens the keyboard together with the dialog, so the address can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // getButton only returns the button once the dialog is shown, so this must follow show().
        // A listener set this way does not dismiss the dialog by itself, which keeps it open on a
        // bad address.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so an address typed with stray spaces still passes.
                String emailInAlert = emailEditText.getText() == null ? "" : emailEditText.getText().toString().trim();
                if (!StringUtils.isEmailValid(emailInAlert)) {
                    AlertUtils.showLongToast(R.string.invalid_email);
                    return;
                }
                dialog.dismiss();
                fireResetPasswordRequest(emailInAlert);
            }
        });
    }

    /**
     * Order matters: the form is locked and mRequest is set before the request is sent, so its
     * response or error can be matched against mRequest.
     */
    private void fireResetPasswordRequest(String email) {
        loading(true);
        ResetPasswordRequest request = new ResetPasswordRequest(email);
        mRequest = request;
        GaloreAPI.execute(request);
        resetPasswordRequestFired(email);
    }

    /**
     * Priority 2 makes EventBus call this before lower-priority main-thread subscribers, so the
     * response is consumed before they see it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onApiResponse(ResetPasswordResponse response) {
        // Outcomes of any other request are ignored.
        if (!response.of(mRequest)) return;

        // Consumed here, so BaseApp does not toast the same news again.
        response.consumed();
        // Clearing mRequest ends the lock, and a second delivery of the same response no longer
        // matches.
        mRequest = null;
        loading(false);

        // setDuration(5000) replaces the LENGTH_LONG length with five seconds.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.reset_password_email_sent, Snackbar.LENGTH_LONG).setDuration(5000);
        // The Gmail shortcut is offered only when that app is installed.
        if (Utils.isGmailAppInstalled(this)) {
            snackbar.setAction(R.string.open_gmail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openGmailApp(BaseAuthenticationActivity.this);
                }
            });
        }
        snackbar.show();
    }

    /**
     * Handles the errors of the reset-password request and returns true for them; any other error is
     * left to the subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public boolean onApiError(ApiError apiError) {
        // Errors of another request, or of a request that is not a reset, return false untouched,
        // so an overriding subclass handler can deal with them itself.
        if (!apiError.of(mRequest) || !(mRequest instanceof ResetPasswordRequest)) return false;

        // The address is read before mRequest is cleared, because the sign-up offer below needs
        // it.
        final String email = ((ResetPasswordRequest) mRequest).getEmail();
        mRequest = null;
        loading(false);

        // invalid_email means the server has no account for the address.
        if ("invalid_email".equals(apiError.getErrorCode())) {
            // No account has this address: offer to sign up with it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder.setMessage(getString(R.string.we_could_not_find_account_for_x, email));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the sign-in screen with the address filled in, then closes this one.
                    new SignInActivity.ScreenBuilder(BaseAuthenticationActivity.this).email(email).start();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            // Falls back to the general error text when the server sent no message.
            AlertUtils.showLongToast(StringUtils.notEmpty(apiError.getErrorMessage())
                    ? apiError.getErrorMessage()
                    : getString(R.string.general_api_error));
        }
        return true;
    }
}
