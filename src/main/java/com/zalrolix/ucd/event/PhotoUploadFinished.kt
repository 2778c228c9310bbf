package com.zalrolix.ucd.event

/**
 * A finished photo upload; the tag names the designer it belongs to (TAG_UCD_MD or TAG_UCD_NORMAL).
 */
class PhotoUploadFinished(val tag: String = TAG_UCD_NORMAL)
