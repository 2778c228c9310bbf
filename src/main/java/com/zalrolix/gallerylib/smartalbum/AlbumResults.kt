package com.zalrolix.gallerylib.smartalbum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Creates an enriched smart album for each group concurrently using [async];
 * awaits all and returns the list.
 */
internal suspend fun CoroutineScope.albumResults(
    homeAddress: AddressInfo,
    repository: SmartAlbumRepository,
    groups: List<PhotoGroupData>,
): List<SmartAlbum?> {
    // All groups are started before any is awaited, so the createEnrichedSmartAlbum calls run
    // concurrently.
    val deferredResults: List<Deferred<SmartAlbum?>> = groups.map { group ->
        async {
            repository.createEnrichedSmartAlbum(
                group,
                homeAddress,
                checkHoliday = true,
            )
        }
    }
    // Results keep the order of groups, including nulls, so index i matches groups[i].
    return deferredResults.awaitAll()
}
