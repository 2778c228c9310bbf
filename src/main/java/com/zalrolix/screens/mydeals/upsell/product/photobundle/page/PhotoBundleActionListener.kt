package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.fplib.workflow.selectphoto.FPPhotoEditActivity
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.SizeAndCountPickerDialog
import com.zalrolix.views.pcuview.PCUPhotoView
import com.zalrolix.views.pcuview.PCUView

/**
 * Action ids: 0 hides the GIF, 1 opens the quantity picker, 2 picks matte, 3 picks glossy, 4 opens
 * the photo editor, any other id opens the background sheet.
 */
class PhotoBundleActionListener(val fragment: PhotoBundleFragment, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> fragment.gifView?.visibility = View.GONE
            1 -> {
                val sizePicker = SizeAndCountPickerDialog()
                sizePicker.resultListener = PhotoBundleFragmentCallbacks(fragment)
                val bundle = Bundle()
                // The picker starts at the current quantity; its result returns through
                // PhotoBundleFragmentCallbacks.
                bundle.putInt("count", fragment.quantity)
                bundle.putString("type", "count")
                sizePicker.setArguments(bundle)
                sizePicker.title = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY)
                sizePicker.show(fragment.childFragmentManager, "SizeAndCountPickerDialog")
            }
            2 -> {
                // Matte and glossy exclude each other; the flag and both highlights change
                // together.
                fragment.matteSelected = true
                fragment.matteLayout.setBackgroundResource(R.drawable.bg_finish_select)
                fragment.glossyLayout.setBackgroundResource(R.drawable.bg_radio_white)
            }
            3 -> {
                fragment.matteSelected = false
                fragment.matteLayout.setBackgroundResource(R.drawable.bg_radio_white)
                fragment.glossyLayout.setBackgroundResource(R.drawable.bg_finish_select)
            }
            4 -> {
                if (McUtils.getInstance().hasMcMenu()) {
                    val map = hashMapOf("screen_id" to "school_photos_designer")
                    map.put("activity_name", McUtils.getInstance().getActivityName().orEmpty())
                    TrackRepository.trackEventWithExtras("click_edit_mcproduct", map, null)
                }

                // With the tracking plan enabled the plan event is sent; otherwise the named
                // event.
                val anyListener = AmplitudeEventHelper.isTrackingPlanEnabled
                if (anyListener) {
                    AmplitudePlanEventHelper.myDealsDesignerEditPhotoDisplayed()
                } else {
                    MDAmplitudeEventHelper.sendEvent(
                        "MyDeals.Designer.EditPhoto.Displayed",
                        MDAmplitudeEventHelper.baseEventProperties()
                    )
                }
                // Nothing opens if the selected slot has no photo view or that view has no params.
                val host: PCUPhotoView? =
                    fragment.photoBundleView!!.getPhotoView(fragment.photoSelectResult.label)
                if (host != null) {
                    val hostViewParams: PCUView.ViewParams? =
                        host.getViewParams()
                    if (hostViewParams != null) {
                        val photoBundleItem: PhotoBundleItem =
                            PhotoBundleItemManager.getInstance().getOrCreateDefaultItem()
                        // The edited slot is always the template's "8x10" slot; the selected slot
                        // only supplies the host view, its id and its size.
                        val name: String = fragment.bundleTemplate!!.slotNameForSize("8x10")
                        val photo: PhotoBundlePhoto? = photoBundleItem.findPhoto(name)
                        val cartItem: MDCart.MDCartItem? = MDUpsellManager.getInstance().getCartItem()
                        val wdPhoto = WDPhoto()
                        // Without a cart item the editor gets an empty WDPhoto. Saved imageMeta is
                        // passed only when the bundle already holds a photo for this slot, so
                        // earlier edits resume.
                        if (cartItem != null) {
                            wdPhoto.slot = name
                            wdPhoto.photoId = cartItem.getItemId()
                            wdPhoto.albumName = cartItem.guid
                            wdPhoto.previewPath = cartItem.previewPath
                            wdPhoto.faceResult = cartItem.faceResult
                            if (photo != null) {
                                wdPhoto.imageMeta = photo.imageMeta
                            }
                        }

                        val intent = Intent(
                            fragment.activity,
                            FPPhotoEditActivity::class.java
                        )

                        intent.putExtra("hostview_id", host.id)
                        intent.putExtra("imageview_width", hostViewParams.width)
                        intent.putExtra("imageview_height", hostViewParams.height)
                        intent.putExtra("photo", wdPhoto)
                        intent.putExtra("slot_name", name)
                        intent.putExtra("bleeding", RectF(0f, 0f, 0f, 0f))

                        intent.putExtra("showDoneMenu", true)
                        intent.putExtra("combineType", hostViewParams.maskUrl)
                        intent.putExtra("showRotate", false)  //upsell pages cannot be rotated.
                        intent.putExtra(
                            "notReplacePhotoByEdit",
                            true
                        )  //upsell page can not be replaced by Edit.
                        // Defaults to true, so the tutorial shows on the first edit only, then the
                        // flag is cleared.
                        if (PersistData.instance().prefs
                                .getBoolean("show_photo_edit_tutorial", true)
                        ) {
                            intent.putExtra("showEditTutorial", true)
                            PersistData.instance()
                                .putBoolean("show_photo_edit_tutorial", false)
                        }

                        // The edit result returns to the fragment with request code 1001.
                        fragment.startActivityForResult(intent, 1001)
                    }
                }
            }
            else -> {
                PersistData.instance().putBoolean("school_photos_has_show_new", true)
                fragment.updateBackgroundNameVisibility()
                // The sheet is built once and reused; its callback is set only at creation.
                if (fragment.backgroundSheet == null) {
                    fragment.backgroundSheet = SelectBackgroundSheetFragment.newInstance()
                    fragment.backgroundSheet!!.colorSelectedCallBack =
                        PhotoBundleFragmentCallbacks(
                            fragment
                        )
                }
                // Cleared on each opening, so Cancel restores a background only if a choice sets
                // previous again while the sheet is open.
                BackgroundManager.getInstance().previous = null
                fragment.backgroundSheet?.show(
                    fragment.childFragmentManager,
                    "fragment_select_background"
                )
                val anyListener = AmplitudeEventHelper.isTrackingPlanEnabled
                if (anyListener) {
                    AmplitudePlanEventHelper.myDealsDesignerChooseBackgroundDisplayed()
                } else {
                    MDAmplitudeEventHelper.sendEvent(
                        "MyDeals.Designer.ChooseBackground.Displayed",
                        MDAmplitudeEventHelper.baseEventProperties()
                    )
                }
            }
        }
    }
}
