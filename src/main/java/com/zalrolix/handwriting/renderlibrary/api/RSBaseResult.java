/*
 * Base render result holding the frame passed in, an empty bounds rectangle and empty item and
 * point lists for callers to fill.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import android.graphics.RectF;

import java.util.ArrayList;

public class RSBaseResult {
    public RectF frame;
    public RectF bounds;
    public ArrayList items;
    public final ArrayList points;

    public RSBaseResult(RectF rectF) {
        items = new ArrayList();
        bounds = new RectF();
        new ArrayList();
        points = new ArrayList();
        frame = rectF;
    }
}
