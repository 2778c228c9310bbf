/*
 * Declares a private suspend lambda, run with a CoroutineScope receiver, that produces a
 * RecentMonthAlbum.
 */
package com.zalrolix.gallerylib.recentmonth.ui

import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import kotlinx.coroutines.CoroutineScope

private val loadRecentMonthAlbumsAlbumLambda: suspend CoroutineScope.() -> RecentMonthAlbum = { TODO() }
