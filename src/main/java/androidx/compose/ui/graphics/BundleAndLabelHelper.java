package androidx.compose.ui.graphics;

import android.os.Bundle;

/**
 * The app's shared one-line helpers that its callers reach under this name: a bundle holding one
 * string, and a number with its unit.
 */
public final class BundleAndLabelHelper {
    private BundleAndLabelHelper() {
    }

    /** A new bundle holding the one string under the key. */
    public static Bundle f(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** The number followed by the unit, e.g. "42%". */
    public static String j(int value, String unit) {
        return value + unit;
    }
}
