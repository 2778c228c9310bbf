/*
 * Looks up one cached photo score by its full key of URI, modification time and algorithm, running
 * as a function over an open SQLite connection and returning null when no row matches. It prepares
 * the statement, binds the three keys, resolves column positions by name, reads at most one row
 * and closes the statement in a finally block.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class PhotoScoreQuery(
    val uri: String,
    val photoModifiedTime: Long,
    val algorithm: String,
) : Function1<SQLiteConnection, PhotoScoreEntity?> {
    public override fun invoke(_connection: SQLiteConnection): PhotoScoreEntity? {
          val _sql: String = "SELECT * FROM photo_scores WHERE uri = ? AND photo_modified_time = ? AND algorithm = ?"
          val _stmt: SQLiteStatement = _connection.prepare(_sql)
          try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, uri)
            _argIndex = 2
            _stmt.bindLong(_argIndex, photoModifiedTime)
            _argIndex = 3
            _stmt.bindText(_argIndex, algorithm)
            // Column positions come from the result's column names, so SELECT * survives column
            // reordering; a missing column throws before any row is read.
            val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
            val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
            val _columnIndexOfPhotoModifiedTime: Int = getColumnIndexOrThrow(_stmt, "photo_modified_time")
            val _columnIndexOfAlgorithm: Int = getColumnIndexOrThrow(_stmt, "algorithm")
            val _result: PhotoScoreEntity?
            if (_stmt.step()) {
              val _tmpUri: String
              _tmpUri = _stmt.getText(_columnIndexOfUri)
              val _tmpScore: Float
              // The score is read as a double and narrowed to Float, so stored precision beyond
              // float range is lost.
              _tmpScore = _stmt.getDouble(_columnIndexOfScore).toFloat()
              val _tmpPhotoModifiedTime: Long
              _tmpPhotoModifiedTime = _stmt.getLong(_columnIndexOfPhotoModifiedTime)
              val _tmpAlgorithm: String
              _tmpAlgorithm = _stmt.getText(_columnIndexOfAlgorithm)
              _result = PhotoScoreEntity(_tmpUri,_tmpScore,_tmpPhotoModifiedTime,_tmpAlgorithm)
            } else {
              _result = null
            }
            return _result
          } finally {
            _stmt.close()
          }
        }
}
