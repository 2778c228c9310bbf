/*
 * Handles page and photo events from the fragment's PhotoBundleView. When loading starts, the
 * layout becomes editable and touchable, and when all photos have loaded, the fragment's controls
 * are refreshed. Tapping a slot opens the photo picker for that slot. Editing one slot stores its
 * meta and copies it to each later slot of the current orientation, reloading each of them with
 * the cart item's preview.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.PointF

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.pcuview.PCUView

/**
 * PCU现在的一个代理Delegate，监听到页面和事件的回调。进行处理。
 */
class PhotoBundlePageListener(
    private val fragment: PhotoBundleFragment,
    private val bundleItem: PhotoBundleItem
) : PCUView.IPageListener {
    override fun onLoadStarted(layout: PCUView) {
        layout.setEditable(true)
        layout.setEnabled(true)
        layout.touchEnabled = true
        Log.i(PhotoBundleFragment.TAG, "mPCUView  onLoadingStarted")
    }

    override fun onLoadFailed(layout: PCUView) {
        Log.i(PhotoBundleFragment.TAG, "mPCUView  onLoadingFailed")
    }

    override fun onAllPhotosLoaded(layout: PCUView) {
        Log.i(PhotoBundleFragment.TAG, "mPCUView  onLoadingComplete")
        fragment.refreshControlsState()
    }

    /**
     * layoutId is the edited slot's name, and its normalized edit becomes the meta that is copied.
     */
    override fun onPhotoEditRequested(layout: PCUView, layoutId: String, helper: MDPhotoEditHelper) {
        val item = bundleItem
        val mainPhoto = item.findPhoto(layoutId)

        if (mainPhoto != null) {
            mainPhoto.imageMeta = helper.toNormalizedImageMeta()
        }

        // Copy the main photo's edit info to the other slots
        val slots = fragment.bundleTemplate!!.getSlots(fragment.orientation)
        if (slots == null) return
        // Nothing is copied without a current cart item, because each copy loads that item's
        // preview.
        if (MDUpsellManager.getInstance().getCartItem() == null) return

        // Starts at index 1, so the first slot is never rewritten here, even when a later slot was
        // edited.
        for (i in 1..<slots.size) {
            val slot = slots[i]
            val normalPhoto = item.findPhoto(slot.slotName)
            // A slot photo takes the main meta only when it has none yet. The view params below
            // always carry the main meta, and SlotPhotoLoadingListener later stores what the view
            // actually applied.
            if (normalPhoto != null && normalPhoto.imageMeta == null) {
                if (mainPhoto != null) {
                    val mainMetaInfo = mainPhoto.imageMeta
                    if (mainMetaInfo != null) {
                        normalPhoto.imageMeta = mainMetaInfo
                    }
                }
            }
            val pt = PointF(slot.x, slot.y)
            val viewParams = PCUView.ViewParams(MDUpsellManager.getInstance().getCartItem().previewPath,
                MDUpsellManager.getInstance().getCartItem().itemId, pt)
            if (mainPhoto != null) {
                viewParams.imageMeta = mainPhoto.imageMeta
            }

            Log.i(
                "PhotoBundleEditInfo",
                "mainPhoto  EditInfo  " + mainPhoto?.imageMeta
            )

            val photoBundleView = fragment.photoBundleView
            photoBundleView?.let { it ->
                val srcViewParams = it.mergeViewParams(slot.slotName, viewParams)!!
                // Copied slots are never mirrored, unlike the first slot in buildPhotoBundleView,
                // and they lock along with the slazzer choice.
                srcViewParams.mirrored = false
                srcViewParams.flipped = true
                srcViewParams.locked =  fragment.photoSelectResult.selected
                it.updatePhotoView(slot.slotName, srcViewParams, SlotPhotoLoadingListener(normalPhoto, pt))
            }
        }
    }

    override fun onCaptionClicked(c: PCUView, content: String) {}

    override fun onPhotoSelected(c: PCUView, content: String) {
        // The tapped slot becomes the label that assignPhotoToCart later uses as the photo's slot.
        fragment.photoSelectResult.label = content
        fragment.showPhotoPickerWithListener(
            fragment.getActivity(),
            SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
            false, fragment.photoBundleView, null, content, fragment.photoListener
        )

        TrackRepository.trackEventWithScreenParams("add_photo",
            "school_photos_designer", TrackRepository.buildTrackString(
                MDUpsellManager.getInstance().source,
                MDUpsellManager.getInstance().orderId,
                "school_photos", fragment.skuInfo?.sku
            )
        )

        MDAmplitudeEventHelper.trackAddPhotoTapped()
    }
}
