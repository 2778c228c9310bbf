/*
 * An immutable width and height pair with no validation, so zero or negative sizes pass through
 * unchanged.
 */
package com.zalrolix.imagelib.imageloader;

/** The width and height that an image is loaded at. */
public class FPImageSize {
    public final int width;
    public final int height;

    public FPImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static FPImageSize createImageSize(int width, int height) {
        return new FPImageSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Renders as width, "x", then height; a width of 640 and a height of 480 give "640x480".
        return width + "x" + height;
    }
}
