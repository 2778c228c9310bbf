/*
 * Yields an object from its stored source, chosen by kind. Kind 0 passes a string to a static
 * discovery helper, and kind 1 returns the source itself as a ComponentRegistrar. Any other kind
 * builds a new IidStore for a FirebaseApp on every call.
 */
package com.google.firebase.components;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.local.IidStore;

public final class b_2 implements Provider {
    public final int a;
    public final Object b;

    public b_2(Object source, int kind) {
        this.a = kind;
        this.b = source;
    }

    @Override
    public final Object get() {
        int kind = this.a;
        Object source = this.b;
        switch (kind) {
            case 0:
                return ComponentDiscovery.a((String) source);
            case 1:
                // The cast only checks the type, so the same registrar instance comes back on
                // every call.
                return (ComponentRegistrar) source;
            default:
                FirebaseApp firebaseApp = (FirebaseApp) source;
                int ignored = FirebaseInstallations.a;
                return new IidStore(firebaseApp);
        }
    }
}
