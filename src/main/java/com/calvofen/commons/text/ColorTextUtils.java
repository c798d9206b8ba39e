/*
 * Detects or strips emoji and file-name-illegal characters with two regular expressions, and
 * installs InputFilters on an EditText. Each filter is appended after the field's existing filters
 * by addInputFilter. The emoji and file-name filters reject a whole insertion that contains a
 * forbidden character. The length filter cuts an insertion down to the room left under maxLength.
 * The supplied toast, when not null, is shown on a rejection and on a cut made while the field
 * already has text.
 */
package com.calvofen.commons.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorTextUtils {

    /*
     * U+2B55 U+2B50 U+1F000 ~ 1F3FF U+1F400 ~ 1F7FF U+2600 ~ U+27FF
     */
    private static final String EMOJI_REGEX = "⭕|⭐|[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
    /**
     * Matches any text containing at least one backslash, slash, *, :, ?, <, >, | or double quote,
     * so find() reports whether such a character occurs.
     */
    private static final String FILE_NAME_DYNAMIC_REGEX = ".*[\\\\/*:?<>|\"]+?.*";
    /**
     * Both patterns are compiled on first use by whichever method needs them and are then reused
     * by later calls.
     */
    private static Pattern sEmojiPattern = null;
    private static Pattern sFileNameIllegalPattern = null;

    /**
     * Null or empty input is returned as is; otherwise every match is removed, so "a⭐b" becomes
     * "ab".
     */
    public static CharSequence filterEmoji(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return charSequence;
        }
        if (sEmojiPattern == null) {
            sEmojiPattern = Pattern.compile(EMOJI_REGEX);
        }

        Matcher emojiMatcher = sEmojiPattern.matcher(charSequence);
        return emojiMatcher.replaceAll("");
    }

    public static boolean containsEmoji(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return false;
        }
        if (sEmojiPattern == null) {
            sEmojiPattern = Pattern.compile(EMOJI_REGEX);
        }

        Matcher emojiMatcher = sEmojiPattern.matcher(charSequence);
        return emojiMatcher.find();
    }

    public static boolean containsIllegalCharFileName(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return false;
        }
        if (sFileNameIllegalPattern == null) {
            sFileNameIllegalPattern = Pattern.compile(FILE_NAME_DYNAMIC_REGEX);
        }

        Matcher fileNameIllegalMatcher = sFileNameIllegalPattern.matcher(charSequence);
        return fileNameIllegalMatcher.find();
    }

    /**
     * Add input filter to EditText.
     */
    public static void addInputFilter(EditText editText, InputFilter inputFilter) {
        // The new array is one slot longer, so the given filter lands last and the earlier filters
        // keep their positions.
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters;
        int filtersLength = 0;
        if (filters == null) {
            newFilters = new InputFilter[1];
        } else {
            filtersLength = filters.length;
            newFilters = new InputFilter[filtersLength + 1];
        }
        System.arraycopy(filters, 0, newFilters, 0, filtersLength);
        newFilters[filtersLength] = inputFilter;
        editText.setFilters(newFilters);
    }

    /**
     * Filter emoji.
     */
    public static void addEmojiInputFilter(EditText editText, final Toast toast) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                // The whole source is tested, not only start..end. Returning the dest range being
                // replaced keeps the old text, so the edit is dropped; returning source accepts
                // the input unchanged.
                if (containsEmoji(source)) {
                    if (toast != null) {
                        toast.show();
                    }
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        };
        addInputFilter(editText, emojiFilter);
    }

    /**
     * Filter illgal charaters in the file name.
     */
    public static void addIllgalFileNameInputFilter(EditText editText, final Toast toast) {
        InputFilter illgalFileNameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                // Works like the emoji filter but uses the file-name expression, so typing "a:b"
                // leaves the field as it was.
                if (containsIllegalCharFileName(source)) {
                    if (toast != null) {
                        toast.show();
                    }
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        };
        addInputFilter(editText, illgalFileNameFilter);
    }


    /**
     * Filter input over maxLength charaters.
     */
    public static void addLengthInputFilter(EditText editText, final int maxLength,
            final Toast toast) {
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                // Deletions arrive with an empty source and always pass.
                if (TextUtils.isEmpty(source)) {
                    return source;
                }
                int inputLenght = source.length();

                // If directly input, change the source length.
                if (TextUtils.isEmpty(dest) && inputLenght > maxLength) {
                    return source.subSequence(0, maxLength);
                }
                // Emount length remaining can be input.
                int remainLenght = 0; // Initial is 0.
                // The dstart..dend range being replaced is not counted, since it will be
                // overwritten.
                int destlenght = dest.length() - (dend - dstart);
                // Example: maxLength 10, field "abcdefgh", typing "xyz" at the end gives
                // destlenght 8 and remainLenght 2, so "xy" is kept and the toast shows. With 3 of
                // 10 characters selected, destlenght is 7 and there is room for 3.
                if ((maxLength - destlenght) > 0) {
                    remainLenght = maxLength - destlenght;
                }

                if (inputLenght > remainLenght) {
                    if (toast != null) {
                        toast.show();
                    }
                    // If the field is already at or over maxLength, remainLenght stays 0 and the
                    // insertion becomes empty.
                    return source.subSequence(0, remainLenght);
                }
                return source;
            }
        };
        addInputFilter(editText, lengthFilter);
    }
}
