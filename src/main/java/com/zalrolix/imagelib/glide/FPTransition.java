/*
 * A generic class with no fields or methods; instances carry only the type parameter R.
 */
package com.zalrolix.imagelib.glide;

public class FPTransition<R> {

}
