/*
 * Declares native operations on pixel arrays and loads their library when the class initializes,
 * so first use fails if the library is missing.
 */
package com.zalrolix.nativelib;

public class NativeUtils {
    public static native int[] nativeContrastBrightness(int[] pixels, int width, int height, int contrast, int brightness);

    public static native int[] nativeFilter(int[] pixels, int width, int height, int filterType);

    static {
        System.loadLibrary("UCDFilterUtilNative");
    }
}
