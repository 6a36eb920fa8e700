/*
 * Declares the contract for the sign-in screen. The view reports each user step to the presenter:
 * an entered email, a login, registration, password reset or account confirmation. The presenter
 * answers by asking for the next input, showing a wait state, reporting an error or letting the
 * user into the app. Phase lists those steps, Error is the kind passed to letUserKnowAboutError,
 * and IntentKeys holds the PHASE, EMAIL and RESET_PASSWORD_TOKEN keys.
 */
package com.renlebex.ui.mvp.contracts

import com.renlebex.model.UserCredit
import com.renlebex.ui.mvp.MvpPresenter
import com.renlebex.ui.mvp.MvpView

class SignInContract {

    interface View : MvpView {

        fun askUserForEmail()

        fun askUserForPasswordToLogin()

        fun askUserForDataToRegister()

        fun askUserForPasswordToReset()

        fun askUserForDataToConfirmAccount()

        fun letUserEnterTheApp()

        fun showUserCreditAlertAndLetUserEnterTheApp(userCredit: UserCredit)

        fun letUserKnowPasswordResetEmailIsSent()

        /**
         * The message may be null, so an implementation cannot count on having any text beyond the
         * Error kind.
         */
        fun letUserKnowAboutError(error: Error, message: String?)

        fun letUserKnowAboutCarePlatformAccount(message: String)

        fun askUserToWaitForRequestToFinish()

    }

    abstract class Presenter : MvpPresenter<View>() {

        abstract fun userEnteredEmail(email: String)

        abstract fun userWantsToLogin(password: String)

        abstract fun userWantsToRegister(firstName: String, lastName: String, password: String)

        abstract fun userWantsToResetPassword(email: String)

        /**
         * Overloads the email-based reset above and differs from it only by parameter count; this
         * form takes the new password twice.
         */
        abstract fun userWantsToResetPassword(password: String, repeatPassword: String)

        abstract fun userWantsToConfirmAccount(firstName: String, lastName: String, email: String, password: String)

        abstract fun uiWantsToKnowMinimumPasswordLength(): Int

    }

    enum class Phase {
        CHECK_EMAIL, LOGIN, REGISTER, CONFIRM_ACCOUNT, RESET_PASSWORD
    }

    enum class Error {
        GENERAL_ERROR, LOGIN_PASSWORD_WRONG, RESET_PASSWORD_NO_ACCOUNT, RESET_PASSWORD_EXPIRED_LINK
    }

    enum class IntentKeys {
        PHASE, EMAIL, RESET_PASSWORD_TOKEN
    }

}
