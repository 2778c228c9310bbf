/*
 * Orders captions by comparing their slot values with compareTo.
 */
package com.zalrolix.calendar.mode

internal class CALPageCaptionComparator : Comparator<CALCaption> {
    override fun compare(lhs: CALCaption, rhs: CALCaption) = lhs.getSlot().compareTo(rhs.getSlot())
}
