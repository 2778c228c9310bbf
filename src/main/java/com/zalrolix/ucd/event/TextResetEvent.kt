package com.zalrolix.ucd.event

/**
 * Every instance requests the same reset; the tag names the designer it belongs to.
 */
class TextResetEvent(val tag: String = TAG_UCD_NORMAL)
