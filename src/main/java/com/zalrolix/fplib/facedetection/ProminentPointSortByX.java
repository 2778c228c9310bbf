package com.zalrolix.fplib.facedetection;

import android.graphics.PointF;

import java.util.Comparator;

/** Orders the prominent points (eyes, faces) by their x, smallest first. */
public class ProminentPointSortByX implements Comparator<PointF> {
    @Override
    public int compare(PointF a, PointF b) {
        return Float.compare(a.x, b.x);
    }
}
