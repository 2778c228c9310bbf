/*
 * Maps a node adjacent to the incident edge set's node to an EndpointPair that links the two. The
 * pair's direction depends on the kind given at construction.
 */
package com.google.common.graph;

import com.google.common.base.Function;

/** Pairs an adjacent node with the incident edge set's node; {@code a} selects the pair's form. */
public final class d implements Function {
    public final int a;
    public final AbstractBaseGraph$2 b;

    public d(AbstractBaseGraph$2 incidentEdgeSet, int kind) {
        this.a = kind;
        this.b = incidentEdgeSet;
    }

    @Override
    public final Object apply(Object adjacent) {
        int kind = this.a;
        IncidentEdgeSet incidentEdgeSet = this.b;
        switch (kind) {
            case 0:
                IncidentEdgeSet edgeSet = incidentEdgeSet;
                int ignoredIncoming = AbstractBaseGraph$2.a;
                // Kind 0 makes the neighbour the source and the edge set's node the target, so the
                // pair runs adjacent → node.
                return EndpointPair.ordered(adjacent, edgeSet.node);
            case 1:
                int ignoredOutgoing = AbstractBaseGraph$2.a;
                // Kind 1 reverses kind 0, so the pair runs node → adjacent.
                return EndpointPair.ordered(incidentEdgeSet.node, adjacent);
            default:
                int ignoredUndirected = AbstractBaseGraph$2.a;
                // Every other kind, negative ones included, gives an unordered pair, where the
                // order of the two nodes carries no meaning.
                return EndpointPair.unordered(incidentEdgeSet.node, adjacent);
        }
    }
}
