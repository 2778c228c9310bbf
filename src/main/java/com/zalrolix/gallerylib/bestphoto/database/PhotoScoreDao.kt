package com.zalrolix.gallerylib.bestphoto.database

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Rows are matched by URI and algorithm name. The two Cursor methods are not suspend, so they run
 * on the calling thread, and the caller must close the cursor. findScoreIfUnmodified needs an
 * exact match on the modified time.
 */
@Dao
interface PhotoScoreDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: PhotoScoreEntity)

    /**
     * With no algorithm filter or ORDER BY, which algorithm's row comes back is undefined when a
     * URI has several.
     */
    @Query("SELECT * FROM photo_scores WHERE uri = :uri LIMIT 1")
    suspend fun findByUri(uri: String): PhotoScoreEntity?

    @Query("SELECT * FROM photo_scores WHERE uri = :uri AND algorithm = :algorithm LIMIT 1")
    suspend fun findScore(uri: String, algorithm: String): PhotoScoreEntity?

    @Query("SELECT * FROM photo_scores WHERE uri = :uri AND algorithm = :algorithm AND photo_modified_time = :modifiedTime LIMIT 1")
    suspend fun findScoreIfUnmodified(uri: String, modifiedTime: Long, algorithm: String): PhotoScoreEntity?

    @Query("DELETE FROM photo_scores WHERE uri = :uri AND algorithm = :algorithm")
    suspend fun deleteScore(uri: String, algorithm: String)

    /**
     * Get all scores for a specific algorithm as a cursor.
     */
    @Query("SELECT uri, score, photo_modified_time AS date_modified, algorithm FROM photo_scores WHERE algorithm = :algorithm")
    fun getScoresForAlgorithm(algorithm: String = "uiqa_uhd_0514_enc"): Cursor

    /**
     * Insert or replace the given scores.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entities: ArrayList<PhotoScoreEntity>)

    /**
     * Get all photo URIs that already have a score for the given algorithm.
     */
    @Query("SELECT DISTINCT uri FROM photo_scores WHERE uri IN (:uris) AND algorithm = :algorithm")
    suspend fun findUrisWithAlgorithm(uris: List<String>, algorithm: String): List<String>

    /**
     * Get PhotoScoreEntity for all photos matching the given URIs with a specific algorithm.
     */
    @Query("SELECT * FROM photo_scores WHERE uri IN (:uris) AND algorithm = :algorithm")
    suspend fun findByUrisAndAlgorithm(uris: List<String>, algorithm: String): List<PhotoScoreEntity>

    /**
     * Count distinct scored photos for a specific algorithm.
     */
    @Query("SELECT COUNT(DISTINCT uri) AS scored_count FROM photo_scores WHERE algorithm = :algorithm")
    fun countScoredPhotos(algorithm: String = "uiqa_uhd_0514_enc"): Cursor
}
