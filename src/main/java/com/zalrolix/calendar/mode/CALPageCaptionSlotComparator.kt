package com.zalrolix.calendar.mode

/**
 * slot id comparator for CALCaptionSlot list.
 */
internal class CALPageCaptionSlotComparator : Comparator<CALCaptionSlot> {
    /**
     * Sorts caption slots ascending by label using the label's natural ordering.
     */
    override fun compare(lhs: CALCaptionSlot, rhs: CALCaptionSlot) = lhs.label.compareTo(rhs.label)
}
