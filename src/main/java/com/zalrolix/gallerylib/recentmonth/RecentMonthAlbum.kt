/*
 * Immutable value for one album card: months, name, item count and the cover URIs the adapter
 * shows.
 */
package com.zalrolix.gallerylib.recentmonth

import android.net.Uri

data class RecentMonthAlbum(val months: Int, val name: String, val count: Int, val coverUris: List<Uri>)
