package com.zalrolix.screens.mydeals;

/**
 * Shared drawing constants of the My Deals views: MyTextView keeps its text this many pixels in
 * from each edge (its own example: width 90, inset 10, box width 100).
 */
public final class Constants {
    public static final float inset = 10f;

    private Constants() {
    }
}
