/*
 * Repairs or checks one cart item JSON, depending on the mode. In mode 0, when "guid" is empty or
 * the JSON is null, it looks up the uploaded photo by "photo_id", productId and itemId, and copies
 * that photo's guid and upload-complete time into the JSON, then returns Unit. Any other mode
 * returns a Boolean: true only when productId is non-empty, "sizes" has no key itemId, and
 * "is_duplicate" is true.
 */
package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import org.json.JSONObject

/**
 * Mode 0 fills in a missing guid from the uploaded photos; any other mode tells
 * whether the item is a duplicate that lacks the given size.
 */
class MDCartGuidResolver(private val productId: String?, private val itemId: String, private val mode: Int) : Function1<JSONObject?, Any> {
    override fun invoke(json: JSONObject?): Any =
        when (mode) {
            0 -> {
                val guid: String? = if (json != null) {
                    json.optString("guid")
                } else {
                    null
                }
                if (guid.isNullOrEmpty()) {
                    val photoId = json?.optString("photo_id") ?: ""
                    Log.i(MDProductJsonManager.TAG, "find guid missing itemID = $photoId")
                    // productId!! throws if productId is null, so mode 0 needs a product id
                    // whenever the guid is missing.
                    val photoByPhotoId: UploadPhoto? = MDProductJsonManager.InnerPhotoManager.getPhotoByPhotoId(
                        productId!!, photoId, itemId
                    )
                    // If no photo matches, the JSON is left without a guid and only the first log
                    // line is written.
                    if (photoByPhotoId != null) {
                        json?.put("itemUploadTime", photoByPhotoId.uploadedCompleteTime)
                        json?.put("guid", photoByPhotoId.guid)
                        Log.i(
                            MDProductJsonManager.TAG,
                            "find guid missing itemID = " + photoId + " guid = " + photoByPhotoId.guid + " "
                        )
                    }
                }
                Unit
            }
            else ->
                !productId.isNullOrEmpty() &&
                    !json!!.getJSONObject("sizes").has(itemId) &&
                    json.optBoolean("is_duplicate")
        }
}
