/*
 * An interface with no methods, so implementing it adds no behaviour.
 */
package com.zalrolix.imagelib.glide;

public interface FPLifeCycleListener {

}
