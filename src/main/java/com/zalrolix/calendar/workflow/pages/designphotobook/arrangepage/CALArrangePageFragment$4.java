/*
 * Drag listener for the fragment's grid: it hides the menu while an item is dragged and shows it
 * again when the drag ends. Item deletions are forwarded to the fragment by page index.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

class CALArrangePageFragment$4 implements CALDragGridViewNew.IWDDragListener {
    @Override
    public final void onDragStart() {
        fragment.setMenuShown(false);
    }

    @Override
    public final void onDragEnd() {
        fragment.setMenuShown(true);
    }

    @Override
    public final void onDeleteItem(int pageIndex) {
        fragment.onPageDeleted(pageIndex);
    }

    public final CALArrangePageFragment fragment;

    public CALArrangePageFragment$4(CALArrangePageFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
