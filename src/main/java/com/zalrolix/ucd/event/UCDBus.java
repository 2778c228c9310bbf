/*
 * EventBus subclass that forwards post only on the main thread. Register and unregister throw a
 * NullPointerException on every call, and so does post from any other thread.
 */
package com.zalrolix.ucd.event;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class UCDBus extends EventBus {
    @Override
    public final void post(Object event) {
        // Only allowed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw null;
        }
        super.post(event);
    }

    @Override
    public final void register(Object subscriber) {
        throw null;
    }

    @Override
    public final void unregister(Object subscriber) {
        throw null;
    }
}
