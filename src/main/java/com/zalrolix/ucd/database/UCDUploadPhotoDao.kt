/*
 * Declares Room access to ucd_upload_photo: lookups by cart and item, by photo id or by file name,
 * two counts, a bulk delete by file name and a replacing insert.
 */
package com.zalrolix.ucd.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UCDUploadPhotoDao {

    @Query("select * from ucd_upload_photo where cart_id=:cartId and item_id=:itemId")
    fun getPhotos(cartId: String, itemId: String): List<UCDUploadPhotoEntity>

    @Query("select * from ucd_upload_photo where photo_id=:photoId")
    fun getPhoto(photoId: String): UCDUploadPhotoEntity?

    @Query("select * from ucd_upload_photo where file_name=:fileName")
    fun getPhotoByFileName(fileName: String): UCDUploadPhotoEntity?

    @Query("select count(*) from ucd_upload_photo")
    fun countPhotos(): Int

    /**
     * Rows that share a file name count once here, unlike countPhotos.
     */
    @Query("select count(*) from ( select distinct(file_name) from ucd_upload_photo )")
    fun countUploads(): Int

    /**
     * Room binds the list as one placeholder per name.
     */
    @Query("delete from ucd_upload_photo where file_name in (:fNames)")
    fun deletePhotos(fNames: List<String>);

    @Insert(onConflict = OnConflictStrategy.REPLACE )
    fun insertPhoto(photo: UCDUploadPhotoEntity): Long

}
