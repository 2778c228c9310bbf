/*
 * Constructing a CALCanvasWrapper creates a Canvas, a Rect and a Paint with anti-aliasing turned
 * on.
 */
package com.zalrolix.calendar.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CALCanvasWrapper {
    public CALCanvasWrapper() {
        new Canvas();
        new Rect();
        new Paint().setAntiAlias(true);
    }
}
