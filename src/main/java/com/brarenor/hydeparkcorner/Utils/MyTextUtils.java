/*
 * Treats null, whitespace-only text and the word "null" in any case, after trimming, as empty.
 */
package com.brarenor.hydeparkcorner.Utils;

public class MyTextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0 || "null".equalsIgnoreCase(text.toString().trim());
    }
}
