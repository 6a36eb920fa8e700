/*
 * Drives a sign-in screen through phases: checking an email, then login, registration, account
 * confirmation or password reset, with the next phase picked from the server's answer to the email
 * check. Most user actions build an API request, keep it in mRequest, send it through GaloreAPI
 * and ask the view to wait. EventBus subscribers on the main thread then match responses and
 * errors against mRequest with of(). mPhase, mEmail and mResetPasswordToken come from the
 * launching intent, survive recreation through save/restore, and showPhase turns the phase into a
 * view prompt.
 */
package com.renlebex.ui.mvp.presenters

import android.content.Intent
import android.os.Bundle

import com.renlebex.model.User
import com.renlebex.network.ApiError
import com.renlebex.network.ApiRequest
import com.renlebex.network.GaloreAPI
import com.renlebex.network.requests.AccountSetupRequest
import com.renlebex.network.requests.AuthenticationRequest
import com.renlebex.network.requests.ChangePasswordRequest
import com.renlebex.network.requests.CheckEmailRequest
import com.renlebex.network.requests.ResetPasswordRequest
import com.renlebex.network.responses.AuthenticationResponse
import com.renlebex.network.responses.CheckEmailResponse
import com.renlebex.network.responses.ResetPasswordResponse
import com.renlebex.ui.mvp.contracts.SignInContract
import com.renlebex.util.StringUtils
import com.renlebex.util.error.ErrorUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignInPresenter : SignInContract.Presenter() {
    /**
     * Stays CHECK_EMAIL unless the intent or saved state supplies a phase.
     */
    var mPhase: SignInContract.Phase = SignInContract.Phase.CHECK_EMAIL
    var mEmail: String? = null
    var mResetPasswordToken: String? = null

    val MINIMUM_LOGIN_PASSWORD_LENGTH = 6
    val MINIMUM_REGISTER_PASSWORD_LENGTH = 8

    override fun create(intent: Intent?) {
        // A missing or wrong-typed extra makes the as? cast yield null, so the current phase is
        // kept, while email and token are overwritten even with null.
        mPhase = intent?.getSerializableExtra(SignInContract.IntentKeys.PHASE.name) as? SignInContract.Phase ?: mPhase
        mEmail = intent?.getStringExtra(SignInContract.IntentKeys.EMAIL.name)
        mResetPasswordToken = intent?.getStringExtra(SignInContract.IntentKeys.RESET_PASSWORD_TOKEN.name)
    }

    override fun init() {
        showPhase()
    }

    override fun save(savedState: Bundle?) {
        // Saving the pending request lets restore() know a response is still awaited after the
        // screen is recreated.
        savedState?.putSerializable("mRequest", mRequest)
        savedState?.putSerializable("mPhase", mPhase)
        savedState?.putSerializable("mEmail", mEmail)
        savedState?.putSerializable("mResetPasswordToken", mResetPasswordToken)
    }

    override fun restore(savedState: Bundle?) {
        if(savedState == null) {
            return
        }
        // A non-null mRequest here means no matching response or error had arrived before saving,
        // so the sticky subscribers can still end it.
        mRequest = savedState.getSerializable("mRequest") as? ApiRequest
        mPhase = savedState.getSerializable("mPhase") as? SignInContract.Phase ?: mPhase
        mEmail = savedState.getString("mEmail")
        mResetPasswordToken = savedState.getString("mResetPasswordToken")
        showPhase()
        // Re-shows the waiting prompt that the recreated view lost.
        if(mRequest != null) {
            askUserToWaitForRequestToFinish()
        }
    }

    override fun userEnteredEmail(email: String) {
        mEmail = email
        // Replacing mRequest makes a late answer to any older request fail of() and be ignored.
        mRequest = CheckEmailRequest(email)
        GaloreAPI.execute(mRequest)
        askUserToWaitForRequestToFinish()
    }

    override fun userWantsToLogin(password: String) {
        val user = User()
        // The email comes from the check-email step or the intent, not from this call.
        user.email = mEmail
        user.password = password

        val request = AuthenticationRequest()
        request.user = user
        mRequest = request
        GaloreAPI.execute(mRequest)
        askUserToWaitForRequestToFinish()
    }

    override fun userWantsToRegister(firstName: String, lastName: String, password: String) {
        val user = User()
        user.email = mEmail
        user.firstName = firstName
        user.lastName = lastName
        user.password = password

        val request = AuthenticationRequest()
        request.user = user
        // The signup flag is all that separates registration from login; both are answered by
        // AuthenticationResponse.
        request.signup = true
        mRequest = request
        GaloreAPI.execute(mRequest)
        askUserToWaitForRequestToFinish()
    }

    override fun userWantsToConfirmAccount(firstName: String, lastName: String, email: String, password: String) {
        // Confirmation needs the token from a type 3 or 4 email check, or from the intent, so
        // without it nothing is sent.
        if(StringUtils.empty(mResetPasswordToken)) {
            ErrorUtils.logUnexpectedScenario("User tried to confirm account but we do not have reset password token!")
            return
        }

        val user = User()
        user.email = mEmail
        user.firstName = firstName
        user.lastName = lastName
        user.password = password
        // The confirmation is set to the same password, so the two always match.
        user.passwordConfirmation = password

        val request = AccountSetupRequest(user, mResetPasswordToken)
        mRequest = request
        GaloreAPI.execute(request)
        askUserToWaitForRequestToFinish()
    }

    override fun userWantsToResetPassword(email: String) {
        // Not stored in mRequest and no waiting prompt, so its response is taken without an of()
        // check and its error reaches only the last branch of onApiError.
        GaloreAPI.execute(ResetPasswordRequest(email))
    }

    override fun userWantsToResetPassword(password: String, repeatPassword: String) {
        // An expired token comes back as invalid_password_token and is shown as an expired link in
        // onApiError.
        val request = ChangePasswordRequest(password, repeatPassword, mResetPasswordToken)
        mRequest = request
        GaloreAPI.execute(request)
        askUserToWaitForRequestToFinish()
    }

    /**
     * Login needs 6 characters; every other phase, including confirm and reset, needs 8.
     */
    override fun uiWantsToKnowMinimumPasswordLength(): Int {
        return if(mPhase == SignInContract.Phase.LOGIN) {
            MINIMUM_LOGIN_PASSWORD_LENGTH
        } else {
            MINIMUM_REGISTER_PASSWORD_LENGTH
        }
    }

    /**
     * Sticky, so an answer posted while the presenter was not subscribed is still delivered once
     * it subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onApiResponse(response: CheckEmailResponse) {
        if (!response.of(mRequest)) {
            return
        }
        // Clearing mRequest marks nothing pending, so a later restore() will not ask the user to
        // wait.
        mRequest = null
        mEmail = response.email

        // For example type 2 leads to LOGIN, while 3 or 4 leads to CONFIRM_ACCOUNT and keeps the
        // token; an unknown type is logged and the current phase is shown again.
        when (response.authenticationType) {
            1 -> mPhase = SignInContract.Phase.REGISTER
            2 -> mPhase = SignInContract.Phase.LOGIN
            3,
            4 -> {
                mPhase = SignInContract.Phase.CONFIRM_ACCOUNT
                mResetPasswordToken = response.resetPasswordToken
            }
            5 -> {
                mPhase = SignInContract.Phase.LOGIN
                if (response.message != null) {
                    mView?.letUserKnowAboutCarePlatformAccount(response.message ?: "")
                }
            }
            else -> ErrorUtils.logUnexpectedScenario("Unrecognized authentication type %1\$d for email %2\$s",
                response.authenticationType, response.email)
        }

        showPhase()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onApiResponse(response: AuthenticationResponse) {
        if(!response.of(mRequest))
            return

        if(response.user == null) {
            ErrorUtils.logUnexpectedScenario("Authentication response has no user in it")
            return
        }

        // Without a view the response is dropped; getView already logged it.
        val view = getView() ?: return

        // A credit in the response is shown in an alert before the user enters the app.
        if (response.userCredit != null) {
            view.showUserCreditAlertAndLetUserEnterTheApp(response.userCredit)
        } else {
            view.letUserEnterTheApp()
        }
    }

    /**
     * Priority 2 gets this subscriber the event before lower-priority ones; not sticky, so it is
     * missed while unsubscribed.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    fun onApiResponse(response: ResetPasswordResponse) {
        response.consumed()
        val view = getView() ?: return
        view.letUserKnowPasswordResetEmailIsSent()
    }

    /**
     * Sticky, so an error that came while no presenter listened (the screen being recreated) still
     * ends the request that restore() waits for.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onApiError(error: ApiError) {
        // Without a view the error is dropped and mRequest stays set.
        val view = getView() ?: return

        if (error.of(mRequest)) {
            mRequest = null

            // For example a login with a wrong password gives LOGIN_PASSWORD_WRONG; any other code
            // falls through to GENERAL_ERROR with the server's message.
            if(error.request is AuthenticationRequest && "invalid_password" == error.errorCode) {
                view.letUserKnowAboutError(SignInContract.Error.LOGIN_PASSWORD_WRONG, null)
                return
            } else if(error.request is ChangePasswordRequest && "invalid_password_token" == error.errorCode) {
                view.letUserKnowAboutError(SignInContract.Error.RESET_PASSWORD_EXPIRED_LINK, null)
                return
            } else if(error.request is AccountSetupRequest) {
                // Account setup errors are reported as general errors
            }

            view.letUserKnowAboutError(SignInContract.Error.GENERAL_ERROR, error.errorMessage)
        } else if(error.request is ResetPasswordRequest && "invalid_email" == error.errorCode) {
            // Removed once said, so that a later sign-in screen does not say it again.
            EventBus.getDefault().removeStickyEvent(error)
            // Shown even though no request is pending, since reset-email requests are never put in
            // mRequest.
            view.letUserKnowAboutError(SignInContract.Error.RESET_PASSWORD_NO_ACCOUNT, null)
        }
    }

    /**
     * Lets the user wait for a pending request; does nothing when the view is missing.
     */
    private fun askUserToWaitForRequestToFinish() {
        val view = getView() ?: return
        view.askUserToWaitForRequestToFinish()
    }

    /**
     * Each phase maps to exactly one view prompt.
     */
    private fun showPhase() {
        val view = getView() ?: return

        when (mPhase) {
            SignInContract.Phase.CHECK_EMAIL -> view.askUserForEmail()
            SignInContract.Phase.LOGIN -> view.askUserForPasswordToLogin()
            SignInContract.Phase.REGISTER -> view.askUserForDataToRegister()
            SignInContract.Phase.CONFIRM_ACCOUNT -> view.askUserForDataToConfirmAccount()
            SignInContract.Phase.RESET_PASSWORD -> view.askUserForPasswordToReset()
        }
    }

    private fun getView(): SignInContract.View? {
        // Logged on every call without a view; callers then skip their view work.
        if(mView == null)
            ErrorUtils.logUnexpectedScenario("View is null")
        return mView
    }
}
