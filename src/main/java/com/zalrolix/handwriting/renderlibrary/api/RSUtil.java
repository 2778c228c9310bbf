/*
 * Converts dp to pixels with the application's display metrics, truncating the result: 10dp at
 * density 2.75 gives 27.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import android.content.res.Resources;
import android.util.TypedValue;

public class RSUtil {

    public static int dp2px(float dp) {
        Resources r = RealScriptManager.getApplication().getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }
}
