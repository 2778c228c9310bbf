package com.zalrolix.fplib.facedetection;

import android.graphics.PointF;

import java.util.Comparator;

/** Orders the prominent points (eyes, faces) by their y, smallest first. */
public class ProminentPointSortByY implements Comparator<PointF> {
    @Override
    public int compare(PointF a, PointF b) {
        return Float.compare(a.y, b.y);
    }
}
