package com.zalrolix.calendar.workflow.pages.designphotobook.animation;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the page-curl mesh that CALCurlRenderer draws: it holds its leaf and the GL texture
 * ids, and draws no curl geometry (the curl renderer isn't rebuilt here).
 */
public class CALCurlMesh {
    public final CALCurlPage page = new CALCurlPage();
    /** GL texture ids; dropped when the GL context is recreated. */
    public int[] texture;

    public void draw(GL10 gl) {
    }
}
