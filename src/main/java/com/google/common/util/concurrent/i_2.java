/*
 * Holds two objects whose roles depend on the kind, and run casts them and performs one action.
 * Kind 0 gives an aggregate future and a collection to a static helper, and kind 1 gives a
 * supplier and a runnable to a Callables helper. Kind 2 gives a consumer and a closing future to a
 * ClosingFuture helper, and any other kind adds a future to a blocking queue.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

import java.util.concurrent.BlockingQueue;

/** Runs one of several two-argument tasks, chosen by {@code a}. */
public final class i_2 implements Runnable {
    public final Object b;
    public final Object c;
    public final int a;

    public i_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                AggregateFuture.a((AggregateFuture) this.b, (ImmutableCollection) this.c);
                return;
            case 1:
                Supplier supplier = (Supplier) this.b;
                Callables.a(supplier, (Runnable) this.c);
                return;
            case 2:
                // The order is reversed here: c is passed first as the consumer and b second as
                // the closing future.
                ClosingFuture.b((ClosingFuture.ValueAndCloserConsumer) this.c, (ClosingFuture) this.b);
                return;
            // For the default kind, BlockingQueue.add throws IllegalStateException when a bounded
            // queue is full, rather than waiting.
            default:
                ((BlockingQueue) this.b).add((ListenableFuture) this.c);
                return;
        }
    }
}
