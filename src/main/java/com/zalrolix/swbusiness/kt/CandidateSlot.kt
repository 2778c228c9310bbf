package com.zalrolix.swbusiness.kt

import com.zalrolix.ucd.kt.SlotRect

/**
 * Equality, hashing and copy cover slotRect, slotIndex and size together.
 */
data class CandidateSlot(val slotRect: SlotRect, val slotIndex: Int, val size: Int)
