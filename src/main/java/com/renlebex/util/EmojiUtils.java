package com.renlebex.util;

public class EmojiUtils {

    /**
     * The emoji of a Unicode code point, e.g. 0x1F622 (crying face).
     */
    public static String get(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * The emoji after a prefix, e.g. (" ", 0x1F622) to follow a sentence with a space.
     */
    public static String get(String prefix, int codePoint) {
        return prefix + get(codePoint);
    }
}
