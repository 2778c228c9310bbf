/*
 * Builds the photo preview inside an AddAnotherDialog once the dialog has finished loading. It
 * sizes the dialog's photo layout from the content layout and optionally adds a tinted color PNG.
 * It then creates one image view per photo slot of the item. Each view is filled either with a
 * snapshot of the fragment or with the cart item's image, and is placed by the slot's fractional
 * position and size, wrapped in a distort layout when the slot has margins. The snapshot is cached
 * in DynamicBottomButtonClickListener.pendingBitmap and shared by every slot that needs it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.utils.SnapshotUtil
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.XfermodePngView
import com.zalrolix.views.pcuview.DistortFrameLayout
import org.json.JSONObject
import kotlin.math.ceil
import kotlin.math.floor

class UpsellPhotoSlotLoadingCallback(
    val activity: MDUpsellTemplateActivity,
    val config: JSONObject?,
    val item: DynamicItem,
    val dialog: AddAnotherDialog,
    val showColorPng: Boolean,
    val useBitmap: Boolean,
    val isQuickDesign: Boolean,
    val template: DynamicTemplate?,
    val fragment: DynamicFragment?,
): AddAnotherDialog.LoadingCallBack {

    override fun onLoaded() {
        // Nothing is built once the activity is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val photoSlot = DynamicBottomButtonClickListener.getPhotoSlots(config, item)
        // place photo
        var contentWidth = dialog.contentLayout!!.width
        var contentHeight = dialog.contentLayout!!.height
        // Before measurement the content layout reports zero size, so positive explicit layout
        // params are used instead. For example, measured 0x0 with params 600x800 gives 600x800,
        // while negative MATCH_PARENT or WRAP_CONTENT params keep the zeros.
        if ((contentWidth == 0 || contentHeight == 0) && dialog.contentLayout!!.layoutParams.height > 0
            && dialog.contentLayout!!.layoutParams.width > 0) {
            contentWidth = dialog.contentLayout!!.layoutParams.width
            contentHeight = dialog.contentLayout!!.layoutParams.height
        }

        dialog.photoLayout!!.layoutParams.width = contentWidth
        dialog.photoLayout!!.layoutParams.height = contentHeight

        dialog.photoLayout!!.visibility = View.VISIBLE
        dialog.loadingView!!.visibility = View.GONE
        // Transparent when a bitmap view or quick design is used, white otherwise.
        dialog.photoLayout!!.setBackgroundColor(
            if (useBitmap || isQuickDesign) Color.TRANSPARENT else Color.WHITE
        )
        dialog.bgImage!!.setBackgroundColor(Color.TRANSPARENT)
        // The tinted color PNG is added to the content layout, not the photo layout, so the
        // removeAllViews below does not clear it. Its tint is the item's pngSlotColor, with white
        // as the fallback.
        if (config != null && config.has("color_png") && showColorPng) {
            val colorPng = config.optString("color_png")
            val fillColor: String? = item.pngSlotColor
            val color = ColorUtil.colorWithHexString(fillColor, Color.WHITE)
            val slotView: ImageView = ImageView(activity)
            slotView.imageTintList = ColorStateList.valueOf(color)
            FPImageLoader.getInstance().displayImage(slotView, colorPng)
            dialog.contentLayout!!.addView(
                slotView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        dialog.photoLayout!!.removeAllViews()
        // Every entry of the slot map is drawn; getPhotoSlots must return non-null here.
        for ((key, slot) in photoSlot!!) {
            // 1 get cart item info and image meta
            // for background slot, get first photo
            var photo: DynamicPhoto? = item.getFirstPhoto()
            // The cart item comes from this slot's key; otherwise it comes from the first photo's
            // slot, or an empty key when there is no photo.
            var cartItem: MDCart.MDCartItem? = item.getCartItemForSlot(key)
            if (cartItem == null) {
                val slot: String = photo?.slot ?: ""
                cartItem = item.getCartItemForSlot(slot)
            }
            // A photo bound to this exact slot replaces the first photo, so its image meta is used
            // for display.
            val p: DynamicPhoto? = item.getPhotoBySlot(key)
            if (p != null) {
                photo = p
            }
            // 2 create photo image view with correct size
            val photoWidth = ceil(contentWidth.toFloat() * slot.slotWidth).toInt()
            val photoHeight = ceil(contentHeight.toFloat() * slot.slotHeight).toInt()
            val imageView: ImageTouchView
            // Bitmap mode masks the photo with the underlay of the overlay belonging to the item's
            // layout, so it needs item.layout and template to be non-null.
            if (useBitmap) {
                val layoutId: String? = item.layout!!.overlay
                val overlayModel: DynamicOverlay? = template!!.findOverlay(layoutId)
                imageView = XfermodePngView(activity)
                imageView.loadImage(photoWidth, photoHeight, overlayModel?.underlay)
            } else {
                imageView = ImageTouchView(activity, null)
            }

            val slotCount = photoSlot.size
            val meta: PhotoEditHelperBase.ImageMeta? = photo?.imageMeta
            val currentItem = fragment!!.currentItem

            if (currentItem != null) {
                val pcu = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
                val dynamicLayout: DynamicLayout? =
                    DynamicPCUManager.getInstance()
                        .getLayout(item.templateName, item.layoutId)
                val photoSlotCount = dynamicLayout?.photoSlots?.size ?: 0
                // snapshot when there is no cart item, or a single slot still needs the whole page
                val useSnapshot = (slotCount <= 1 && ((pcu != null && pcu.hasBleed)
                        || (dynamicLayout != null && dynamicLayout.textSlots?.isNotEmpty() == true)
                        || photoSlotCount > 1)) || cartItem == null
                var bitmap: Bitmap? = null
                if (useSnapshot) {
                    // The fragment is snapshotted once, and the bitmap is reused for later slots
                    // and calls while pendingBitmap stays set.
                    if (DynamicBottomButtonClickListener.pendingBitmap == null) {
                        DynamicBottomButtonClickListener.pendingBitmap =
                            SnapshotUtil.snapshotFragment(fragment)
                    }
                    bitmap = DynamicBottomButtonClickListener.pendingBitmap
                }
                // A bitmap takes precedence over the cart image; with neither, or when the
                // fragment has no current item, the view stays empty.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                } else if (cartItem != null) {
                    DynamicBottomButtonClickListener.displayImage(
                        photoWidth, photoHeight, cartItem, meta, imageView
                    )
                }
            }
            // 4 layout image view
            val margins = slot.margins
            // Margins are fractions alternating x and y: even indexes scale by content width and
            // odd ones by content height, so [0.1, 0.2] on 600x800 gives [60, 160]. Any nonzero
            // margin wraps the view in a DistortFrameLayout whose srcRect is the full photo size
            // and whose dstMargins are these values. Empty or all-zero margins add the view
            // directly.
            if (margins.isNotEmpty() && margins.any { it != 0f }) {
                val marginPairs =
                    slot.margins.mapIndexed { index, margin ->
                        margin * if (index % 2 == 0) contentWidth else contentHeight
                    }
                        .toFloatArray()
                val distortLayout = DistortFrameLayout(activity)
                distortLayout.dstMargins = marginPairs
                distortLayout.srcRect = RectF(
                    0F, 0F,
                    photoWidth.toFloat(), photoHeight.toFloat()
                )
                distortLayout.addView(imageView, photoWidth, photoHeight)
                dialog.photoLayout!!.addView(
                    distortLayout, FrameLayout.LayoutParams(photoWidth, photoHeight).apply {
                        // Offsets are floor(content size × slotX or slotY), the same as in the
                        // plain branch below.
                        leftMargin = floor(contentWidth.toFloat() * slot.slotX).toInt()
                        topMargin = floor(contentHeight.toFloat() * slot.slotY).toInt()
                    }
                )
            } else {
                dialog.photoLayout!!.addView(
                    imageView, FrameLayout.LayoutParams(photoWidth, photoHeight).apply {
                        leftMargin = floor(contentWidth.toFloat() * slot.slotX).toInt()
                        topMargin = floor(contentHeight.toFloat() * slot.slotY).toInt()
                    }
                )
            }
        }
    }

}
