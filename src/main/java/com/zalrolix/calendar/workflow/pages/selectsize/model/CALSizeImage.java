/*
 * Mutable holder for one preview image: link, placement rect, page data, margins, foreground size,
 * icon and source index.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model;

import android.graphics.RectF;

public class CALSizeImage {
    public String link;
    public RectF bounds;
    public int pageIndex;
    public int pageGap;
    public int[] margins;
    public int foregroundHeight;
    public int foregroundWidth;
    public int sourceIndex;
    public String icon;
    public RectF iconLocation;
}
