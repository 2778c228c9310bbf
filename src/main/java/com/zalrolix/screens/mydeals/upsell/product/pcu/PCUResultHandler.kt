/*
 * A shared callback whose target type depends on its role and kind. As an image-loaded listener,
 * kind 0 fills a PhotoBookPCUActivity's slots, kind 2 only updates a
 * PhotoBookMiniAppFPPCUActivity, and any other kind tints a TilesPCUActivity's spare view. Kinds 0
 * and 2 both set isDisabled and post PAINTED only while the activity is resumed and ready. As an
 * activity-result callback it stores the photo edit info returned for a
 * DynamicScrollableFragment's selected sku and resets that fragment's preview.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ISMPhotoEditInfo
import java.util.Collections

class PCUResultHandler(private val target: Any, private val kind: Int)
    : MDResourceHelper.OnImageLoadedListener, ActivityResultCallback<ActivityResult> {

    override fun onImageLoaded(s: String?, view: View?, bitmap: Bitmap?) {
        when (kind) {
            0 -> {
                val activity = target as PhotoBookPCUActivity
                activity.isDisabled = true
                val skuInfo = activity.skuInfo
                // with too few photos and a static image available, the photos are not loaded
                var useStaticImage = false
                if (MDBasePCUActivity.getCartItemsForUpsell().size < activity.SLOT_COUNT) {
                    val imageUrl = skuInfo.staticImage
                    // staticImage is preferred, and backgroundAlt is used only when staticImage is
                    // empty. For example, SLOT_COUNT 10, 7 cart items, an empty staticImage and a
                    // set backgroundAlt skip the photo loading.
                    useStaticImage =
                        !TextUtils.isEmpty(if (TextUtils.isEmpty(imageUrl)) skuInfo.backgroundAlt else imageUrl)
                }
                if (!useStaticImage) {
                    val items: List<MDCart.MDCartItem> =
                        Collections.unmodifiableList<MDCart.MDCartItem>(MDBasePCUActivity.getCartItemsForUpsell() as List<MDCart.MDCartItem>)

                    if (skuInfo.considerPhotoOrientation) {
                        activity.loadItemImages(items, activity.SLOT_COUNT, activity.slotRects)
                    } else {
                        var i = 0
                        val max = items.size
                        // Loads at most SLOT_COUNT images, each with a listener holding its index;
                        // for example, 12 items with 10 slots load items 0 to 9.
                        while (i < max && i < activity.SLOT_COUNT) {
                            MDResourceHelper.displayImage(
                                items[i].previewPath,
                                FPImageSize(512, 512),
                                activity.imageOptions,
                                null,
                                `PhotoBookPCUActivity$3`(activity, items, i)
                            )
                            ++i
                        }
                    }
                }
                if (activity.isResumed && activity.isReady) {
                    MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().currentProduct.upsellType, "PAINTED")
                }
            }
            2 -> {
                val activity = target as PhotoBookMiniAppFPPCUActivity
                activity.isDisabled = true
                if (activity.isResumed && activity.isReady) {
                    MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().currentProduct.upsellType, "PAINTED")
                }
            }
            else -> {
                val activity = target as TilesPCUActivity
                // tint the spare view with the top middle pixel of the loaded image
                if (bitmap != null && !bitmap.isRecycled && activity.spareView != null) {
                    val pixelColor = bitmap.getPixel(bitmap.width / 2, 0)
                    activity.spareView?.setBackgroundColor(pixelColor)
                }
            }
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        val fragment = target as DynamicScrollableFragment
        // Any other result code leaves the edit infos and the preview untouched.
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.currentItem = MDUpsellManager.getInstance().cartItem
            val liveExtras = fragment.viewModel.extras
            val extras = liveExtras.value
            extras?.let {
                val editInfos = it as MutableMap<String, ISMPhotoEditInfo?>
                val key = fragment.viewModel.selectedSku
                var editInfo: ISMPhotoEditInfo? = null
                // Without result data, null is stored under the selected sku, dropping any earlier
                // edit info for it.
                if (result.data != null) {
                    editInfo = result.data!!.getParcelableExtra("editInfo")
                    editInfo?.formKey = fragment.viewModel.selectedSku
                }
                // save the updated edit info
                editInfos[key] = editInfo
            }
            // The map is edited in place, so setting it back on the LiveData is what notifies
            // observers.
            liveExtras.value = extras
            fragment.resetPreview()
        }
    }
}
