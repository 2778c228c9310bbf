/*
 * A package-private FPTarget fixed to Object resources that adds no members of its own.
 */
package com.zalrolix.imagelib.glide;

class ObjectTargetOne extends FPTarget<Object> {
}
