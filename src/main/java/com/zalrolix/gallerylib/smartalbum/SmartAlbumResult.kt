/*
 * Bundles the smart albums with the optional home address and statistics.
 */
package com.zalrolix.gallerylib.smartalbum

data class SmartAlbumResult(
    val albums: List<SmartAlbum>, 
    val homeAddress: AddressInfo?, 
    val statistics: SmartAlbumStatistics?
)
