/*
 * Provides fixed or newly built values by kind. Kind 0 gives an empty set, kind 3 a new
 * single-thread scheduled executor, and kinds 4 and 5 the results of static gauge-manager methods.
 * Kinds 1 and 2, and any kind not listed, return null.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.util.Collections;
import java.util.concurrent.Executors;

public final class c implements Provider {
    public final int a;

    public c(int kind) {
        this.a = kind;
    }

    @Override
    public final Object get() {
        int kind = this.a;
        switch (kind) {
            case 0:
                // Collections.EMPTY_SET is one shared immutable instance, so callers cannot add to
                // it.
                return Collections.EMPTY_SET;
            case 1:
                return null;
            case 2:
                String scope = FirebaseMessaging.INSTANCE_ID_SCOPE;
                return null;
            case 3:
                // Each get makes a separate executor with its own thread.
                return Executors.newSingleThreadScheduledExecutor();
            case 4:
                return GaugeManager.c();
            case 5:
                return GaugeManager.b();
            default:
                String fileName = RemoteConfigComponent.ACTIVATE_FILE_NAME;
                return null;
        }
    }
}
