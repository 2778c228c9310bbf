package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.zalrolix.MyDealsOverlayTemplate
import com.zalrolix.common.MDCart
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.views.CustomPhotoView

/**
 * adapter, template, item, info and slotPhotos are plain constructor parameters and are not kept
 * as properties.
 */
class SlotPhotoViewListener(
    adapter: MyDealsListActivity.MyAdapter,
    val holder: MyDealsListActivity.MyAdapter.MyDealItemHolder,
    template: MyDealsOverlayTemplate,
    val slotIndex: Int,
    item: MDCart.MDCartItem,
    info: MDProductFactory.MDSKUInfo,
    val photoViews: Array<CustomPhotoView>,
    slotPhotos: ArrayList<String>
) :
    FPSimpleImageLoadingListener() {

    /**
     * The tile views keep their places in the row; the loaded photo fills its tile, cropped to the
     * tile's shape. A failed load leaves the tile as it is.
     */
    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        val tile = photoViews.getOrNull(slotIndex) ?: return
        if (bitmap == null) return
        tile.scaleType = ImageView.ScaleType.CENTER_CROP
        tile.setImageBitmap(bitmap)
        tile.visibility = View.VISIBLE
        holder.loading?.visibility = View.GONE
    }
}
