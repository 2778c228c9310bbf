/*
 * Holds two objects whose roles are owner and payload, set by kind. Kind 0 sets a provider on an
 * optional provider, kind 1 adds a provider to a lazy set, and any other kind takes a handler from
 * a map entry's key and gives the event to it. The casts happen in run, so a mismatched kind fails
 * only then.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.Map;

/** Sets or adds a provider, or delivers an event to a handler, chosen by {@code a}. */
public final class ProviderEventRunnable implements Runnable {
    public final Object c;
    public final Object b;
    public final int a;

    public ProviderEventRunnable(int kind, Object owner, Object payload) {
        this.a = kind;
        this.c = owner;
        this.b = payload;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ((OptionalProvider) this.c).set((Provider) this.b);
                return;
            case 1:
                ((LazySet) this.c).add((Provider) this.b);
                return;
            default:
                Map.Entry entry = (Map.Entry) this.c;
                // Only the entry's key is used here; its value is ignored.
                Event event = (Event) this.b;
                ((EventHandler) entry.getKey()).handle(event);
                return;
        }
    }
}
