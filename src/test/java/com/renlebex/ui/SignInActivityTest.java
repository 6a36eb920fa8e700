/*
 * Covers the sign-in screen's single-button flow. The entered email decides the next phase: sign
 * up, log in, confirm account or a partner notice. A reset-password link opens a reset phase
 * instead. Tests drive the screen through shared helpers that type into fields, press the one
 * button and wait for its label to show the next phase. Further tests cover field validation, the
 * terms page, restoring an error after the screen is recreated, and routing an already signed-in
 * user straight on.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.gymboreeclasses.consumer.R;
import com.renlebex.TestSupport;
import com.renlebex.network.ApiError;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.ResetPasswordRequest;
import com.renlebex.util.PrefsUtils;
import com.renlebex.util.UserLocalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandIns;

/** Sign-in: email check, log in, sign up, confirm account, password reset, validations and routing. */
public class SignInActivityTest extends TestSupport {

    /**
     * The screen under test. Each test or enterEmail() must set it before type(), press() or
     * awaitPhase() read from it.
     */
    private SignInActivity mActivity;

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private void press() {
        // One button serves every phase, and its label and action change with the phase.
        mActivity.findViewById(R.id.button).performClick();
    }

    private void awaitPhase(String buttonText) {
        Button button = mActivity.findViewById(R.id.button);
        // Waits for both the label and the enabled state, so the test never presses while the
        // previous request is still busy.
        idleUntil(() -> buttonText.contentEquals(button.getText()) && button.isEnabled());
    }

    private void enterEmail(String email) {
        // Every call starts a fresh screen, so phases never carry over between tests.
        mActivity = start(SignInActivity.class, new Intent());
        type(R.id.emailTextInputEditText, email);
        press();
    }

    @Test
    public void newEmailSignsUpAndLandsOnTheFranchiseList() {
        // An unknown email moves the screen to the sign-up phase.
        enterEmail("brand.new@example.com");
        awaitPhase(mActivity.getString(R.string.sign_up));
        type(R.id.firstNameTextInputEditText, "Robin");
        type(R.id.lastNameTextInputEditText, "Park");
        type(R.id.passwordTextInputEditText, "longenough");
        press();

        // A new account comes with a sign-up credit, announced before the app opens.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the credit dialog is dismissed, the next launched screen is the franchise list.
        assertEquals(FranchisesActivity.class.getName(), nextStarted(mActivity).getComponent().getClassName());
        assertEquals("Robin", UserLocalData.getFirstName());
    }

    @Test
    public void knownUserLogsInAndGoesToTheFeedOfTheirFranchise() {
        enterEmail("alex.parent@example.com");
        awaitPhase(mActivity.getString(R.string.log_in));
        type(R.id.passwordTextInputEditText, "password1");
        press();

        // A known user with a stored franchise is sent to the feed.
        started(mActivity, FeedActivity.class);
        // Logging in must leave a value other than the default -1 under preference key 201.
        assertTrue(PrefsUtils.getLong(201, -1) != -1);
        assertEquals(mActivity.getString(R.string.welcome_x, "Alex"), latestToastText());
    }

