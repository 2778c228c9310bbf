/*
 * Converts a gallery or form item into a result chosen by filterType, so one class can serve as
 * many different lambdas. invoke casts the argument to the type each branch expects and returns a
 * value whose type varies by branch: Boolean checks, a scale factor, formatted text, a key, an id,
 * Unit, a new object or the same view. Callers must pass the matching item type and cast the
 * result back. A mismatched argument, or null where a non-null cast is used, makes the cast throw
 * instead of returning false.
 */
package com.zalrolix.gallerylib.instagram.repository

import android.text.TextUtils
import android.view.View
import com.onedrive.sdk.extensions.Item
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.common.MDCart
import com.zalrolix.gallerylib.exp.isSquare
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.myorders.orderdetail.reprint.ReprintItem
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.bean.ColorPreviewItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.BaseFormWidget
import org.json.JSONObject

/**
 * 合并的谓词处理器类
 * 根据不同的 filterType 处理不同的过滤逻辑，并将参数强制转换为相应类型
 */
class GalleryItemPredicate(val filterType: Int) : (Any?) -> Any? {

    /**
     * The branch is fixed by filterType at construction, so each instance always applies the same
     * rule to every item.
     */
    override fun invoke(item: Any?): Any? {
        return when (filterType) {
            0 -> {
                val bean = item as InstagramBean
                // True for any media type other than the two listed, so single images and
                // carousels give false.
                bean.media_type != "IMAGE" && bean.media_type != "CAROUSEL_ALBUM"
            }
            1 -> {
                val rowIndex = item as Int
                // Grows by 5% per row, e.g. row 0 gives 1.0 and row 4 gives 1.2.
                1f + rowIndex * 0.05f
            }
            2 -> {
                val width = item as Float
                "%.2f".format(width)
            }
            3 -> {
                val lowCaseName = item as String
                "$lowCaseName desc"
            }
            4 -> {
                val localBean = item as LocalBean
                localBean.isSquare()
            }
            5 -> {
                val album = item as Folder
                // True only when the folder id is one of these four fixed ids.
                listOf(Folder.ID_RECENT, Folder.ID_FAVORITE, Folder.ID_VIDEO, Folder.ID_ALL).contains(album.id)
            }
            6 -> {
                val album = item as Folder
                album.type == Folder.FolderType.FOLDER_TYPE_YEARS_TITLE
            }
            7 -> {
                // Destructures any Pair without checking element types, e.g. Pair(3, "ok") gives
                // "3;ok".
                val (index, pageResult) = item as Pair<*, *>
                "$index;$pageResult"
            }
            8 -> {
                val entry = item as Item
                when {
                    // Folders always pass, files pass only when their MIME type is in the
                    // manager's list, and an entry with neither gives false.
                    entry.folder != null -> true
                    entry.file != null -> GalleryMimeTypeManager.getMimeTypes().contains(entry.file.mimeType)
                    else -> false
                }
            }
            9 -> {
                val item = item as OneDriveBean
                item.isSquare()
            }
            10 -> {
                val bean = item as OneDriveBean
                bean.isSquare()
            }
            11 -> {
                // Only checks the type by casting, which throws on mismatch, and returns Unit.
                item as SmartAlbum
                Unit
            }
            12 -> {
                item as ReprintItem
                Unit
            }
            13 -> {
                val uploadedItem = item as ReprintItem
                uploadedItem.id
            }
            14 -> {
                // The nullable cast lets null through, so this is true exactly for a null item.
                val itemFilter = item as DynamicPhoto?
                itemFilter == null
            }
            15 -> {
                // Preview-only items pass only in the SA app, and PNG items never pass.
                val cartItem = item as MDCart.MDCartItem
                (AppInfo.isSAApp() || !cartItem.isJustForPreview) && !TextUtils.equals(cartItem.mimeType, "image/png")
            }
            16 -> {
                val cartItem = item as CALSKU
                cartItem.enabled
            }
            17 -> {
                val cartItem = item as MDCart.MDCartItem
                // Compares the shape computed from the stored pixel width and height.
                ImageUtil.getImageShape(cartItem.imageWidth.toDouble(), cartItem.imageHeight.toDouble()) == ImageUtil.Shape.PORTRAIT
            }
            18 -> {
                val cartItem = item as MDCart.MDCartItem
                ImageUtil.getImageShape(cartItem.imageWidth.toDouble(), cartItem.imageHeight.toDouble()) == ImageUtil.Shape.SQUARE
            }
            19 -> {
                item as MDProductFactory.MDSKUInfo
                // Matches the SKU against the upsell manager's currently active SKU.
                item.sku.equals(MDUpsellManager.getInstance().activeSku)
            }
            20 -> {
                ColorPreviewItem(item as JSONObject)
            }
            21 -> {
                val view = item as View
                view is BaseFormWidget
            }
            22 -> {
                val view = item as View
                val widget = view as BaseFormWidget
                widget
            }
            23 -> {
                val view = item as View
                view is BaseFormWidget
            }
            24 -> {
                val view = item as View
                view is BaseFormWidget
            }
            25 -> {
                val view = item as View
                view is BaseFormWidget
            }
            26 -> {
                val view = item as View
                view is BaseFormWidget
            }
            27 -> {
                val view = item as View
                view as BaseFormWidget
            }
            28 -> {
                val view = item as View
                // The safe cast makes any view that is not a BaseFormWidget give false instead of
                // throwing.
                val widget = view as? BaseFormWidget
                // Only required widgets count, and their value must be a non-empty String, so any
                // other value type gives false.
                if (widget != null && widget.params.required) {
                    val value = widget.getFormValue()
                    (value is String) && value.isNotEmpty()
                } else {
                    false
                }
            }
            else -> {
                // Any filterType not listed lands here, and the hard cast throws for views that
                // are not form widgets.
                val view = item as View
                (view as BaseFormWidget).formKey
            }
        }
    }

}
