/*
 * Contract for a drag-reorder grid adapter: it swaps, moves, removes and counts items, toggles
 * merging and signals changes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

public interface CALDragGridBaseAdapter {
    void swapItems(int i, int j);

    void moveItem(int i, int j);

    void removeItem(int i);

    void resetDragState();

    int getItemCount();

    void setMergeEnabled(boolean enabled);

    void notifyDataChanged();
}
