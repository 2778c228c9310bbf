package com.google.firebase.components;

import com.google.firebase.crashlytics.CrashlyticsRegistrar;

/** Either returns the held instance or lets the Crashlytics registrar create it, chosen by {@code a}. */
public final class a_2 implements ComponentFactory {
    public final int a;
    public final Object b;

    public a_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Kind 0 ignores the container and returns the stored object. Other kinds need b to be a
        // CrashlyticsRegistrar.
        switch (this.a) {
            case 0:
                return this.b;
            default:
                return CrashlyticsRegistrar.a((CrashlyticsRegistrar) this.b, componentContainer);
        }
    }
}
