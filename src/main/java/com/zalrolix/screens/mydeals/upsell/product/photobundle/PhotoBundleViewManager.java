/*
 * Keeps a process-wide flag for whether the GIF has been shown. The flag is static, so it is
 * shared whether or not getInstance has built the lazily created singleton.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

public class PhotoBundleViewManager {
    public static boolean showGif;

    public static PhotoBundleViewManager instance;

    public static PhotoBundleViewManager getInstance() {
        if (instance == null) {
            instance = new PhotoBundleViewManager();
        }
        return instance;
    }

    public static boolean hasShowGif() {
        return showGif;
    }

    public static void setHasShowGif(boolean hasShowGif) {
        showGif = hasShowGif;
    }
}
