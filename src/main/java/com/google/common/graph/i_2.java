/*
 * Maps an input to a result using a node fixed at construction. Kinds 1 to 3 turn a neighbour of
 * that node into an EndpointPair, and kind 0 passes the node and a node connection to a static
 * helper.
 */
package com.google.common.graph;

import com.google.common.base.Function;

/** Pairs an input with a bound node; {@code a} selects the operation. */
public final class i_2 implements Function {
    public final Object b;
    public final int a;

    public i_2(Object bound, int kind) {
        this.a = kind;
        this.b = bound;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.a;
        Object bound = this.b;
        switch (kind) {
            case 0:
                return DirectedGraphConnections.a(bound, (DirectedGraphConnections.NodeConnection) input);
            case 1:
                Object predecessor = input;
                // Kind 1 treats the input as a predecessor, so the pair runs predecessor → bound
                // node.
                return EndpointPair.ordered(predecessor, bound);
            case 2:
                Object successor = input;
                // Kind 2 treats the input as a successor, so the pair runs bound node → successor.
                return EndpointPair.ordered(bound, successor);
            default:
                Object adjacent = input;
                // Any kind above 2 or below 0 gives an unordered pair.
                return EndpointPair.unordered(bound, adjacent);
        }
    }
}
