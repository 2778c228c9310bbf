/*
 * Formats NumberPicker values as plain decimal strings; every kind, including 0, ends in
 * String.valueOf, so 7 shows as "7".
 */
package app.dialog;

import android.widget.NumberPicker;

public final class NumberFormatter implements NumberPicker.Formatter {

    public final int kind;

    public NumberFormatter(int kind) {
        this.kind = kind;
    }

    public final String format(int value) {
        switch (kind) {
            case 0:
                return String.valueOf(value);
        }
        return String.valueOf(value);
    }
}
