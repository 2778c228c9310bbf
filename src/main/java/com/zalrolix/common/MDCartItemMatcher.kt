/*
 * Packs several one-argument callbacks into one class, and the mode picks which one runs on the
 * argument. Modes 1 to 4 and the default compare a field of the argument with value and return a
 * Boolean. Modes 0 and 5 change state and return Unit: mode 0 fills "orig_guid" from a duplicated
 * photo, and mode 5 saves a JPEG thumbnail for product value. Each mode casts the argument to the
 * type it expects, so the wrong type throws ClassCastException.
 */
package com.zalrolix.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.calendar.mode.CALBookItem
import org.json.JSONObject

/** The mode selects which check or action is applied to the argument. */
class MDCartItemMatcher(private val value: String, private val mode: Int) : Function1<Any?, Any> {
    @Suppress("UNCHECKED_CAST")
    private fun invokeInternal(p1: Any?): Any =
        when (mode) {
            0 -> {
                val json = p1 as JSONObject?
                if (json != null) {
                    val itemId = json.optString("itemID") ?: ""
                    // Only photos marked as duplicates under product value are searched; an
                    // unknown product gives null, and no guid is written.
                    val duplicatedPhotos =
                        MDProductJsonManager.InnerPhotoManager.photosByProductId[value]
                            ?.filter { it.isDuplicated }
                    // If several duplicates share the same source item, the first in list order
                    // supplies "orig_guid".
                    val originalPhoto = duplicatedPhotos?.firstOrNull { it.sourceItemId == itemId }
                    if (originalPhoto != null) {
                        json.put("orig_guid", originalPhoto.guid)
                    }
                }
                Unit
            }
            // getJSONObject throws when the item has no "sizes" object, so callers must only pass
            // items that have one.
            1 ->
                (p1 as JSONObject).getJSONObject("sizes").has(value)
            2 ->
                (p1 as JSONObject).optString("itemID") == value
            // Modes 3 and 4 run the same test; MDDynamicSlotLinker uses 3 to find the primary item
            // and 4 to find each accessory.
            3 ->
                (p1 as JSONObject).optString("real_cart_item_id") == value
            4 ->
                (p1 as JSONObject).optString("real_cart_item_id") == value
            5 -> {
                val orig = p1 as Bitmap?
                if (orig != null) {
                    // Draw the bitmap over a white background before saving it as JPEG
                    val thumbnail = Bitmap.createBitmap(
                        orig.width,
                        orig.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(thumbnail)
                    val paint = Paint().apply {
                        this.color = Color.WHITE
                    }
                    // The white rectangle is drawn first, so any transparent pixels in the source
                    // end up white in the JPEG, which has no alpha channel.
                    canvas.drawRect(0f, 0f, orig.width.toFloat(), orig.height.toFloat(), paint)
                    canvas.drawBitmap(orig, 0f, 0f, null)
                    val thumbnailPath = ImageUtil.convertBitmapToJpgFile(
                        thumbnail,
                        MDProductJsonManager.getThumbnailFile(value).absolutePath
                    )
                    // The returned path is stored through saveThumbnailPath and also written into
                    // the product's "params" as "thumbnail_url", when that product JSON and its
                    // "params" exist.
                    MDProductJsonManager.saveThumbnailPath(value, thumbnailPath)
                    val productJson = MDProductJsonManager.productJsonMap[value]
                    productJson?.optJSONObject("params")?.put("thumbnail_url", thumbnailPath)
                }
                Unit
            }
            else ->
                (p1 as CALBookItem).bookId == value
        }

    override fun invoke(p1: Any?): Any = invokeInternal(p1)
}
