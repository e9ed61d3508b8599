/*
 * Splits text for a MultiAutoCompleteTextView at spaces, commas and newlines. The token around the
 * cursor is found by scanning backward to the previous separator and forward to the next. A
 * completed token is given a single trailing space.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class CommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    private static boolean isSeparator(char c) {
        return c == ' ' || c == ',' || c == '\n';
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Scans left until the character before i is a separator. For example, in "ab,cd" with the
        // cursor at 5 the start is 3; with no separator the start is 0.
        while (i > 0 && !isSeparator(text.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while (i < len) {
            // Stops at the first separator at or after the cursor, or at the end of the text.
            if (isSeparator(text.charAt(i))) {
                return i;
            }
            i++;
        }
        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        // Text that already ends in a space is returned unchanged, so completing never adds a
        // second space.
        if (i > 0 && text.charAt(i - 1) == ' ') {
            return text;
        }
        // Styled text is rebuilt as a SpannableString with the original spans copied over its
        // first length characters, so the appended space does not drop the styling.
        if (text instanceof Spanned) {
            SpannableString sp = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
            return sp;
        }
        return text + " ";
    }
}
