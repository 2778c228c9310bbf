package com.alnoro.wrenda.commonlibrary.tools.account;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks email addresses before they are sent to the server.
 */
public final class EMailUtil {
    /** The Polish locale's pattern: the local part may also hold Polish letters. */
    public static final Pattern PL_EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%\\-\\u0104-\\u0107\\u0118\\u0119\\u0141-\\u0144\\u00d3\\u00f3\\u015a\\u015b\\u0179-\\u017c]{1,256}"
                    + "@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private EMailUtil() {
    }

    /**
     * Whether the whole of email matches pattern, or Android's email address pattern when pattern is
     * null. Leading and trailing spaces count; an empty or null email is invalid.
     */
    public static boolean isValidEmailPattern(CharSequence email, Pattern pattern) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return (pattern != null ? pattern : Patterns.EMAIL_ADDRESS).matcher(email).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        return isValidEmailPattern(email, null);
    }
}
