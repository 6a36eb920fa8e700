/*
 * Distinct stages of the sign-in and account creation flow.
 */
package com.renlebex.util;

public enum SignInPhase {
    AUTHENTICATION_CHOICE, EMAIL_CHECK, LOGIN, SIGN_UP, CREATE_ACCOUNT, RESET_PASSWORD
}
