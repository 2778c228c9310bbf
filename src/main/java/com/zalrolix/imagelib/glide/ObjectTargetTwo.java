/*
 * A package-private FPTarget fixed to Object resources that adds no members of its own.
 */
package com.zalrolix.imagelib.glide;

class ObjectTargetTwo extends FPTarget<Object> {
}
