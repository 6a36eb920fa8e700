package com.renlebex.util;

import android.util.Patterns;

import androidx.annotation.StringRes;

import com.renlebex.BaseApp;

/**
 * String helpers. Strings are read from the app's resources through BaseApp.CONTEXT.
 */
public class StringUtils {

    /**
     * Without arguments the raw string is returned, so a literal "%" in it stays as it is.
     */
    public static String get(@StringRes int stringResId, Object... args) {
        if (args == null || args.length == 0) {
            return BaseApp.CONTEXT.getString(stringResId);
        }
        return BaseApp.CONTEXT.getString(stringResId, args);
    }

    public static boolean notEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean empty(CharSequence text) {
        return !notEmpty(text);
    }

    /**
     * Joins the non-empty parts with the separator, e.g. (" | ", "Sat, Jun 3", null, "10:00 AM")
     * gives "Sat, Jun 3 | 10:00 AM". Gives "" when no part has text.
     */
    public static String concatenate(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (notEmpty(part)) {
                    if (builder.length() > 0) {
                        builder.append(separator);
                    }
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /**
     * First letter of each non-empty name, upper-cased: ("Jane", "Doe") gives "JD".
     */
    public static String initials(String firstName, String lastName) {
        StringBuilder builder = new StringBuilder();
        if (notEmpty(firstName)) {
            builder.append(firstName.charAt(0));
        }
        if (notEmpty(lastName)) {
            builder.append(lastName.charAt(0));
        }
        return builder.toString().toUpperCase();
    }

    public static boolean isEmailValid(String email) {
        return notEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Replaces every space with a non-breaking one, so the phrase does not wrap inside.
     */
    public static String setNonBreakingSpaces(String text) {
        if (text == null) {
            return null;
        }
        return text.replace(' ', '\u00A0');
    }
}
