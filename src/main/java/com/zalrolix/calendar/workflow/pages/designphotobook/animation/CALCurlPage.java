package com.zalrolix.calendar.workflow.pages.designphotobook.animation;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One leaf of the curl view: a front and a back side, each a texture bitmap or, without one, a
 * plain color.
 */
public class CALCurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;

    public int frontColor = Color.WHITE;
    public int backColor = Color.WHITE;
    public Bitmap frontTexture;
    public Bitmap backTexture;

    public Bitmap getTexture(int side) {
        return side == SIDE_BACK ? backTexture : frontTexture;
    }

    public void setTexture(int side, Bitmap texture) {
        if (side == SIDE_BACK) {
            backTexture = texture;
        } else {
            frontTexture = texture;
        }
    }

    public void reset() {
        frontColor = Color.WHITE;
        backColor = Color.WHITE;
        frontTexture = null;
        backTexture = null;
    }
}
