package com.zalrolix.swbusiness.kt

import com.zalrolix.ucd.kt.SlotRect

/**
 * Equality, hashing and copy cover slot_rect, j and size together.
 */
data class CandidateSlot(val slot_rect: SlotRect, val j: Int, val size: Int)
