/*
 * Exposes photo-score data from the shared BestPhotoDatabase through a read-only ContentProvider.
 * onCreate sets the database handle and matches four paths under the authority a subclass names.
 * query looks up each URI and hands it to a DAO: a scored-photo count, scores, prescore tracking
 * or smart-album tracking. The insert, update, delete and getType methods do nothing.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.zalrolix.gallerylib.bestphoto.database.BestPhotoDatabase

/**
 * Subclasses supply only the authority string, so one base can serve several host packages.
 */
abstract class PhotoScoreContentProvider : ContentProvider() {
    lateinit var database: BestPhotoDatabase
    lateinit var uriMatcher: UriMatcher

    abstract fun getAuthority(): String

    override fun onCreate(): Boolean {
        // If there is no context, this returns false before either lateinit field is set, and any
        // later query would throw.
        val context = context ?: return false
        database = BestPhotoDatabase.getInstance(context)
        // A URI outside these four paths matches NO_MATCH and falls into the else branch of query.
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(getAuthority(), "count", MATCH_COUNT)
            addURI(getAuthority(), "scores", MATCH_SCORES)
            addURI(getAuthority(), "prescore_tracking", MATCH_PRESCORE_TRACKING)
            addURI(getAuthority(), "smart_album_tracking", MATCH_SMART_ALBUM_TRACKING)
        }
        Log.d(TAG, "PhotoScoreContentProvider created for authority: " + getAuthority())
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        // Projection, selection, selectionArgs and sortOrder are ignored; each route returns its
        // DAO's fixed query.
        return when (uriMatcher.match(uri)) {
            MATCH_COUNT -> database.photoScoreDao().countScoredPhotos()
            MATCH_SCORES -> database.photoScoreDao().getScoresForAlgorithm()
            MATCH_PRESCORE_TRACKING -> {
                // When the algorithm parameter is missing, a fixed default algorithm name is used
                // instead.
                val algorithm = uri.getQueryParameter(PhotoScoreContract.QueryParameters.ALGORITHM)
                    ?: "uiqa_uhd_0514_enc"
                val userIdHash = uri.getQueryParameter(PhotoScoreContract.QueryParameters.USER_ID_HASH)
                // Both null and empty user hashes give a null cursor, so a caller must check for
                // null rather than expect an empty result.
                if (userIdHash.isNullOrEmpty()) {
                    null
                } else {
                    database.prescoreTrackingDao().queryTracking(algorithm, userIdHash)
                }
            }
            // Same parameter handling as prescore tracking, but read from the smart-album tracking
            // table.
            MATCH_SMART_ALBUM_TRACKING -> {
                val algorithm = uri.getQueryParameter(PhotoScoreContract.QueryParameters.ALGORITHM)
                    ?: "uiqa_uhd_0514_enc"
                val userIdHash = uri.getQueryParameter(PhotoScoreContract.QueryParameters.USER_ID_HASH)
                if (userIdHash.isNullOrEmpty()) {
                    null
                } else {
                    database.smartAlbumTrackingDao().getSentTracks(algorithm, userIdHash)
                }
            }
            else -> {
                Log.w(TAG, "Unrecognised URI: $uri")
                null
            }
        }
    }

    /**
     * Returns null and 0 for every URI, so writes through this provider have no effect.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    companion object {
        private const val TAG = "PhotoScoreContentProvider"
        private const val MATCH_COUNT = 1
        private const val MATCH_SCORES = 2
        private const val MATCH_PRESCORE_TRACKING = 3
        private const val MATCH_SMART_ALBUM_TRACKING = 4
    }
}
