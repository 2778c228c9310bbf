/*
 * Looks up resources through the application from AppInfo, so callers need no Context of their
 * own. Plain string lookups go through FPLocalize, while formatted strings and every other
 * resource type read the application resources directly.
 */
package com.zalrolix.swbusiness.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fplib.FPLocalize;

public class ResHelper {
    public static int getColor(@ColorRes int resId) {
        // The null theme means theme attributes inside a color resource are not resolved.
        return getResources().getColor(resId, null);
    }

    /**
     * getDimensionPixelSize rounds; 10.7 pixels gives 11.
     */
    public static int getDimenPixelSize(@DimenRes int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ResourcesCompat.getDrawable(getResources(), resId, (Resources.Theme) null);
    }

    public static Resources getResources() {
        return AppInfo.getApplication().getResources();
    }

    public static String getString(@StringRes int resId) {
        return FPLocalize.getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        // Arguments are formatted with the locale of the application's resource configuration.
        return AppInfo.getApplication().getString(resId, formatArgs);
    }
}
