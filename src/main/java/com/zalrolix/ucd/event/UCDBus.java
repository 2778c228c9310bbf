package com.zalrolix.ucd.event;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class UCDBus extends EventBus {
    @Override
    public final void post(Object obj) {
        // Only allowed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Throwing null raises a NullPointerException, so a call off the main thread fails
            // before it reaches the base bus.
            throw null;
        }
        super.post(obj);
    }

    @Override
    public final void register(Object obj) {
        throw null;
    }

    @Override
    public final void unregister(Object obj) {
        throw null;
    }
}
