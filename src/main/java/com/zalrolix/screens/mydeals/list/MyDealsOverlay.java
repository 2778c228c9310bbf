/*
 * Plain data holder: two raw HashMaps for overlay layers and photo slots, plus a slot type with
 * edges, rotation, width and a pixel array.
 */
package com.zalrolix.screens.mydeals.list;

import java.util.HashMap;

public class MyDealsOverlay {
    public static class MyDealsPhotoSlot {
        public float top;
        public float left;
        public float bottom;
        public float right;
        public float rotation;
        public float width;
        public int[] pixels;
    }

    public HashMap overlayLayers;
    public HashMap photoSlots;
}
