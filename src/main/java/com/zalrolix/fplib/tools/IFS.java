/*
 * Groups two empty static nested classes with no fields or methods.
 */
package com.zalrolix.fplib.tools;

public class IFS {

    public static class DrawImageOptions {
    }

    public static class CircleOptions {
    }
}
