package com.renlebex.util;

/**
 * Formats a US phone number as it is typed: "(555", "(555) 123", "(555) 123-4567". Only digits
 * count, a leading country code 1 on an 11-digit number is dropped, and digits past ten are cut.
 */
public class PhoneNumberHelper {

    private static final int DIGITS = 10;

    private String mDigits = "";

    /**
     * Keeps the digits of the text (null counts as empty) and returns them formatted.
     */
    public String setAndFormat(String text) {
        mDigits = digitsOf(text);
        return formatDigits(mDigits);
    }

    /**
     * True when the last text set held exactly ten digits.
     */
    public boolean isValid() {
        return mDigits.length() == DIGITS;
    }

    public static String format(String phone) {
        return formatDigits(digitsOf(phone));
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
        }
        if (digits.length() == DIGITS + 1 && digits.charAt(0) == '1') {
            digits.deleteCharAt(0);
        }
        if (digits.length() > DIGITS) {
            digits.setLength(DIGITS);
        }
        return digits.toString();
    }

    private static String formatDigits(String digits) {
        int length = digits.length();
        if (length == 0) {
            return "";
        }
        if (length <= 3) {
            return "(" + digits;
        }
        if (length <= 6) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3);
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }
}