    @Test
    public void wrongPasswordOffersThePasswordReset() {
        enterEmail("alex.parent@example.com");
        awaitPhase(mActivity.getString(R.string.log_in));
        type(R.id.passwordTextInputEditText, "not-the-one");
        press();

        AlertDialog alert = latestDialog();
        assertEquals(mActivity.getString(R.string.incorrect_password_alert),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The alert's positive button opens the reset dialog, which is recognised by its email
        // field.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog reset = latestDialog();
        assertNotNull(reset.findViewById(R.id.emailTextInputEditText));
    }

    @Test
    public void aWrongPasswordSaidWhileTheScreenIsRecreatedIsShownOnTheNewOne() {
        // Built through a controller so the test can drive the lifecycle step by step.
        ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class, new Intent()).setup();
        mActivity = screen.get();
        type(R.id.emailTextInputEditText, "alex.parent@example.com");
        press();
        awaitPhase(mActivity.getString(R.string.log_in));
        type(R.id.passwordTextInputEditText, "not-the-one");
        // Registered just before the press, so the wrong-password error is caught even though it
        // arrives after the screen is gone.
        Collector bus = new Collector().register();
        press();
        Bundle state = new Bundle();
        // The state is saved and the screen destroyed while the log-in request is still in flight.
        screen.pause().stop().saveInstanceState(state).destroy();
        // Waits until the error has been posted on the bus after the destruction.
        idleUntil(() -> !bus.all(ApiError.class).isEmpty());
        bus.unregister();

        // The new instance, restored from the saved bundle, must show the error that reached the
        // old one.
        ActivityController<SignInActivity> restored = Robolectric.buildActivity(SignInActivity.class, new Intent()).setup(state);
        mActivity = restored.get();
        assertEquals(mActivity.getString(R.string.incorrect_password_alert),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // The restored screen is torn down so it does not outlive the test.
        restored.pause().stop().destroy();
    }

    @Test
    public void partnerAccountIsToldSoAndLogsInWithASixCharacterPassword() {
        // A partner account gets a notice dialog on the email check, before the log-in phase.
        enterEmail("care.user@example.com");
        AlertDialog notice = latestDialog();
        assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("family-care partner"));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitPhase(mActivity.getString(R.string.log_in));

        // Six characters pass the log-in check (sign-up asks for eight), so the server answers.
        type(R.id.passwordTextInputEditText, "sixsix");
        // The password passes local validation, so the server's wrong-password alert appears
        // instead of a length error.
        press();
        assertEquals(mActivity.getString(R.string.incorrect_password_alert),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pendingAccountIsConfirmedWithItsToken() {
        enterEmail("new.parent@example.com");
        // A pending account moves to the confirm-account phase.
        awaitPhase(mActivity.getString(R.string.confirm_account));
        type(R.id.firstNameTextInputEditText, "Nia");
        type(R.id.lastNameTextInputEditText, "Ode");
        type(R.id.passwordTextInputEditText, "newpassword");
        press();

        // Only checks that a screen was launched and that the confirmed name was stored.
        nextStarted(mActivity);
        assertEquals("Nia", UserLocalData.getFirstName());
    }

    @Test
    public void resetLinkSetsANewPasswordAndAnExpiredOneIsSaidSo() {
        GaloreAPI.execute(new ResetPasswordRequest("sam.lee@example.com"));
        idleUntil(() -> StandIns.booking().state().lastResetPasswordToken("sam.lee@example.com") != null);
        String token = StandIns.booking().state().lastResetPasswordToken("sam.lee@example.com");

        // The token arrives as the reset_password_token query parameter of a view intent.
        mActivity = start(SignInActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/u/resetPassword/x?reset_password_token=" + token)));
        awaitPhase(mActivity.getString(R.string.reset_password));
        type(R.id.passwordTextInputEditText, "brandnew99");
        type(R.id.repeatPasswordTextInputEditText, "brandnew99");
        press();
        nextStarted(mActivity);
        // The first use of the token signs the user in.
        assertTrue(UserLocalData.isUserPresent());

        // The same token, used a second time, must produce the expired-link alert.
        mActivity = start(SignInActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/u/resetPassword/x?reset_password_token=" + token)));
        awaitPhase(mActivity.getString(R.string.reset_password));
        type(R.id.passwordTextInputEditText, "brandnew99");
        type(R.id.repeatPasswordTextInputEditText, "brandnew99");
        press();
        AlertDialog alert = latestDialog();
        assertEquals(mActivity.getString(R.string.expired_reset_password_link),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void fieldsAreValidatedBeforeAnythingIsSent() {
        mActivity = start(SignInActivity.class, new Intent());
        type(R.id.emailTextInputEditText, "not-an-email");
        press();
        TextInputLayout email = mActivity.findViewById(R.id.emailTextInputLayout);
        // A malformed email is rejected on the field before any phase change.
        assertEquals(mActivity.getString(R.string.invalid), String.valueOf(email.getError()));

        type(R.id.emailTextInputEditText, "brand.new@example.com");
        press();
        awaitPhase(mActivity.getString(R.string.sign_up));
        type(R.id.firstNameTextInputEditText, "Robin");
        type(R.id.lastNameTextInputEditText, "Park");
        // Seven characters are below the sign-up minimum of eight, so the password field shows an
        // error and the button stays visible.
        type(R.id.passwordTextInputEditText, "short7!");
        press();
        TextInputLayout password = mActivity.findViewById(R.id.passwordTextInputLayout);
        assertEquals(mActivity.getString(R.string.too_short), String.valueOf(password.getError()));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        mActivity = start(SignInActivity.class, new Intent());
        // Calls the click handler directly rather than tapping the link text.
        mActivity.termsAndWaiverTextView_OnClick();
        Intent terms = started(mActivity, WebViewActivity.class);

        WebViewActivity page = start(WebViewActivity.class, terms);
        WebView webView = page.findViewById(R.id.webView);
        // The terms URL carries the android=true query.
        assertEquals("https://company.example/terms?android=true", shadowOf(webView).getLastLoadedUrl());
        assertEquals(mActivity.getString(R.string.terms_of_service_title), page.getTitle().toString());
    }

    @Test
    public void signedInUserIsRoutedOnAtOnce() {
        signIn("sam.lee@example.com", "secret123");
        // With preference key 201 set to -1, unlike after the log-in test, the screen routes to
        // the franchise list.
        PrefsUtils.setLong(201, -1);
        mActivity = start(SignInActivity.class, new Intent());
        assertEquals(FranchisesActivity.class.getName(), nextStarted(mActivity).getComponent().getClassName());
        // The sign-in screen finishes itself once it has routed on.
        assertTrue(mActivity.isFinishing());
    }
}
