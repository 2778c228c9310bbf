/*
 * Builds the provider authority and the query URIs that the photo-score provider parses. The query
 * parameter names here must match the keys that the provider reads.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import android.net.Uri

object PhotoScoreContract {
    /**
     * For example, "com.example.app" gives "com.example.app.photoscore".
     */
    fun buildAuthority(packageName: String): String = "$packageName.photoscore"

    object QueryParameters {
        const val ALGORITHM = "algorithm"
        const val USER_ID_HASH = "user_id_hash"
    }

    /**
     * appendQueryParameter encodes both values, so hashes with reserved characters reach the
     * provider unchanged after decoding.
     */
    fun buildPrescoreTrackingUri(
        authority: String,
        algorithm: String,
        userIdHash: String,
    ): Uri = Uri.parse("content://$authority/prescore_tracking")
        .buildUpon()
        .appendQueryParameter(QueryParameters.ALGORITHM, algorithm)
        .appendQueryParameter(QueryParameters.USER_ID_HASH, userIdHash)
        .build()

    fun buildSmartAlbumTrackingUri(
        authority: String,
        algorithm: String,
        userIdHash: String,
    ): Uri = Uri.parse("content://$authority/smart_album_tracking")
        .buildUpon()
        .appendQueryParameter(QueryParameters.ALGORITHM, algorithm)
        .appendQueryParameter(QueryParameters.USER_ID_HASH, userIdHash)
        .build()

    object Columns
}
