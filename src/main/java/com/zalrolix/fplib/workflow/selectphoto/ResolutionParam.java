package com.zalrolix.fplib.workflow.selectphoto;

import android.graphics.PointF;

/**
 * What the photo picker checks before a photo is taken into a slot: the slot's size and the
 * lowest pixels per inch for local and online photos, with the message to show when a photo is
 * below it.
 */
public class ResolutionParam {
    public boolean checkLowResolutionBeforeSelect;
    public String message;
    public float ppiLocal;
    public float ppiOnline;
    public PointF slotSize;
}
