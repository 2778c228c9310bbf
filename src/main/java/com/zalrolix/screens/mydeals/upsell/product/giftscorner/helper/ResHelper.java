/*
 * Static shortcuts to the application's resources through AppInfo.getApplication(), so callers
 * need no Context. The two getString overloads take different paths: with format arguments the
 * application formats the string, and without them FPLocalize supplies it.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper;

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
    public static Resources getResources() {
        return AppInfo.getApplication().getResources();
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return AppInfo.getApplication().getString(resId, formatArgs);
    }

    public static String getString(@StringRes int resId) {
        return FPLocalize.getString(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

    public static int getColor(@ColorRes int colorId) {
        // This getColor overload with a null theme needs API level 23 or higher.
        return getResources().getColor(colorId, null);
    }

    public static int getDimenPixelSize(@DimenRes int dimenId) {
        // Rounds to the nearest pixel; a non-zero dimension gives at least one pixel.
        return getResources().getDimensionPixelSize(dimenId);
    }
}
