package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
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

    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
        val scale: Float = holder.imageSize
        // photoViews[slotIndex] must exist and carry FrameLayout.LayoutParams, or this cast throws
        // first.
        val layoutParams = photoViews[slotIndex].getLayoutParams() as FrameLayout.LayoutParams

        // This listener always throws once a slot photo finishes loading.
        throw NullPointerException()
    }
}
