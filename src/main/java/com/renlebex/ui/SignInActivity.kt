/*
 * Implements the view side of a presenter-driven, multi-step sign-in form: email check, login,
 * sign-up, account confirmation and password reset. Each askUserFor… method hides all form views,
 * shows that step's @BindViews group and rebinds the single button so it validates fields and
 * passes trimmed input to mPresenter. While a request runs the form is disabled and the button is
 * swapped for a progress bar. letUserKnowAboutError restores the form and picks an alert by error
 * kind. Reset-password deep links become intent extras, and a present user is routed onward before
 * the activity finishes.
 */
package com.renlebex.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AlertDialog

import butterknife.BindViews
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnEditorAction
import butterknife.OnFocusChange
import butterknife.OnTextChanged
import butterknife.ViewCollections

import com.renlebex.model.UserCredit
import com.renlebex.ui.mvp.contracts.SignInContract
import com.renlebex.ui.mvp.presenters.SignInPresenter
import com.renlebex.util.AlertUtils
import com.renlebex.util.BaseScreenBuilder
import com.renlebex.util.BaseUtils
import com.renlebex.util.FormattingUtils
import com.renlebex.util.GymboreeSpannableUtils
import com.renlebex.util.PrefsUtils
import com.renlebex.util.SpannableUtils
import com.renlebex.util.StringUtils
import com.renlebex.util.UserLocalData
import com.renlebex.util.Utils
import com.renlebex.util.ViewUtils
import com.renlebex.util.error.ErrorUtils
import com.renlebex.util.isNotEmpty
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.gymboreeclasses.consumer.R

