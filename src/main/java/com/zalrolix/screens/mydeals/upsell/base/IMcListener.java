/*
 * Single-method callback signalling that an operation has completed.
 */
package com.zalrolix.screens.mydeals.upsell.base;

public interface IMcListener {
    void onCompleted();
}
