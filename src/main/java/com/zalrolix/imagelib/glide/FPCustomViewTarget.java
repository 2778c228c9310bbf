/*
 * An abstract FPTarget subtype that adds no members; T is passed straight to FPTarget.
 */
package com.zalrolix.imagelib.glide;

public abstract class FPCustomViewTarget<T> extends FPTarget<T> {
}
