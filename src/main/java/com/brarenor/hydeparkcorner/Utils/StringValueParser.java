/*
 * Parses trimmed strings to int or long and returns 0 for null or unparseable input, logging only
 * the unparseable case. A result of 0 therefore cannot be told apart from a real zero. For
 * example, " 42 " gives 42, "4.2" gives 0, and "3000000000" gives 0 from parseInt because it
 * overflows an int.
 */
package com.brarenor.hydeparkcorner.Utils;

public class StringValueParser {

    public static int parseInt(String value) {
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            MyLogger.d("HPC_", "not an int: " + value);
            return 0;
        }
    }

    public static long parseLong(String value) {
        if (value == null) return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            MyLogger.d("HPC_", "not a long: " + value);
            return 0;
        }
    }
}
