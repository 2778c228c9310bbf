package com.zalrolix.common

import android.text.TextUtils
import android.util.Size
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.model.UCDFullData
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

object MDProductJsonManager {

    val TAG: String = MDProductJsonManager::class.java.simpleName

    /**
     * Json Map will be:
     * {
     *   productDataId_1: productInfoJson_1,
     *   productDataId_2: cardInfoJson_1,
     *   productDataId_2: cardInfoJson_1,
     *   productDataId_2: cardInfoJson_1,
     *   .......
     * }
     */
    private val productJsonMap: MutableMap<String, JSONObject> =
        mutableMapOf<String, JSONObject>()

    /**
     * Key: Single Product Item Type
     * Value: Single Product Item (Includes cover item)
     */
    private val singleProductMap: MutableMap<String, MDSingleProduct> =
        mutableMapOf<String, MDSingleProduct>()

    private val thumbnailSize = Size(0, 0)

    var isSynced: Boolean = false

    var cartSyncPending = false

    var ucdFullData: UCDFullData? = null

    /*
     * Current for UI status which is created by make product UI and MD json manager
     */
    private var currentDataId: String? = null

    /**
     * Always returns a non-null string, which is empty when the product has no JSON, no "params"
     * object or no "parent_real_cart_item_id" key.
     */
    private fun getParentItemId(productDataId: String): String {
        val json: JSONObject? = productJsonMap.get(productDataId)
        var parentId = ""
        if (json != null) {
            val paramsJson: JSONObject? = json.optJSONObject("params")
            if (paramsJson != null && paramsJson.has("parent_real_cart_item_id")) {
                parentId = paramsJson.optString("parent_real_cart_item_id")
            }
        }
        return parentId
    }

    object AddAnotherItem {
        val isAddAnotherAllowed: Boolean
            get() = hasParentItemId(currentDataId) || cartSyncPending
    }

    object InnerPhotoManager {
        private val photosByProductId = HashMap<String?, ArrayList<UploadPhoto>?>()

        fun setPhotos(productDataId: String, photos: ArrayList<UploadPhoto>) {
            // Any earlier list for the same product id is replaced, not merged.
            photosByProductId.remove(productDataId)
            photosByProductId.put(productDataId, photos)
        }

        /**
         * Ids are gathered first and removed in a second pass, because removing from the map while
         * iterating its entries would throw ConcurrentModificationException. Only photo lists
         * whose id is still a key of productJsonMap survive.
         */
        fun removeStalePhotos() {
            val currentProductDataIds = productJsonMap.keys
            val idsToRemove: MutableList<String?> = mutableListOf<String?>()
            for (productId in photosByProductId.entries!!) {
                val productDataId = productId.key
                if (!currentProductDataIds!!.contains(productDataId)) {
                    idsToRemove.add(productDataId)
                }
            }
            for (id in idsToRemove) {
                photosByProductId.remove(id)
            }
        }

        /**
         * With no cartID (null or empty), only itemID is compared and the first match in list
         * order wins. With a cartID, both itemID and cartID must match. Returns null when the
         * product id has no photo list.
         */
        fun getPhotoByPhotoId(
            productDataId: String, photoId: String, cartID: String? = null
        ): UploadPhoto? {
            val photos = photosByProductId.get(productDataId)
            if (photos != null) {
                for (photo in photos) {
                    if (cartID.isNullOrEmpty()) {
                        if (photoId == photo.itemID) {
                            Log.i(TAG, "getPhotoByPhotoId photoId = $photoId")
                            return photo
                        }
                    } else {
                        if (photoId == photo.itemID && photo.cartID == cartID) {
                            Log.i(
                                TAG,
                                "getPhotoByPhotoId photoId = $photoId cartID = $cartID"
                            )
                            return photo
                        }
                    }
                }
            }
            return null
        }
    }

    object InnerThumbnailManager {
        private val thumbnailByProductId = HashMap<String?, UploadPhoto?>()

        /**
         * itemId is a hash of photoPath, so the same path always gives the same itemId. The new
         * thumbnail replaces any earlier one stored for productDataId.
         */
        fun createThumbnailPhoto(productDataId: String, photoPath: String): UploadPhoto {
            val cartId = MDCart.getInstance().guid
            val itemId = FBYMD5Utils.getStringHash(photoPath)
            val photoId: String = FileUtil.addFileHeadForPath(photoPath)
            val photoUri = FileUtil.convertLocalPathToUri(photoId)
            val photoSource = Source.Local
            val uploadSize = ""
            val uploadTime: Long = 0 // fake value for thumbnail
            val md5Code = "" // fake value for thumbnail
            val fallbackUri = "" // fake value for thumbnail

            val thumbnailPhoto = UploadPhoto(
                "mydeals",
                cartId,
                itemId,
                photoUri,
                photoPath,
                uploadSize,
                md5Code,
                fallbackUri,
                photoSource,
                uploadTime,
                ApiClient.SourceType.OldAPI_Normal, 0
            )
            // The thumbnail is preview-only and never counts as uploaded.
            thumbnailPhoto.uploadComplete = false
            thumbnailPhoto.preview = photoPath
            thumbnailPhoto.justForPreview = true
            thumbnailPhoto.samplePhoto = false

            thumbnailByProductId.put(productDataId, thumbnailPhoto)

            return thumbnailPhoto
        }

        // The photo counts as uploaded once both its guid and its completion time are known.
        private fun updateUploadPhoto(photo: UploadPhoto, json: JSONObject) {
            // optString yields an empty string for a missing key, so a response without "guid" or
            // "datetime" leaves the photo marked as not uploaded.
            photo.applyDatetime(json.optString("datetime"))
            photo.applyGuid(json.optString("guid"))
            photo.uploadComplete =
                !TextUtils.isEmpty(photo.uploadGuid) && !TextUtils.isEmpty(photo.uploadedCompleteTime)
        }
    }

    private fun toUploadPhoto(photoItem: CALPhotoItem): UploadPhoto {
        val itemId = photoItem.itemID
        val photoId = photoItem.photoId
        val photoUri: String = FileUtil.convertLocalPathToUri(photoItem.localPath)
        // Null size and checksum become empty strings, so UploadPhoto always gets non-null values.
        val uploadSize = if (photoItem.size == null) "" else photoItem.size
        val md5Code = if (photoItem.checkSum == null) "" else photoItem.checkSum

        // fallbackUri stays empty when there is no fallback path, rather than converting a null
        // path.
        var fallbackUri = ""
        if (photoItem.fallbackUri != null) {
            fallbackUri = FileUtil.convertLocalPathToUri(photoItem.fallbackUri)
        }

        val photoSource = photoItem.source
        val uploadTime = photoItem.createdTime
        val cartId = photoItem.photoBookID
        val uploadPhoto = UploadPhoto(
            "calendar",
            cartId,
            itemId,
            photoId,
            photoUri,
            uploadSize,
            md5Code,
            fallbackUri,
            photoSource,
            uploadTime,
            ApiClient.SourceType.OldAPI_Normal, 0
        )
        uploadPhoto.preview = photoItem.previewPath
        uploadPhoto.uploadComplete = photoItem.uploadCompleted
        // A null completion time is stored as an empty string.
        uploadPhoto.uploadedCompleteTime = photoItem.uploadedCompleteTime ?: ""
        photoItem.applyRemoteIds(uploadPhoto)
        return uploadPhoto
    }
}