import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : PresenterActivity<SignInPresenter>(), SignInContract.View, ViewUtils.KeyboardListener {

    // Every view any step can show, including the progress bar, so hiding this group first resets
    // the screen before a step shows its own subset.
    @BindViews(R.id.firstNameTextInputLayout, R.id.lastNameTextInputLayout, R.id.emailTextInputLayout, R.id.passwordTextInputLayout, R.id.repeatPasswordTextInputLayout, R.id.forgotPasswordTextView, R.id.button, R.id.buttonProgressBar, R.id.termsAndWaiverTextView) lateinit var mAllViews: Array<View>
    // Views for the email step. Like each step group below, it leaves out buttonProgressBar, so
    // the spinner stays hidden after a step switch.
    @BindViews(R.id.emailTextInputLayout, R.id.button, R.id.termsAndWaiverTextView) lateinit var mCheckEmailViews: Array<View>
    @BindViews(R.id.firstNameTextInputLayout, R.id.lastNameTextInputLayout, R.id.emailTextInputLayout, R.id.passwordTextInputLayout, R.id.button, R.id.termsAndWaiverTextView) lateinit var mConfirmAccountViews: Array<View>
    @BindViews(R.id.passwordTextInputLayout, R.id.button, R.id.termsAndWaiverTextView, R.id.forgotPasswordTextView) lateinit var mLoginViews: Array<View>
    @BindViews(R.id.passwordTextInputLayout, R.id.repeatPasswordTextInputLayout, R.id.button, R.id.termsAndWaiverTextView) lateinit var mResetPasswordViews: Array<View>
    @BindViews(R.id.firstNameTextInputLayout, R.id.lastNameTextInputLayout, R.id.passwordTextInputLayout, R.id.button, R.id.termsAndWaiverTextView) lateinit var mSignupViews: Array<View>



    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before ButterKnife.bind so the @BindViews arrays and the
        // annotated listeners can find their views by id.
        setContentView(R.layout.activity_sign_in)
        ButterKnife.bind(this)
        setupSpannables()
        setupPasswordFields()
        ViewUtils.setupKeyboardListener(this, findViewById(R.id.background), this)
    }

    override fun onResume() {
        // A user already present in UserLocalData never sees the form; they are routed straight on
        // with no welcome toast.
        super.onResume()
        if (UserLocalData.isUserPresent()) {
            routeUserAndFinishActivity(false)
        }
    }

    override fun handleDeepLink(intent: Intent?) {
        if (intent != null) {
            // A null intent is ignored; only a non-null one is checked for a reset-password link.
            gymboreeSpecificHandleDeepLink(intent)
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // Ui actions
    ///////////////////////////////////////////////////////////////////////////

    override fun askUserForEmail() {
        // Re-enable first, because askUserToWaitForRequestToFinish may have left every view
        // disabled.
        ViewCollections.set(mAllViews, BaseUtils.ENABLED, true)
        // Hide everything, then show only this step's group; reversing the order would hide the
        // step's own views.
        ViewCollections.set(mAllViews, BaseUtils.VISIBLE, false)
        ViewCollections.set(mCheckEmailViews, BaseUtils.VISIBLE, true)
        button.text = getString(R.string.just_continue)
        // The listener is replaced on each step change, so the button always runs the current
        // step's validation and presenter call.
        button.setOnClickListener { view ->
            if (validateEmail(true)) {
                mPresenter.userEnteredEmail(emailTextInputEditText.text?.toString()?.trim() ?: "")
            }
        }
        // With DONE set, onDoneEditorAction triggers this button from the keyboard.
        emailTextInputEditText.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    override fun askUserForPasswordToLogin() {
        ViewCollections.set(mAllViews, BaseUtils.ENABLED, true)
        ViewCollections.set(mAllViews, BaseUtils.VISIBLE, false)
        ViewCollections.set(mLoginViews, BaseUtils.VISIBLE, true)
        button.text = getString(R.string.log_in)
        // The password is trimmed before validation and again before it is sent, so a password of
        // spaces counts as empty.
        button.setOnClickListener { view ->
            if (validatePasswordField(passwordTextInputLayout, true)) {
                mPresenter.userWantsToLogin(passwordTextInputEditText.text?.toString()?.trim() ?: "")
            }
        }
        passwordTextInputLayout.hint = getString(R.string.password_hint_login)
        passwordTextInputEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        // Focus and keyboard go straight to the password, since the email was already given in the
        // previous step.
        passwordTextInputLayout.requestFocus()
        Utils.showKeyboard(this, passwordTextInputEditText)
    }

    override fun askUserForDataToRegister() {
        ViewCollections.set(mAllViews, BaseUtils.ENABLED, true)
        ViewCollections.set(mAllViews, BaseUtils.VISIBLE, false)
        ViewCollections.set(mSignupViews, BaseUtils.VISIBLE, true)
        button.text = getString(R.string.sign_up)
        // The Kotlin infix and does not short-circuit, so every field is validated and shows its
        // own error even when an earlier field fails.
        button.setOnClickListener { view ->
            val validFirstName = validateNameField(firstNameTextInputLayout, true)
            val validLastName = validFirstName and validateNameField(lastNameTextInputLayout, true)
            if (validLastName and validatePasswordField(passwordTextInputLayout, true)) {
                mPresenter.userWantsToRegister(firstNameTextInputEditText.text?.toString()?.trim() ?: "", lastNameTextInputEditText.text?.toString()?.trim() ?: "", passwordTextInputEditText.text?.toString()?.trim() ?: "")
            }
        }
        passwordTextInputLayout.hint = getString(R.string.password_hint_signup)
        passwordTextInputEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        firstNameTextInputLayout.requestFocus()
        Utils.showKeyboard(this, firstNameTextInputEditText)
    }

    override fun askUserForPasswordToReset() {
        ViewCollections.set(mAllViews, BaseUtils.ENABLED, true)
        ViewCollections.set(mAllViews, BaseUtils.VISIBLE, false)
        ViewCollections.set(mResetPasswordViews, BaseUtils.VISIBLE, true)
        button.text = getString(R.string.reset_password)
        // Both password fields are checked only for presence and minimum length. Whether they
        // match is left to the presenter, which receives both values.
        button.setOnClickListener { view ->
            val validPassword = validatePasswordField(passwordTextInputLayout, true)
            if (validPassword and validatePasswordField(repeatPasswordTextInputLayout, true)) {
                mPresenter.userWantsToResetPassword(passwordTextInputEditText.text?.toString()?.trim() ?: "", repeatPasswordTextInputEditText.text?.toString()?.trim() ?: "")
            }
        }
        passwordTextInputLayout.hint = getString(R.string.password_hint_signup)
        passwordTextInputEditText.requestFocus()
        // NEXT here moves the keyboard to the repeat field. Only the repeat field's DONE action
        // reaches onDoneEditorAction's button click.
        passwordTextInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        Utils.showKeyboard(this, passwordTextInputLayout)
    }

    override fun askUserForDataToConfirmAccount() {
        ViewCollections.set(mAllViews, BaseUtils.ENABLED, true)
        ViewCollections.set(mAllViews, BaseUtils.VISIBLE, false)
        ViewCollections.set(mConfirmAccountViews, BaseUtils.VISIBLE, true)
        button.text = getString(R.string.confirm_account)
        button.setOnClickListener { view ->
            val validFirstName = validateNameField(firstNameTextInputLayout, true)
            // Again uses non-short-circuit and, so name, last name and email errors all surface in
            // one press.
            val validLastName = validFirstName and validateNameField(lastNameTextInputLayout, true) and validateEmail(true)
            if (validLastName and validatePasswordField(passwordTextInputLayout, true)) {
                mPresenter.userWantsToConfirmAccount(firstNameTextInputEditText.text?.toString()?.trim() ?: "", lastNameTextInputEditText.text?.toString()?.trim() ?: "", emailTextInputEditText.text?.toString()?.trim() ?: "", passwordTextInputEditText.text?.toString()?.trim() ?: "")
            }
        }
        passwordTextInputLayout.hint = getString(R.string.password_hint_signup)
        emailTextInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        passwordTextInputEditText.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    override fun askUserToWaitForRequestToFinish() {
        // Disables every form view to block input while a request is running. The button is hidden
        // but still takes space because INVISIBLE keeps its layout, and the progress bar shows in
        // its place.
        ViewCollections.set(mAllViews, BaseUtils.ENABLED, false)
        button.visibility = View.INVISIBLE
        ViewUtils.tint(buttonProgressBar)
        buttonProgressBar.visibility = View.VISIBLE
    }

    override fun letUserKnowPasswordResetEmailIsSent() {
        // setDuration(5000) overrides LENGTH_LONG, so the message stays for 5000 ms.
        Snackbar.make(background, R.string.reset_password_email_sent, Snackbar.LENGTH_LONG).setDuration(5000).apply {
            // The open-mail action is added only when Utils reports the mail app is installed.
            // Otherwise the message shows with no action.
            if (Utils.isGmailAppInstalled(this@SignInActivity)) {
                setAction(R.string.open_gmail) {
                    Utils.openGmailApp(this@SignInActivity)
                }
            }
        }.show()
    }

    override fun letUserKnowAboutCarePlatformAccount(message: String) {
        AlertUtils.showOkAlert(this, message)
    }

    override fun letUserKnowAboutError(error: SignInContract.Error, message: String?) {
        // Undoes askUserToWaitForRequestToFinish before showing any alert, so the form is usable
        // again whatever the error.
        ViewCollections.set(mAllViews, BaseUtils.ENABLED, true)
        button.visibility = View.VISIBLE
        buttonProgressBar.visibility = View.INVISIBLE
        when (error) {
            SignInContract.Error.LOGIN_PASSWORD_WRONG            -> showWrongPasswordAlert()
            SignInContract.Error.RESET_PASSWORD_NO_ACCOUNT       -> showNoAccountForResetPasswordAlert()
            SignInContract.Error.RESET_PASSWORD_EXPIRED_LINK     -> showExpiredResetPasswordLinkAlert()
            SignInContract.Error.GENERAL_ERROR                   -> AlertUtils.showOkAlert(this, message ?: getString(R.string.general_api_error))
            else                                                 -> {}
        }
    }

    override fun showUserCreditAlertAndLetUserEnterTheApp(userCredit: UserCredit) {
        // A missing amount is passed as 0. The other credit fields are passed as they are,
        // possibly null.
        val creditMessage = FormattingUtils.autoredeemPromoMessage(getString(R.string.you_now_got), userCredit.amount ?: 0, userCredit.percent, userCredit.provider?.name, userCredit.eligibleTypes)
        AlertDialog.Builder(this, R.style.AlertDialogStyle).apply {
            setMessage(creditMessage)
            setPositiveButton(R.string.great, null)
            // Routing happens on any dismissal, whether by the positive button, which has no
            // listener and just closes, or by back or an outside tap. The user always moves on
            // after the alert.
            setOnDismissListener {
                routeUserAndFinishActivity(false)
            }
            show()
        }
    }

    override fun letUserEnterTheApp() {
        // Unlike the credit path, this route asks for the welcome toast.
        routeUserAndFinishActivity(true)
    }

    override fun onKeyboardUp() {
        // While the keyboard is up, the logo and terms text are removed from layout with GONE,
        // which frees their space for the form.
        logoViewGroup.visibility = View.GONE
        termsAndWaiverTextView.visibility = View.GONE
    }

    override fun onKeyboardDown() {
        logoViewGroup.visibility = View.VISIBLE
        termsAndWaiverTextView.visibility = View.VISIBLE
    }



    ///////////////////////////////////////////////////////////////////////////
    // Listeners
    ///////////////////////////////////////////////////////////////////////////

    @OnFocusChange(R.id.background)
    fun background_OnFocusChange(view: View, hasFocus: Boolean) {
        // The background taking focus closes the keyboard. The reset dialog relies on this by
        // calling background.requestFocus() after it dismisses.
        if (hasFocus) {
            Utils.hideKeyboard(this, view)
        }
    }

    @OnClick(R.id.termsAndWaiverTextView)
    fun termsAndWaiverTextView_OnClick() {
        // Opens the terms page inside WebViewActivity with a fixed address.
        WebViewActivity.ScreenBuilder(this, getString(R.string.terms_of_service_title), "https://company.example/terms?android=true").start()
    }

    @OnClick(R.id.forgotPasswordTextView)
    fun forgotPasswordTextView_OnClick() {
        // Prefills the reset dialog with whatever is in the email field. The text is not trimmed
        // here.
        showResetPasswordRequestAlert(emailTextInputEditText.text.toString())
    }

    @OnTextChanged(R.id.firstNameTextInputEditText)
    fun firstNameTextInputEditText_OnTextChanged() {
        // Live validation passes false, so a new error is not shown while typing. An error that is
        // already showing is updated or cleared.
        validateNameField(firstNameTextInputLayout, false)
    }

    @OnTextChanged(R.id.lastNameTextInputEditText)
    fun lastNameTextInputEditText_OnTextChanged() {
        validateNameField(lastNameTextInputLayout, false)
    }

    @OnTextChanged(R.id.emailTextInputEditText)
    fun emailTextInputEditText_OnTextChanged() {
        validateEmail(false)
    }

    @OnTextChanged(R.id.passwordTextInputEditText)
    fun passwordTextInputEditText_OnTextChanged() {
        validatePasswordField(passwordTextInputLayout, false)
    }

    @OnTextChanged(R.id.repeatPasswordTextInputEditText)
    fun repeatPasswordTextInputEditText_OnTextChanged() {
        validatePasswordField(repeatPasswordTextInputLayout, false)
    }

    @OnEditorAction(R.id.emailTextInputEditText, R.id.passwordTextInputEditText, R.id.repeatPasswordTextInputEditText)
    fun onDoneEditorAction(actionId: Int): Boolean {
        // Only DONE presses the button. NEXT and other actions fall through. Returning false lets
        // the system's default handling run as well.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            button.callOnClick()
        }
        return false
    }



    ///////////////////////////////////////////////////////////////////////////
    // Gymboree specific
    ///////////////////////////////////////////////////////////////////////////

    private fun gymboreeSpecificHandleDeepLink(intent: Intent) {
        // Clearing intent.data below means the same link is handled only once, even if this is
        // called again with the same intent.
        val link: Uri? = intent.data
        if (link == null) {
            return
        } else {
            intent.data = null
        }

        val pathSegments = link.pathSegments
        // Example: path /x/resetPassword/y has segments [x, resetPassword, y]. The size is 3, so
        // index 1 is checked and matches.
        if (BaseUtils.notEmpty(pathSegments) && pathSegments.size >= 2) {
            val secondToLastPathSegment = pathSegments[pathSegments.size - 2]
            if ("resetPassword" == secondToLastPathSegment) {
                val token = link.getQueryParameter("reset_password_token")
                // With a token, any current user is logged out and the reset phase and token are
                // put on this same intent, under the same keys ScreenBuilder uses. Without a
                // token, nothing changes beyond the cleared data.
                if (StringUtils.notEmpty(token)) {
                    UserLocalData.logoutUser()
                    intent.putExtra(SignInContract.IntentKeys.PHASE.name, SignInContract.Phase.RESET_PASSWORD)
                    intent.putExtra(SignInContract.IntentKeys.RESET_PASSWORD_TOKEN.name, token)
                }
            }
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // Setup
    ///////////////////////////////////////////////////////////////////////////

    private fun setupSpannables() {
        val text = getString(R.string.terms_and_waiver)
        val linkToTerms = getString(R.string.terms_link_part)
        val linkToWaiver = getString(R.string.waiver_link_part)

        // Builds the terms text, then colors the terms part and the waiver part within it, and
        // sets the result on termsAndWaiverTextView.
        SpannableUtils.create(this)
                .append(text)
                .apply(linkToTerms, GymboreeSpannableUtils.GYMBOREE_ORANGE_COLOR)
                .apply(linkToWaiver, GymboreeSpannableUtils.GYMBOREE_ORANGE_COLOR)
                .set(termsAndWaiverTextView)
    }

    private fun setupPasswordFields() {
        val passwordEditTexts = arrayOf(passwordTextInputEditText, repeatPasswordTextInputEditText)
        for (editText in passwordEditTexts) {
            // Sets the no-suggestions input flag and masks the characters, for both the password
            // and the repeat field.
            editText.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // Form validation
    ///////////////////////////////////////////////////////////////////////////

    private fun validateEmail(surfaceError: Boolean): Boolean { // true if it's valid
        // Trims first, so an email of only spaces takes the required branch.
        val email = emailTextInputEditText.text?.toString()?.trim() ?: ""

        var valid = if (StringUtils.empty(email)) {
            // An error is set when surfaceError asks for it or one is already visible. Example:
            // with the required error showing and typed text abc, the message becomes the invalid
            // one.
            if (surfaceError || StringUtils.notEmpty(emailTextInputLayout.error)) {
                emailTextInputLayout.error = getString(R.string.required)
            }
            false
        } else if (!StringUtils.isEmailValid(email)) {
            if (surfaceError || StringUtils.notEmpty(emailTextInputLayout.error)) {
                emailTextInputLayout.error = getString(R.string.invalid)
            }
            false
        } else {
            true
        }

        if (valid) {
            // Clearing the error and disabling it also hides the error area of the layout.
            emailTextInputLayout.error = null
            emailTextInputLayout.isErrorEnabled = false
        }

        return valid
    }

    private fun validatePasswordField(textInputLayout: TextInputLayout, surfaceError: Boolean): Boolean { // true if it's valid
        val fieldString = textInputLayout.editText?.text?.toString()?.trim() ?: ""

        var valid = if (StringUtils.empty(fieldString)) {
            if (surfaceError || StringUtils.notEmpty(textInputLayout.error)) {
                textInputLayout.error = getString(R.string.required)
            }
            false
        } else if (mPresenter != null && fieldString.length < mPresenter.uiWantsToKnowMinimumPasswordLength()) {
            if (surfaceError || StringUtils.notEmpty(textInputLayout.error)) {
                textInputLayout.error = getString(R.string.too_short)
            }
            false
        } else {
            true
        }

        if (valid) {
            textInputLayout.error = null
            textInputLayout.isErrorEnabled = false
        }

        return valid
    }

    private fun validateNameField(textInputLayout: TextInputLayout, surfaceError: Boolean): Boolean { // true if it's valid
        // Names are checked only for being non-empty after trimming.
        val fieldString = textInputLayout.editText?.text?.toString()?.trim() ?: ""

        var valid = if (StringUtils.empty(fieldString)) {
            if (surfaceError || StringUtils.notEmpty(textInputLayout.error)) {
                textInputLayout.error = getString(R.string.required)
            }
            false
        } else {
            true
        }

        if (valid) {
            textInputLayout.error = null
            textInputLayout.isErrorEnabled = false
        }

        return valid
    }



    ///////////////////////////////////////////////////////////////////////////
    // Alerts
    ///////////////////////////////////////////////////////////////////////////

    private fun showResetPasswordRequestAlert(email: String) {
        AlertDialog.Builder(this, R.style.AlertDialogStyle).apply {
            // Inflates a separate email field for the dialog. It is distinct from the screen's own
            // emailTextInputEditText, which is only written on success.
            val contentViewGroup = LayoutInflater.from(this@SignInActivity).inflate(R.layout.view_edit_text_alert_dialog_email, null)
            val editTextEmail = contentViewGroup.findViewById<TextInputEditText>(R.id.emailTextInputEditText).apply {
                setText(email)
                if (StringUtils.notEmpty(email)) {
                    // Puts the cursor after the prefilled text.
                    setSelection(email.length)
                }
            }

            // A non-empty but invalid prefill, such as abc, gets the ask-for-a-valid-email
            // message. An empty or valid one gets the plain request.
            if (!StringUtils.empty(email) && !StringUtils.isEmailValid(email)) {
                setMessage(R.string.reset_password_alert_please_enter_valid_email_address)
            } else {
                setMessage(R.string.reset_password_alert_please_enter_your_email)
            }
            setView(contentViewGroup)
            setPositiveButton(R.string.reset_password_button, null)
            setNegativeButton(R.string.cancel, null)
            val dialog = create()
            // Asks for the keyboard to be visible when the dialog opens. This must be set before
            // show().
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) // show keyboard
            dialog.show()
            // The click listener is set after show(), because getButton returns the button only
            // then. Overriding it keeps the dialog open when the email is invalid, since the
            // default listener would dismiss it.
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                (editTextEmail.text?.toString()?.trim() ?: "").let { emailInAlert ->
                    if (!StringUtils.isEmailValid(emailInAlert)) {
                        // On an invalid email, shows a toast and leaves the dialog open for
                        // correction.
                        AlertUtils.showLongToast(R.string.invalid_email)
                    } else {
                        emailTextInputEditText.setText(emailInAlert)
                        // On success, the email is copied to the screen field, the reset request
                        // is sent, and the dialog is closed. Focusing the background then hides
                        // the keyboard through background_OnFocusChange.
                        mPresenter.userWantsToResetPassword(emailInAlert)
                        dialog.dismiss()
                        background.requestFocus()
                        emailTextInputEditText.setText(emailInAlert)
                    }
                }
            }

            // focus the email field on API 28 and newer
            if (BaseUtils.osAtLeast(Build.VERSION_CODES.P)) {
                editTextEmail.requestFocus()
            }
        }
    }

    private fun showWrongPasswordAlert() {
        // Clears the wrong password before alerting, so the field is empty if the user retries.
        passwordTextInputEditText.setText(null)
        AlertDialog.Builder(this, R.style.AlertDialogStyle).apply {
            setMessage(R.string.incorrect_password_alert)
            setPositiveButton(R.string.reset_password_button) { _, _ ->
                forgotPasswordTextView_OnClick()
            }
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }

    private fun showNoAccountForResetPasswordAlert() {
        val email = emailTextInputEditText.text?.toString()?.trim() ?: ""
        AlertDialog.Builder(this, R.style.AlertDialogStyle).apply {
            setMessage(getString(R.string.we_could_not_find_account_for_x, email))
            setPositiveButton(R.string.okay) { _, _ ->
                mPresenter.userEnteredEmail(email)
            }
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }

    private fun showExpiredResetPasswordLinkAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogStyle).apply {
            setMessage(R.string.expired_reset_password_link)
            setPositiveButton(R.string.yes_please) { _, _ ->
                val lastEnteredEmail = PrefsUtils.getString(301)
                showResetPasswordRequestAlert(lastEnteredEmail ?: "")
            }
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////

    private fun routeUserAndFinishActivity(greetUser: Boolean) {
        // Without a stored user, this logs the case and stays on the screen instead of routing.
        if (!UserLocalData.isUserPresent()) {
            ErrorUtils.logUnexpectedScenario("User not present")
            return
        }

        val selectedFranchiseId = PrefsUtils.getLong(201, -1)
        // A stored value other than -1 opens FeedActivity. -1 opens FranchisesActivity.
        if (selectedFranchiseId != -1L) {
            FeedActivity.ScreenBuilder(this).start()
        } else {
            FranchisesActivity.ScreenBuilder(this).start()
        }

        // A greeting is built only when greetUser is true and a first name exists. Otherwise
        // welcomeToast stays null and the activity just finishes.
        val firstName = if (greetUser) UserLocalData.getFirstName() else null
        val welcomeToast = if (firstName != null) getString(R.string.welcome_x, firstName) else null
        if (welcomeToast.isNotEmpty()) {
            finishWithToast(welcomeToast!!)
        } else {
            finish()
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // Screen builder
    ///////////////////////////////////////////////////////////////////////////

    class ScreenBuilder(caller: Activity): BaseScreenBuilder(caller, SignInActivity::class.java) {

        fun phase(phase: SignInContract.Phase): ScreenBuilder {
            // The phase is stored under the same key used when a reset-password deep link is
            // turned into extras.
            intent.putExtra(SignInContract.IntentKeys.PHASE.name, phase)
            return this
        }

        fun resetPasswordToken(resetPasswordToken: String): ScreenBuilder {
            // Stored under the same key that deep-link handling writes, so both routes supply the
            // token the same way.
            intent.putExtra(SignInContract.IntentKeys.RESET_PASSWORD_TOKEN.name, resetPasswordToken)
            return this
        }

        fun email(email: String): ScreenBuilder {
            // Adds the email extra under the EMAIL key.
            intent.putExtra(SignInContract.IntentKeys.EMAIL.name, email)
            return this
        }
    }
}
