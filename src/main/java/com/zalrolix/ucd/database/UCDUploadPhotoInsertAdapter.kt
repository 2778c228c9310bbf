/*
 * Binds an upload photo to an insert into ucd_upload_photo that replaces any conflicting row,
 * writing ten columns in the order the SQL lists them.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class UCDUploadPhotoInsertAdapter : EntityInsertAdapter<UCDUploadPhotoEntity>() {
    protected override fun bind(statement: SQLiteStatement, entity: UCDUploadPhotoEntity) {
        statement.bindText(1, entity.cartId)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.photoId)
        // fname fills the file_name column, which getPhotoByFileName, countUploads and
        // deletePhotos match on.
        statement.bindText(4, entity.fname)
        // A missing value is bound as SQL NULL because bindText takes only a non-null string; the
        // same pattern repeats for indexes 6, 7 and 10.
        val _tmpSignedUrl = entity.signedUrl
        if (_tmpSignedUrl == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmpSignedUrl)
        }
        val _tmpThumbSignedUrl = entity.thumbSignedUrl
        if (_tmpThumbSignedUrl == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpThumbSignedUrl)
        }
        val _tmpThumbWebSignedUrl = entity.thumbWebSignedUrl
        if (_tmpThumbWebSignedUrl == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpThumbWebSignedUrl)
        }
        statement.bindText(8, entity.uploadTime)
        // saveTime is already a Long, so it binds directly without the toLong widening the other
        // adapters use.
        statement.bindLong(9, entity.saveTime)
        val _tmpPreviewPath = entity.previewPath
        if (_tmpPreviewPath == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpPreviewPath)
        }
    }

    protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `ucd_upload_photo` (`cart_id`,`item_id`,`photo_id`,`file_name`,`signed_url`,`thumb_signed_url`,`thumb_web_signed_url`,`upload_time`,`save_time`,`preview_path`) VALUES (?,?,?,?,?,?,?,?,?,?)"
    }
}
