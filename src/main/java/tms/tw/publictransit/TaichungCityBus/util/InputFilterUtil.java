package tms.tw.publictransit.TaichungCityBus.util;

import android.text.InputFilter;

/** Input filters of the text fields: what may be typed, and how much. */
public class InputFilterUtil {
    /**
     * Letters (any script), digits, spaces and the separators of place names ("臺灣大道/文心路",
     * "Taiwan Blvd./Wenxin Rd.", brackets, dashes) only: other symbols and emoji are dropped.
     */
    public static final InputFilter textFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // isLetterOrDigit sees one char at a time, so emoji, made of surrogate pairs, fail it
            // and are dropped.
            if (Character.isLetterOrDigit(c) || c == ' ' || "/.-()".indexOf(c) >= 0) kept.append(c);
            else changed = true;
        }
        // null keeps the input as typed; a string replaces it, so only input that lost characters
        // is rewritten.
        return changed ? kept.toString() : null;
    };

    /** No spaces. */
    public static final InputFilter SPACE = (source, start, end, dest, dstart, dend) -> {
        String text = source.subSequence(start, end).toString();
        // Typed or pasted text loses every space, e.g. "a b" becomes "ab".
        return text.contains(" ") ? text.replace(" ", "") : null;
    };

    public static InputFilter lengthFilter(int max) {
        return new InputFilter.LengthFilter(max);
    }
}
