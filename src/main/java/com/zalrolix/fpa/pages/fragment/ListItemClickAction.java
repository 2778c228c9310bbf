/*
 * Turns a click on a list entry into a call of a one-argument callback with that entry. The list
 * and index are fixed at construction, but the element is looked up only when invoke runs. Both
 * branches behave the same.
 */
package com.zalrolix.fpa.pages.fragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ListItemClickAction implements Function0 {
    // Selects which shared lambda body runs; both pass the list item at index on
    public final int $r8$classId;
    public final Function1 onClick;
    public final List items;
    public final int index;

    /**
     * The arguments are, in order: index, list, selector and callback.
     */
    public ListItemClickAction(int index, List items, int classId, Function1 onClick) {
        this.$r8$classId = classId;
        this.onClick = onClick;
        this.items = items;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0: {
                // Because the lookup is deferred, a list changed after construction yields
                // whatever sits at the index at that point, and an index at or past the list's
                // size throws IndexOutOfBoundsException.
                Object item = this.items.get(this.index);
                this.onClick.invoke(item);
                return Unit.INSTANCE;
            }
            default: {
                Object item = this.items.get(this.index);
                this.onClick.invoke(item);
                return Unit.INSTANCE;
            }
        }
    }
}
