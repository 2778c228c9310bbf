package androidx.appcompat.widget;

import java.util.List;

/**
 * The app's shared one-line string and list helpers that its callers reach under this name: size labels,
 * log lines, text fitting and the last cart item.
 */
public final class StringConcatHelper {
    private StringConcatHelper() {
    }

    /** The three parts joined, e.g. width, separator and height of a size label. */
    public static String D(String first, String middle, String last) {
        return first + middle + last;
    }

    /** The element {@code fromEnd} places from the end of the list (1 is the last). */
    public static Object e(int fromEnd, List<?> list) {
        return list.get(list.size() - fromEnd);
    }

    /** The text with the character appended. */
    public static String f(char c, String text) {
        return text + c;
    }

    /** The text with the suffix appended. */
    public static String m(String text, String suffix) {
        return text + suffix;
    }

    /** Appends value, label, second value and label to the builder. */
    public static void B(StringBuilder builder, int value, String label, int value2, String label2) {
        builder.append(value).append(label).append(value2).append(label2);
    }

    /** A builder holding the label, the value and the next label. */
    public static StringBuilder x(int value, String label, String nextLabel) {
        return new StringBuilder(label).append(value).append(nextLabel);
    }
}
