/*
 * Implements the upload photo queries by passing each one to Room's performBlocking, which runs it
 * on a database connection and returns its result. Reads pass the flags as read-only with no
 * transaction; counts, the delete and the insert pass them as not read-only and inside a
 * transaction. getPhotos prepares and reads its statement inline, while the other methods hand the
 * work to function objects chosen by a number and cast the returned Any to the declared type.
 */
package com.zalrolix.ucd.database

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import com.zalrolix.fpa.viewmodel.RoomStatementFunction
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.swbusiness.components.categories.views.CategoryLambdaDispatcher

class UCDUploadPhotoDao_Impl(
    __db: RoomDatabase,
) : UCDUploadPhotoDao {
    /**
     * Assigned once in init from the constructor argument and used by every performBlocking call.
     */
    val database: RoomDatabase

    val insertAdapter: UCDUploadPhotoInsertAdapter = UCDUploadPhotoInsertAdapter()

    init {
        this.database = __db
    }

    override fun getPhotos(
        cartId: String,
        itemId: String,
    ): List<UCDUploadPhotoEntity> {
        // Read-only query outside a transaction.
        return performBlocking(this.database, true, false) { _connection: SQLiteConnection ->
            val _stmt = _connection.prepare("select * from ucd_upload_photo where cart_id = ? and item_id = ?")
            // Closing in finally releases the statement even when binding, stepping or a column
            // lookup throws.
            try {
                _stmt.bindText(1, cartId)
                _stmt.bindText(2, itemId)
                // Finds the column by name, throwing if it is absent, and maps SQL NULL to null.
                fun text(column: String): String? =
                    getColumnIndexOrThrow(_stmt, column).let { if (_stmt.isNull(it)) null else _stmt.getText(it) }
                val _result = ArrayList<UCDUploadPhotoEntity>()
                while (_stmt.step()) {
                    // The !! on cart_id, item_id, photo_id, file_name and upload_time makes a NULL
                    // in any of those columns throw.
                    _result.add(UCDUploadPhotoEntity(
                        text("cart_id")!!, text("item_id")!!, text("photo_id")!!, text("file_name")!!, text("signed_url"),
                        text("thumb_signed_url"), text("thumb_web_signed_url"), text("upload_time")!!,
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "save_time")), text("preview_path")
                    ))
                }
                // No matching rows give an empty list.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override fun getPhoto(photoId: String): UCDUploadPhotoEntity? {
        val _function = UcdDatabaseOperation(photoId,4)
        return performBlocking(this.database, true, false, _function) as UCDUploadPhotoEntity?
    }

    override fun getPhotoByFileName(fileName: String): UCDUploadPhotoEntity? {
        val _function = UcdDatabaseOperation(fileName,3)
        return performBlocking(this.database, true, false, _function) as UCDUploadPhotoEntity?
    }

    override fun countPhotos(): Int {
        val _function = CategoryLambdaDispatcher(24)
        return performBlocking(this.database, false, true, _function) as Int
    }

    override fun countUploads(): Int {
        val _function = CategoryLambdaDispatcher(23)
        return performBlocking(this.database, false, true, _function) as Int
    }

    override fun deletePhotos(fNames: List<String>) {
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("delete from ucd_upload_photo where file_name in (")
        // Adds one ? per name, so three names give in (?,?,?).
        appendPlaceholders(_stringBuilder, fNames.size)
        _stringBuilder.append(")")
        val _sql = _stringBuilder.toString()

        val _function = RoomStatementFunction(_sql, fNames, 2)
        performBlocking(this.database, false, true, _function)
    }

    override fun insertPhoto(photo: UCDUploadPhotoEntity): Long {
        val _function = DispatchingLambda(19, this,photo)
        return performBlocking(this.database, false, true, _function) as Long
    }

    companion object
}
