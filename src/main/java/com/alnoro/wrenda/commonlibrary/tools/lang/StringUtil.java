/*
 * Static text helpers with no shared state. They pick a TextView's line limit from word and letter
 * counts, copy or add spans, and change letter case. Number parsing is lenient and returns 0 for
 * blank or bad input. The rest format prices held in hundredths as currency and decode Base64
 * tokens that use substitute characters.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.TextViewCompat;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.text.NumberFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Picks the line limit from the count of non-space characters, and text with no space always
     * gets one line. Example: "hello world again" has 15 letters, so it gets 2 lines, and more
     * than 21 letters in three or more words gets 3 lines plus auto-sizing. The text is set last.
     */
    public static void adjustMaxLine(TextView tvMsg, String content, boolean replaceNewLine) {

        if (tvMsg != null) {

            if (replaceNewLine) {
                content = content.replace("\n", " ");
            }
            if (content.contains(" ")) {
                int len = content.replace(" ", "").length();
                if (len > 21) {
                    //超过21个字母  最多3行，自动缩放字号
                    String[] parts = content.split(" ");
                    // Splitting on a space counts words, so two long words are still held to 2
                    // lines.
                    if (parts.length <= 2) {
                        tvMsg.setMaxLines(2);
                    } else {
                        tvMsg.setMaxLines(3);
                    }

                    // Auto-size runs from the view's current minimum size up to 12sp in 1sp steps,
                    // all given in pixels.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            tvMsg,
                            tvMsg.getAutoSizeMinTextSize(),
                            DeviceUtil.sp2px(12), DeviceUtil.sp2px(1),
                            TypedValue.COMPLEX_UNIT_PX);

                } else if (len > 14) {
                    //超过14个字母 最多2行
                    tvMsg.setMaxLines(2);

                } else {
                    tvMsg.setMaxLines(1);
                }
            } else {
                tvMsg.setMaxLines(1);
            }

            tvMsg.setText(content);
        }
    }

    /**
     * Copies the spans of the {@code source} text, starting at {@code trimLength}, onto
     * {@code trimString}. Returns {@code trimString} unchanged if the source has no spans.
     */
    public static CharSequence copySpanFromSource(CharSequence source, String trimString, int trimLength) {
        if (source instanceof Spanned) {
            SpannableString dest = new SpannableString(trimString);
            // Example: for source "  hi" with spans on "hi", trimString "hi" and trimLength 2, the
            // spans over source range 2 to 4 land on 0 to 2 of the result.
            TextUtils.copySpansFrom((Spanned) source, trimLength, trimLength + trimString.length(), null, dest, 0);
            return dest;
        } else {
            return trimString;
        }
    }

    /**
     * Builds the original text, then an optional space, then the translation if it is kept. Either
     * input being null gives an empty builder, even when the translation would not be shown.
     */
    public static Spanned formatOriginalText(String original, boolean isShowOriginal, CharSequence translatedText, boolean appendSpace, boolean keepTranslation) {
        if (original == null || translatedText == null) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(original);
        // The end is taken before the space and translation are appended, so the bold span covers
        // only the original text.
        int end = sb.length();
        if (appendSpace) {
            sb.append(" ");
        }
        if (keepTranslation) {
            sb.append(translatedText);
        }
        if (isShowOriginal)
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Lowercases the whole string, then uppercases the first character only if it is an ASCII
     * letter a–z (97–122), by subtracting 32. Examples: "hELLO" becomes "Hello", while "éCOLE"
     * becomes "école".
     */
    public static String getStringWithFirstCharUpper(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        String lowerCase = origin.toLowerCase();
        int asciiValue = lowerCase.charAt(0);
        if (asciiValue >= 97 && asciiValue <= 122) {
            asciiValue -= 32;
            char newCharAt = (char) asciiValue;
            lowerCase = new StringBuilder(lowerCase).replace(0, 1, String.valueOf(newCharAt)).toString();
        }
        return lowerCase;
    }

    /**
     * Null becomes the empty string.
     */
    public static String notNull(String value) {
        return value == null ? "" : value;
    }

    public static boolean isDigit(String strNum) {
        // The pattern is anchored and accepts only ASCII digits. Its `*` would match an empty
        // string, so the isEmpty check is what rejects "".
        return !TextUtils.isEmpty(strNum) && Pattern.compile("^[0-9]*$").matcher(strNum).find();
    }


    public static String priceToGBP(int price) {
        // The price is in hundredths of the currency unit. For example, 1999 becomes 19.99 and is
        // formatted as £19.99.
        String priceStr = price / 100f + "";
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.UK);

        return format.format(Float.parseFloat(priceStr));
    }

    public static String priceToUSD(int price) {
        String priceStr = price / 100f + "";
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);

        return format.format(Float.parseFloat(priceStr));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static byte[] safeBase64Decode(String token) {
        token = token.replace("-", "+").replace("_", "=").replace("~", "/");
        return Base64.getDecoder().decode(token);
    }

    /**
     * Lowercases everything, then uppercases the first character, and trims only at the end.
     * Example: "hELLO wORLD" becomes "Hello world". If an exception is thrown, the input comes
     * back unchanged.
     */
    public static String sentenceCasingConversion(String str) {
        String newStr = str;
        try {
            if (TextUtils.isEmpty(str))
                return str;
            if (str.length() == 1)
                return str.toUpperCase();
            StringBuilder sb = new StringBuilder(str.toLowerCase());
            sb.setCharAt(0, Character.toUpperCase(str
                    .charAt(0)));
            newStr = sb.toString().trim();
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
        return newStr;
    }

    /**
     * Capitalises each space-separated word and lowercases its rest. Example: "hELLO wORLD"
     * becomes "Hello World". An empty piece between two spaces adds only a space, so "a  b"
     * becomes "A  B".
     */
    public static String titleCaseConversion(String str) {
        if (str == null) {
            return null;
        }
        String newStr = null;
        try {
            if ("".equals(str))
                return "";
            if (str.length() == 1)
                return str.toUpperCase();
            String[] parts = str.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String pStr : parts) {
                if (pStr.length() > 1) {
                    sb.append(pStr.substring(0, 1).toUpperCase());
                    sb.append(pStr.substring(1).toLowerCase());
                } else {
                    sb.append(pStr.toUpperCase());
                }
                sb.append(" ");
            }
            newStr = sb.toString().trim();
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
        return newStr;
    }

    /**
     * Blank or unparseable input gives 0, which callers cannot tell apart from a real "0".
     * Surrounding whitespace is trimmed before parsing, and the three methods below follow the
     * same rules.
     */
    public static int stringToInt(String str) {
        int num = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Integer.parseInt(str.trim());
            } catch (Exception ex) {
                num = 0;
            }
        }
        return num;
    }

    public static long stringToLong(String str) {
        long num = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Long.parseLong(str.trim());
            } catch (Exception ex) {
                num = 0;
            }
        }
        return num;
    }

    public static double stringToDouble(String str) {
        double d = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                d = Double.parseDouble(str.trim());
            } catch (Exception ex) {
                d = 0;
            }
        }
        return d;
    }

    public static float stringToFloat(String str) {
        float num = 0.0f;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Float.parseFloat(str.trim());
            } catch (Exception ex) {
                num = 0.0f;
            }
        }
        return num;
    }
}
