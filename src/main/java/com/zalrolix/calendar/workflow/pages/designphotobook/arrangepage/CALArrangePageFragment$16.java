/*
 * Runnable that selects the stored position in the fragment's drag grid, keeping the fragment and
 * position from construction until it runs.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

class CALArrangePageFragment$16 implements Runnable {
    @Override
    public final void run() {
        fragment.dragGridView.setSelection(position);
    }

    public final CALArrangePageFragment fragment;
    public final int position;

    public CALArrangePageFragment$16(CALArrangePageFragment fragment, int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }
}
