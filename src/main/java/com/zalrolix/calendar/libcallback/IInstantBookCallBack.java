/*
 * Single-method listener that CALStatusManager.onNoThanks forwards to once it is registered.
 */
package com.zalrolix.calendar.libcallback;

public interface IInstantBookCallBack {

    void onNoThanks();
}
