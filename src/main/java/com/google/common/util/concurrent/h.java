/*
 * Carries one input's index to the owner that must learn of its completion. Each constructor sets
 * the kind, so the kind always matches the owner type stored in c. Kind 0 passes an aggregate
 * future, the index and that input's future to a static helper. Kind 1 passes the full input list
 * and the index to recordInputCompletion on the in-completion-order state.
 */
package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableList;

/** Reports a completed input at index {@code b}; {@code a} tells which owner {@code c} is. */
public final class h implements Runnable {
    public final int b;
    public final int a;
    public final Object c;
    public final Object d;

    /**
     * Here d holds the single input future that belongs to the index.
     */
    public h(AggregateFuture aggregateFuture, int index, ListenableFuture listenableFuture) {
        this.a = 0;
        this.c = aggregateFuture;
        this.b = index;
        this.d = listenableFuture;
    }

    /**
     * Here d holds the whole input list, not one future, and the argument order differs from the
     * other constructor.
     */
    public h(Futures.InCompletionOrderState inCompletionOrderState, ImmutableList immutableList, int index) {
        this.a = 1;
        this.c = inCompletionOrderState;
        this.d = immutableList;
        this.b = index;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                AggregateFuture.b((AggregateFuture) this.c, this.b, (ListenableFuture) this.d);
                return;
            default:
                ((Futures.InCompletionOrderState) this.c).recordInputCompletion((ImmutableList) this.d, this.b);
                return;
        }
    }
}
