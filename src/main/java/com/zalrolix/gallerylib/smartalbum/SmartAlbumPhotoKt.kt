/*
 * Extension helpers that ignore photos lacking usable coordinates, either finding the first
 * located photo or passing the located photos' latitude-longitude pairs to
 * SmartAlbumRepository.computeCenter.
 */
@file:JvmName("SmartAlbumPhotoKt")

package com.zalrolix.gallerylib.smartalbum

fun List<SmartAlbumPhoto>.findFirstPhotoWithLocation(): SmartAlbumPhoto? =
    firstOrNull { it.hasValidLocation() }

fun List<SmartAlbumPhoto>.getCenterLocation(): Pair<Double, Double>? {
    val photosWithLocation = filter { it.hasValidLocation() }
    // An empty list, or one where no photo has a usable location, yields null instead of a center.
    if (photosWithLocation.isEmpty()) return null
    
    // Pairs are latitude first; the hasValidLocation filter already required both coordinates to
    // be non-null.
    val coordinates = photosWithLocation.map { Pair(it.latitude!!, it.longitude!!) }
    return SmartAlbumRepository.computeCenter(coordinates)
}

// A location at exactly (0, 0) is treated as missing
fun SmartAlbumPhoto.hasValidLocation(): Boolean {
    return latitude != null && longitude != null && (latitude != 0.0 || longitude != 0.0) && (latitude != -0.0 || longitude != -0.0)
}
