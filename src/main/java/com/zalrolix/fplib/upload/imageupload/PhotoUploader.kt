/*
 * Converts an UploadPhoto to a flat key-value Data object and back, so a photo can be passed to a
 * background Tasker as its input. toData writes each field under a string key, and fromData reads
 * the same keys, so the two must be changed together. When the tasker runs, doWork rebuilds the
 * photo from its input data and passes it to the subclass's upload. A subclass supplies only the
 * upload step and the result it returns.
 */
package com.zalrolix.fplib.upload.imageupload

import android.content.Context
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.ListenableTasker
import com.zalrolix.taskmanager.Tasker
import com.zalrolix.taskmanager.TaskerParameters

abstract class PhotoUploader(appContext: Context, taskerParameters: TaskerParameters) : Tasker(appContext, taskerParameters) {

    /**
     * Kept so doWork can read inputData, which holds the photo that toData encoded.
     */
    val params = taskerParameters

    companion object {
        /**
         * Enum fields are stored by their name strings. Some keys differ from the property names:
         * isPCPhoto is stored as "isPc", itemDir as "workDir" and fromPage as "ucdFrom". fromData
         * must use these same keys.
         */
        fun toData(photo: UploadPhoto): Data {
            val builder = Data.Builder()
            builder.putString(photo.category, "category")
            builder.putString(photo.cartID, "cartID")
            builder.putString(photo.itemID, "itemID")
            builder.putString(photo.photoID, "photoID")
            builder.putString(photo.filePath, "filePath")
            builder.putString(photo.fileSize, "fileSize")
            builder.putString(photo.fileCheckSum, "fileCheckSum")
            builder.putString(photo.filePathFallBack, "filePathFallBack")
            builder.putString(photo.photoSource.name, "photoSource")
            builder.putLong(photo.photoCreatedTimestamp, "photoCreatedTimestamp")
            builder.putString(photo.sourceType.name, "sourceType")
            builder.putString(photo.preview, "preview")
            builder.putString(photo.uri, "uri")
            builder.putBoolean(photo.isSamplePhoto, "isSamplePhoto")
            builder.putBoolean(photo.isPCPhoto, "isPc")
            builder.putString(photo.skuKey, "skuKey")
            builder.putString(photo.mimeType, "mimeType")
            builder.putInt(photo.clientOri, "clientOri")
            builder.putBoolean(photo.isJustForPreview, "isJustForPreview")
            builder.putBoolean(photo.isScreenShot, "isScreenShot")
            builder.putString(photo.fileNameType, "fileNameType")
            builder.putInt(photo.widthInExif, "widthInExif")
            builder.putInt(photo.heightInExif, "heightInExif")
            builder.putInt(photo.widthInMediaStore, "widthInMediaStore")
            builder.putInt(photo.heightInMediaStore, "heightInMediaStore")
            builder.putInt(photo.widthInFile, "widthInFile")
            builder.putInt(photo.heightInFile, "heightInFile")
            builder.putBoolean(photo.notCropSlazzerOutImage, "notCropSlazzerOutImage")
            builder.putBoolean(photo.isSlazzerPhoto, "isSlazzerPhoto")
            builder.putBoolean(photo.isOriginalPhoto, "isOriginalPhoto")
            builder.putBoolean(photo.isPBPhoto, "isPBPhoto")
            builder.putBoolean(photo.isFromDraft, "isFromDraft")
            builder.putString(photo.bindItemID, "bindItemID")
            builder.putString(photo.fileName, "fileName")
            builder.putString(photo.activityName, "activityName")
            builder.putString(photo.itemDir, "workDir")
            builder.putString(photo.fromPage, "ucdFrom")
            builder.putString(photo.guid, "guid")
            return builder.build()
        }

        /**
         * Returns null as soon as any of category, cartID, itemID, photoID, filePath, photoSource
         * or sourceType is missing. The other fields are optional and fall back to null, false or
         * -1.
         */
        fun fromData(data: Data): UploadPhoto? {
            val category = data.getString("category") ?: return null
            val cartID = data.getString("cartID") ?: return null
            val itemID = data.getString("itemID") ?: return null
            val photoID = data.getString("photoID") ?: return null
            val filePath2 = data.getString("filePath") ?: return null
            val fileSize = data.getString("fileSize")
            val fileCheckSum = data.getString("fileCheckSum")
            val filePathFallBack = data.getString("filePathFallBack")
            val source = data.getString("photoSource") ?: return null
            // Kotlin's enum valueOf throws IllegalArgumentException for an unknown name, so a bad
            // stored name is not turned into a null return.
            val photoSource = Source.valueOf(source)
            // A missing or non-Long timestamp entry falls back to 0
            val timestamp = data.values["photoCreatedTimestamp"] as? Long ?: 0L
            val st = data.getString("sourceType") ?: return null
            val sourceType = ApiClient.SourceType.valueOf(st)
            val photo = UploadPhoto(category, cartID, itemID, photoID, filePath2, fileSize, fileCheckSum, filePathFallBack, photoSource, timestamp, sourceType, 0)
            photo.uri = data.getString("uri")
            photo.preview = data.getString("preview")
            photo.isSamplePhoto = data.getBoolean("isSamplePhoto")
            photo.isPCPhoto = data.getBoolean("isPc")
            photo.skuKey = data.getString("skuKey")
            photo.mimeType = data.getString("mimeType")
            photo.isJustForPreview = data.getBoolean("isJustForPreview")
            photo.isScreenShot = data.getBoolean("isScreenShot")
            photo.fileNameType = data.getString("fileNameType")
            // A missing int entry reads back as -1, not 0. For example, a photo encoded without
            // clientOri gets clientOri = -1.
            photo.clientOri = data.getInt("clientOri", -1)

            photo.widthInMediaStore = data.getInt("widthInMediaStore", -1)
            photo.heightInMediaStore = data.getInt("heightInMediaStore", -1)

            photo.widthInExif = data.getInt("widthInExif", -1)
            photo.heightInExif = data.getInt("heightInExif", -1)

            photo.widthInFile = data.getInt("widthInFile", -1)
            photo.heightInFile = data.getInt("heightInFile", -1)

            photo.notCropSlazzerOutImage = data.getBoolean("notCropSlazzerOutImage")
            photo.isSlazzerPhoto = data.getBoolean("isSlazzerPhoto")
            photo.isOriginalPhoto = data.getBoolean("isOriginalPhoto")
            photo.isPBPhoto = data.getBoolean("isPBPhoto")

            photo.isFromDraft = data.getBoolean("isFromDraft")
            photo.bindItemID = data.getString("bindItemID")

            // A missing guid becomes an empty string rather than null.
            photo.guid = data.getString("guid") ?: ""

            val fileName = data.getString("fileName")
            // The name is set only when it is non-empty, so an absent or "" entry keeps whatever
            // fileName the constructor set.
            if (!fileName.isNullOrEmpty()) photo.fileName = fileName
            photo.activityName = data.getString("activityName")

            photo.itemDir = data.getString("workDir")

            photo.fromPage = data.getString("ucdFrom")
            return photo
        }
    }

    /**
     * Receives a photo that has already been decoded with all required fields present. The Result
     * it returns becomes the tasker's result.
     */
    abstract fun upload(photo: UploadPhoto): ListenableTasker.Result


    /**
     * Marked final so every subclass goes through decoding first. If fromData returns null, the
     * work fails without calling upload.
     */
    final override fun doWork(): ListenableTasker.Result {
        val photo = fromData(params.inputData) ?: return ListenableTasker.Result.failure()
        return upload(photo)
    }
}
