/*
 * Static setters for a view's size and background colour; each size setter changes one dimension
 * of the view's existing layout params and sets them back to apply it.
 */
package com.zalrolix.ucd.utils;

import android.view.View;
import android.view.ViewGroup;

/** The binding adapters that the UCD layouts' generated bindings call. */
public final class DataBindComponent {
    private DataBindComponent() {
    }

    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The float is cut toward zero, so 48.9 gives 48 pixels.
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    public static void setLayoutWidth(View view, float width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) width;
        view.setLayoutParams(params);
    }

    public static void setBackground(View view, int color) {
        view.setBackgroundColor(color);
    }
}
