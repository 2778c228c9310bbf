/*
 * Implements the drag grid view listener but declares no members of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

class CALArrangePageFragment$2 implements CALDragGridViewNew.IWDGridViewListener {

    public CALArrangePageFragment$2() {
    }
}
