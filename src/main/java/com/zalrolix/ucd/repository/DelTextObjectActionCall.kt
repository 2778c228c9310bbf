/*
 * Runs the given callback once, at once, on the calling thread.
 */
package com.zalrolix.ucd.repository

fun delTextObjectActionCall(delCallback: () -> Unit) {
    delCallback.invoke()
}
