/*
 * A generic abstract base with no members, which the target classes in this package extend.
 */
package com.zalrolix.imagelib.glide;

public abstract class FPTarget<T> {
}
