/*
 * Stores scores per uri and algorithm in photo_scores and reads them back. Suspending calls go
 * through performSuspending: read-only without a transaction for lookups, and in a transaction for
 * writes. findScore, findScoreIfUnmodified and deleteScore hand it the query objects
 * findPhotoScore, PhotoScoreQuery and deletePhotoScore as the block. The two list lookups build an
 * IN query sized to the list with inQuery and bind it with bindIn, and row lookups map rows with
 * readScores. getScoresForAlgorithm and countScoredPhotos are not suspending and return a Cursor
 * straight from the database.
 */
package com.zalrolix.gallerylib.bestphoto.database

import android.database.Cursor
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * PhotoScoreDao over the photo_scores table; the single-row reads and the delete run through the
 * query blocks beside it (PhotoScoreQuery, findPhotoScore, deletePhotoScore).
 */
public class PhotoScoreDao_Impl(
    __db: RoomDatabase,
) : PhotoScoreDao {
    private val __db: RoomDatabase = __db

    private val __insertAdapterOfPhotoScoreEntity = object : EntityInsertAdapter<PhotoScoreEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `photo_scores` (`uri`,`score`,`photo_modified_time`,`algorithm`) VALUES (?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: PhotoScoreEntity) {
            statement.bindText(1, entity.uri)
            // The Float is widened to Double for binding and narrowed back in readScores, which
            // returns the same Float value.
            statement.bindDouble(2, entity.score.toDouble())
            statement.bindLong(3, entity.photoModifiedTime)
            statement.bindText(4, entity.algorithm)
        }
    }

    public override suspend fun insert(entity: PhotoScoreEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfPhotoScoreEntity.insert(_connection, entity)
    }

    /**
     * The whole list is written in one transaction, each row through the same replace-on-conflict
     * insert.
     */
    public override suspend fun insertAll(entities: ArrayList<PhotoScoreEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfPhotoScoreEntity.insert(_connection, entities)
    }

    public override suspend fun findByUri(uri: String): PhotoScoreEntity? = performSuspending(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT * FROM photo_scores WHERE uri = ? LIMIT 1")
        try {
            _stmt.bindText(1, uri)
            // The row is matched on uri alone, whatever its algorithm; no row gives null.
            readScores(_stmt).firstOrNull()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun findScore(uri: String, algorithm: String): PhotoScoreEntity? =
        performSuspending(__db, true, false, findPhotoScore(uri, algorithm))

    public override suspend fun findScoreIfUnmodified(uri: String, modifiedTime: Long, algorithm: String): PhotoScoreEntity? =
        performSuspending(__db, true, false, PhotoScoreQuery(uri, modifiedTime, algorithm))

    public override suspend fun deleteScore(uri: String, algorithm: String): Unit =
        performSuspending(__db, false, true, deletePhotoScore(uri, algorithm))

    /**
     * The caller owns the Cursor and must close it. The column is renamed date_modified, so these
     * rows don't match the names readScores looks up.
     */
    public override fun getScoresForAlgorithm(algorithm: String): Cursor =
        cursorFor("SELECT uri, score, photo_modified_time AS date_modified, algorithm FROM photo_scores WHERE algorithm = ?", algorithm)

    /**
     * The result is one row with scored_count; a uri scored several times counts once.
     */
    public override fun countScoredPhotos(algorithm: String): Cursor =
        cursorFor("SELECT COUNT(DISTINCT uri) AS scored_count FROM photo_scores WHERE algorithm = ?", algorithm)

    public override suspend fun findUrisWithAlgorithm(uris: List<String>, algorithm: String): List<String> =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(inQuery("SELECT DISTINCT uri FROM photo_scores WHERE uri IN (", uris.size))
            try {
                bindIn(_stmt, uris, algorithm)
                buildList { while (_stmt.step()) add(_stmt.getText(0)) }
            } finally {
                _stmt.close()
            }
        }

    public override suspend fun findByUrisAndAlgorithm(uris: List<String>, algorithm: String): List<PhotoScoreEntity> =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(inQuery("SELECT * FROM photo_scores WHERE uri IN (", uris.size))
            try {
                bindIn(_stmt, uris, algorithm)
                readScores(_stmt)
            } finally {
                _stmt.close()
            }
        }

    private fun cursorFor(sql: String, algorithm: String): Cursor {
        val _rawQuery = RoomSQLiteQuery.acquire(sql, 1)
        _rawQuery.bindString(1, algorithm)
        return __db.query(_rawQuery)
    }

    /**
     * For 3 uris this gives the head, then ?,?,?, then ") AND algorithm = ?", so the statement has
     * size + 1 placeholders.
     */
    private fun inQuery(head: String, size: Int): String {
        val _stringBuilder = StringBuilder(head)
        appendPlaceholders(_stringBuilder, size)
        _stringBuilder.append(") AND algorithm = ?")
        return _stringBuilder.toString()
    }

    private fun bindIn(statement: SQLiteStatement, uris: List<String>, algorithm: String) {
        // Uris take indices 1 to n in list order and the algorithm takes n + 1, matching inQuery;
        // 3 uris put the algorithm at 4.
        var _argIndex = 1
        for (_item in uris) {
            statement.bindText(_argIndex++, _item)
        }
        statement.bindText(_argIndex, algorithm)
    }

    private fun readScores(statement: SQLiteStatement): List<PhotoScoreEntity> {
        val uriIndex = getColumnIndexOrThrow(statement, "uri")
        val scoreIndex = getColumnIndexOrThrow(statement, "score")
        val modifiedTimeIndex = getColumnIndexOrThrow(statement, "photo_modified_time")
        val algorithmIndex = getColumnIndexOrThrow(statement, "algorithm")
        return buildList {
            // Rows come in the order SQLite returns them, as there is no ORDER BY.
            while (statement.step()) {
                add(PhotoScoreEntity(statement.getText(uriIndex), statement.getDouble(scoreIndex).toFloat(),
                    statement.getLong(modifiedTimeIndex), statement.getText(algorithmIndex)))
            }
        }
    }

    public companion object
}
