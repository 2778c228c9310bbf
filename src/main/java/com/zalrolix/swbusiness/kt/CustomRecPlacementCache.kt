/*
 * Bundles a slot, its guid, optional photo and overlay frames, and an index.
 */
package com.zalrolix.swbusiness.kt

data class CustomRecPlacementCache(
    val slot:Any,
    val guid:String,
    val photo: CKImageFrame?,
    val overlayObj: CKImageFrame?,
    val i: Int,
)
