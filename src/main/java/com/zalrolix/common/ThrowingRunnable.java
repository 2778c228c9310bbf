/*
 * Package-private Runnable with a single final run method.
 */
package com.zalrolix.common;

class ThrowingRunnable implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}
