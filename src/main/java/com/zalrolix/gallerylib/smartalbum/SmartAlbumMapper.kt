/*
 * Maps one item to a single value chosen by kind: a PoiLocation's priority or distance, a
 * PoiWithCount's name, or a "city: photo count" label from a map entry.
 */
package com.zalrolix.gallerylib.smartalbum

class SmartAlbumMapper(private val kind: Int) : (Any) -> Any {
    override fun invoke(input: Any): Any {
        return when (kind) {
            0 -> { val item = input as PoiLocation; item.priority }
            1 -> (input as PoiLocation).distance
            2 -> (input as PoiWithCount).name
            else -> { val (city, group) = input as Map.Entry<String, CityGroup>; "$city: ${group.photos.size}" }
        }
    }
}
