/*
 * Static color helpers: parsing hex strings, resolving color resources and theme attributes,
 * finding the most common color in a bitmap, and choosing a readable text color over an image
 * region or a solid background. The hex parsers add a missing '#' and fall back to a default when
 * parsing fails. getMainColor produces an "r,g,b" string, which is the form colorDistance parses;
 * getDominantColorFromUrl runs it on an image loaded through Glide. Both text-color pickers turn
 * the background into grey levels, score them against CONTRAST_GREYS and return the
 * CONTRAST_COLORS entry at the chosen index, so the two arrays must have the same length and
 * order.
 */
package com.alnoro.wrenda.commonlibrary.tools.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ColorUtil {
    /**
     * Entries pair by index with CONTRAST_GREYS; a color is returned when its grey is the one the
     * background matches least.
     */
    public static final int[] CONTRAST_COLORS = new int[]{-1, -16777216, Color.rgb(161, 9, 54)};
    public static final float[] CONTRAST_GREYS = new float[]{0.99f, 0.01f, 0.33f};

    /**
     * Receives an "r,g,b" string, or "" when no color could be found or the image failed to load.
     */
    public static interface ColorCallback {
        public void onColorReady(String color);
    }

    /**
     * "FF0000" becomes "#FF0000" before parsing; an empty string or any value Color.parseColor
     * rejects returns defaultColor.
     */
    public static int colorWithHexString(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        if (colorStr.charAt(0) != '#') {
            colorStr = "#" + colorStr;
        }
        try {
            return Color.parseColor(colorStr);
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
            return defaultColor;
        }
    }

    /**
     * Same parsing as the two-argument form, but the fallback is ViewCompat.MEASURED_STATE_MASK,
     * whose bits 0xFF000000 read as opaque black.
     */
    public static int colorWithHexString(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return ViewCompat.MEASURED_STATE_MASK;
        }
        if (colorStr.charAt(0) != '#') {
            colorStr = "#" + colorStr;
        }
        try {
            return Color.parseColor(colorStr);
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
            return ViewCompat.MEASURED_STATE_MASK;
        }
    }

    /**
     * Uses the same '#' normalisation and reports whether Color.parseColor accepts the result;
     * rejected input is logged, not thrown.
     */
    public static boolean isLegalColor(String colorStr) {
        boolean result;
        if (TextUtils.isEmpty(colorStr)) {
            return false;
        }
        if (colorStr.charAt(0) != '#') {
            colorStr = "#" + colorStr;
        }
        try {
            Color.parseColor(colorStr);
            result = true;
        } catch (Exception ex) {
            result = false;
            LoggerUtil.logException("color_util", ex);
        }
        return result;
    }

    /**
     * Any negative id is replaced by colorPrimary; the lookup always goes through the application
     * context.
     */
    public static int getColor(int colorId) {
        if (colorId < 0) {
            colorId = R.color.colorPrimary;
        }
        return AppInfo.getApplication().getColor(colorId);
    }

    /**
     * No '#' is handled here. Six digits get an opaque "FF" alpha prefix, so "336699" is parsed as
     * 0xFF336699. Long.parseLong is used because eight digits with the top bit set exceed int
     * range; the cast then yields the negative int. An empty string returns -1.
     */
    public static int getColorFromString(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return -1;
        }
        if (colorStr.length() == 6) {
            colorStr = "FF" + colorStr;
        }
        return (int) Long.parseLong(colorStr, 16);
    }

    /**
     * Resolves the attribute to a resource id, then loads that color; a missing resource is logged
     * and -1 returned.
     */
    public static int getAttributeColor(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        try {
            return context.getResources().getColor(typedValue.resourceId);
        } catch (Resources.NotFoundException ex) {
            LoggerUtil.logException("exception:", ex);
            return -1;
        }
    }

    /**
     * Uses reflection to replace NumberPicker's private divider drawable with a ColorDrawable of
     * clr_text_discount. It stops at the first field with that name and does nothing if none
     * exists.
     */
    public static void setDividerColor(NumberPicker picker, Context ctx) {
        for (Field pf : NumberPicker.class.getDeclaredFields()) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(ctx, R.color.clr_text_discount));
                try {
                    pf.set(picker, colorDrawable);
                    return;
                } catch (IllegalAccessException ex) {
                    LoggerUtil.logException("exception:", ex);
                    return;
                }
            }
        }
    }

    /**
     * Samples at most about 100 positions per axis: a 250x50 bitmap gives stepX 2 and stepY 1, so
     * 125x50 pixels. Each sample is counted under its "r,g,b" key, or under "bgc" when alpha is
     * below 77. With ignoreTransparent those low-alpha samples are not counted at all.
     */
    public static String getMainColor(Bitmap bitmap, boolean ignoreTransparent) {
        String mainColor = "";
        try {
            int stepX = Math.max(1, bitmap.getWidth() / 100);
            int stepY = Math.max(1, bitmap.getHeight() / 100);
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            int count = 0;
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                    int pixel = bitmap.getPixel(x, y);
                    int transparency = Color.alpha(pixel);
                    String color = transparency < 77 ? "bgc" : Color.red(pixel) + "," + Color.green(pixel) + "," + Color.blue(pixel);
                    if (!ignoreTransparent || transparency >= 77) {
                        hashMap.put(color, hashMap.getOrDefault(color, 0) + 1);
                    }
                }
            }
            // Strict '>' keeps the first key reaching the top count, and HashMap iteration order
            // decides which one that is among ties.
            for (Map.Entry<String, Integer> firstEntry : hashMap.entrySet()) {
                if (firstEntry.getValue() > count) {
                    count = firstEntry.getValue();
                    mainColor = firstEntry.getKey();
                }
            }
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
            return "";
        }
        // A mostly transparent image is reported as "", the same as no result.
        if ("bgc".equals(mainColor)) {
            return "";
        }
        return mainColor;
    }

    public static void getDominantColorFromUrl(Context context, String url, ColorCallback callback) {
        // Glide decodes the image at 300x300 so sampling is cheap; transparent pixels are ignored
        // when picking the color.
        Glide.with(context).asBitmap().override(300, 300).load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onColorReady("");
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition transition) {
                String mainColor = ColorUtil.getMainColor(resource, true);
                callback.onColorReady(mainColor);
            }
        });
    }

    /**
     * The result is upper-cased only when the '#' had to be added: "ff00aa" becomes "#FF00AA" but
     * "#ff00aa" is returned unchanged.
     */
    public static String addHashToColor(String colorPrefix) {
        if (TextUtils.isEmpty(colorPrefix)) {
            return "";
        }
        String col = colorPrefix;
        if (!col.startsWith("#")) {
            col = "#" + col;
            col = col.toUpperCase();
        }
        return col;
    }

    /**
     * Strips one leading '#'; a null argument fails on startsWith.
     */
    public static String removeHashFromColor(String colorPrefix) {
        String col = colorPrefix;
        if (col.startsWith("#")) {
            col = col.substring(1);
        }
        return col;
    }

    public static String hexStringForColor(int color) {
        // The mask drops alpha, so the result is always '#' plus six upper-case hex digits:
        // 0x80FF8800 gives "#FF8800".
        return String.format("#%06X", new Object[]{Integer.valueOf(16777215 & color)});
    }

    public static boolean isLightColor(int color) {
        // The test reduces to a 30/59/11 weighted brightness above 0.8. White gives (100+50)/100 =
        // 1.5 and is light; mid grey 128 gives about (50.2+50)/100 = 1.002 and is not.
        return (((((float) Color.red(color)) / 255.0f) * 30.0f) + ((((float) Color.green(color)) / 255.0f) * 59.0f) + ((((float) Color.blue(color)) / 255.0f) * 11.0f) + 50.0f) / 100.0f > 1.3;
    }

    public static int getTextColorOnImage(Bitmap originBitmap, Rect rect) {
        return getTextColorOnImage(originBitmap, rect, CONTRAST_GREYS, CONTRAST_COLORS);
    }

    /**
     * rect.intersect clips the caller's Rect in place. If the bitmap is null or the rect misses
     * it, -1 is returned. The crop is split into chunks whose average greys are scored against
     * contrastGreys.
     */
    public static int getTextColorOnImage(Bitmap originalBitmap, Rect rect, float[] contrastGreys, int[] contrastColors) {
        Bitmap bitmap = null;
        if (!(originalBitmap == null || !rect.intersect(new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight())))) {
            bitmap = Bitmap.createBitmap(originalBitmap, rect.left, rect.top, rect.width(), rect.height(), null, false);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int xChunkCount = bitmap.getWidth();
        int yChunkCount = bitmap.getHeight();
        if (bitmap.getWidth() > 100) {
            xChunkCount = bitmap.getWidth() / 10;
        }
        if (bitmap.getHeight() > 100) {
            yChunkCount = bitmap.getHeight() / 10;
        }
        if (bitmap.getWidth() > 64) {
            xChunkCount = bitmap.getWidth() / 8;
        }
        if (bitmap.getHeight() > 64) {
            yChunkCount = bitmap.getHeight() / 8;
        }
        // The last true test wins, so any side longer than 8 pixels ends with half as many chunks
        // as pixels: a width of 200 gives 100 chunks 2 pixels wide. Sides of 8 or less get one
        // chunk per pixel.
        if (bitmap.getWidth() > 16) {
            xChunkCount = bitmap.getWidth() / 4;
        }
        if (bitmap.getHeight() > 16) {
            yChunkCount = bitmap.getHeight() / 4;
        }
        if (bitmap.getWidth() > 8) {
            xChunkCount = bitmap.getWidth() / 2;
        }
        if (bitmap.getHeight() > 8) {
            yChunkCount = bitmap.getHeight() / 2;
        }
        int[] pixels = ImageUtil.getPixelsFromBitmap(bitmap);
        int xChunkWidth = bitmap.getWidth() / xChunkCount;
        int yChunkHeight = bitmap.getHeight() / yChunkCount;
        float[] greys = new float[(xChunkCount * yChunkCount)];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Pixels past the last whole chunk are skipped: width 9 gives 4 chunks of 2, so column
            // 8 is never read.
            if (x >= xChunkWidth * xChunkCount) {
                break;
            }
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (y >= yChunkHeight * yChunkCount) {
                    break;
                }
                int chunkIndex = ((y / yChunkHeight) * xChunkCount) + (x / xChunkWidth);
                greys[chunkIndex] = greys[chunkIndex] + ImageUtil.getGrey(pixels[(bitmap.getWidth() * y) + x]);
            }
        }
        for (int i = 0; i < greys.length; i++) {
            // Turns each chunk's grey sum into its mean over the chunk's pixel count.
            greys[i] = greys[i] / (float) (xChunkWidth * yChunkHeight);
        }
        if (greys.length <= 0) {
            return -1;
        }
        int len = contrastGreys.length;
        int[] counts = new int[len];
        float[] diff = new float[len];
        for (int i = 0; i < len; i++) {
            counts[i] = 0;
            diff[i] = 0.0f;
        }
        // A chunk within 0.2 of a candidate grey counts as a match for it; otherwise its distance
        // adds to that candidate's total.
        for (float grey : greys) {
            for (int i = 0; i < len; i++) {
                if (Math.abs(grey - contrastGreys[i]) <= 0.2f) {
                    counts[i] = counts[i] + 1;
                } else {
                    diff[i] = diff[i] + Math.abs(grey - contrastGreys[i]);
                }
            }
        }
        int count = counts[0];
        float leastDiff = diff[0];
        int index = 0;
        // Picks the candidate with the fewest matching chunks; ties go to the larger total
        // distance. If every chunk has grey 0.9 with the defaults, counts are [n,0,0] and
        // distances [0, 0.89n, 0.57n], so index 1 wins.
        for (int i = 0; i < len; i++) {
            if (counts[i] < count) {
                leastDiff = diff[i];
                count = counts[i];
                index = i;
            } else if (counts[i] == count && diff[i] > leastDiff) {
                leastDiff = diff[i];
                index = i;
            }
        }
        return contrastColors[index];
    }

    public static int getTextColorByBgColor(int bgcColor) {
        return getTextColorByBgColor(bgcColor, CONTRAST_GREYS, CONTRAST_COLORS);
    }

    public static int getTextColorByBgColor(int bgcColor, float[] contrastGreys, int[] contrastColors) {
        // Integer.MIN_VALUE is taken as "no background" and gives -1.
        if (bgcColor == Integer.MIN_VALUE) {
            return -1;
        }
        float grey = ImageUtil.getGrey(bgcColor);
        int len = contrastGreys.length;
        int[] counts = new int[len];
        float[] diff = new float[len];
        for (int i = 0; i < len; i++) {
            diff[i] = 0.0f;
        }
        // Same scoring as the image version with a single sample, so each count is 0 or 1.
        for (int i = 0; i < len; i++) {
            if (Math.abs(grey - contrastGreys[i]) <= 0.2f) {
                counts[i] = counts[i] + 1;
            } else {
                diff[i] = diff[i] + Math.abs(grey - contrastGreys[i]);
            }
        }
        int count = counts[0];
        float leastDiff = diff[0];
        int index = 0;
        // With a grey of 0.1 and the defaults, counts are [0,1,0] and distances [0.89,0,0.23].
        // Index 2 ties on count but has less distance, so index 0 wins.
        for (int i = 0; i < len; i++) {
            if (counts[i] < count) {
                leastDiff = diff[i];
                count = counts[i];
                index = i;
            } else if (counts[i] == count && diff[i] > leastDiff) {
                leastDiff = diff[i];
                index = i;
            }
        }
        return contrastColors[index];
    }

    /**
     * Needs exactly six hex digits after an optional '#', otherwise false. It compares the plain
     * channel average with 0.5, so "808080" (about 0.502) counts as light.
     */
    public static boolean isUCDLightColor(String ucdHexColor) {
        if (ucdHexColor == null || ucdHexColor.isEmpty()) {
            return false;
        }
        if (ucdHexColor.startsWith("#")) {
            ucdHexColor = ucdHexColor.substring(1);
        }
        if (ucdHexColor.length() != 6) {
            return false;
        }
        int red = Integer.parseInt(ucdHexColor.substring(0, 2), 16);
        int green = Integer.parseInt(ucdHexColor.substring(2, 4), 16);
        int blue = Integer.parseInt(ucdHexColor.substring(4, 6), 16);
        float redNor = ((float) red) / 255.0f;
        float greenNor = ((float) green) / 255.0f;
        return ((redNor + greenNor) + (((float) blue) / 255.0f)) / 3.0f > 0.5f;
    }

    /**
     * ratio is the weight of top: 0 gives bottom, 1 gives top. Red 200 under red 100 at ratio 0.25
     * gives 175. Alpha is dropped, fractions are truncated and the result is opaque.
     */
    public static int blendColors(int bottom, int top, float ratio) {
        float inverseRatio = 1.0f - ratio;
        float finalRed = (((float) Color.red(top)) * ratio) + (((float) Color.red(bottom)) * inverseRatio);
        float finalGreen = (((float) Color.green(top)) * ratio) + (((float) Color.green(bottom)) * inverseRatio);
        return Color.rgb((int) finalRed, (int) finalGreen, (int) ((((float) Color.blue(top)) * ratio) + (((float) Color.blue(bottom)) * inverseRatio)));
    }

    /**
     * Expects "r,g,b" strings like getMainColor's output. Empty input, fewer than three parts or
     * any unparsable part returns 200.
     */
    public static double colorDistance(String colorA, String colorB) {
        try {
            if (TextUtils.isEmpty(colorA) || TextUtils.isEmpty(colorB)) {
                return 200.0d;
            }
            int[] A = Arrays.stream(colorA.split(",")).mapToInt(Integer::parseInt).toArray();
            int[] B = Arrays.stream(colorB.split(",")).mapToInt(Integer::parseInt).toArray();
            int ARed = A[0];
            int AGreen = A[1];
            int ABlue = A[2];
            int BRed = B[0];
            int BGreen = B[1];
            int BBlue = B[2];
            // Weighted euclidean distance in RGB space
            double redMean = ((double) (ARed + BRed)) / 2.0d;
            double redDiff = ARed - BRed;
            double blueDiff = ABlue - BBlue;
            // Green always has weight 4, while the red and blue weights move with the mean red.
            // Black against white gives about the square root of 162435 + 260100 + 162435, roughly
            // 765.
            return Math.sqrt((((255.0d - redMean) / 256.0d) + 2.0d) * blueDiff * blueDiff + ((((redMean / 256.0d) + 2.0d) * redDiff * redDiff) + ((AGreen - BGreen) * 4 * (AGreen - BGreen))));
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return 200.0d;
        }
    }
}
