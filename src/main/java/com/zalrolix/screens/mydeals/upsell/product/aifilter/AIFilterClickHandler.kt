/*
 * Turns a click on the AI filter screen into work, chosen by the action code fixed at
 * construction. The handler is itself a no-argument function, so it can be passed wherever a click
 * callback is expected. CTA and no-thanks clicks log analytics and then hand off to the listener
 * held in AIFilterManager, while other codes open the single-photo picker. The CTA path reads the
 * current product and the view model's upload result and style selection at click time, so it
 * depends on those already being set.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

// action 0: CTA button, 1: "no thanks", anything else: pick a photo
class AIFilterClickHandler(
    private val activity: AIFilterActivity,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        // Screen tracking below fires only when the upsell was opened from NORMAL, but the
        // Amplitude events fire on every click.
        val from = MDUpsellFrom.NORMAL
        when (action) {
            0 -> {
                AmplitudeEventHelper.aiFilterCtaButtonClick()
                if (AIFilterManager.mdUpsellFrom == from) {
                    TrackRepository.trackEventWithScreen("cta_click", "ai_filter")
                }
                // This is null when the current product has no SKUs, which then blocks the
                // hand-off below.
                val sku = MDUpsellManager.getInstance().getCurrentProduct().skus
                    .firstOrNull()?.sku
                // The upload result's dateTime serves as the task id, and it is null while there
                // is no upload result.
                val taskId = activity.viewModel.uploadResult?.dateTime
                val vm = activity.viewModel
                // An out-of-range selectedIndex, for example 5 with three styles, yields null and
                // so an empty theme instead of an exception.
                val styleTheme = vm.styleItems.value
                    .getOrNull(vm.selectedIndex.value)
                    ?.aiStickerTheme.orEmpty()
                val selectedPhoto = activity.viewModel.buildSelectedPhoto()
                // If the photo, SKU or task id is missing, only the analytics run and nothing is
                // passed on, with no message shown.
                if (selectedPhoto != null && !sku.isNullOrEmpty() && !taskId.isNullOrEmpty()) {
                    AIFilterManager.aiPhotoAddListener?.onPhotoAdded(
                        activity, selectedPhoto, sku, taskId, styleTheme
                    )
                }
            }
            1 -> {
                AmplitudeEventHelper.aiFilterNoThanksClick()
                if (AIFilterManager.mdUpsellFrom == from) {
                    TrackRepository.trackEventWithScreen("nothanks_click", "ai_filter")
                }
                // Unlike the CTA path, this needs no photo, SKU or task id.
                AIFilterManager.aiPhotoAddListener?.onPhotoAddStart(activity)
            }
            2 -> {
                val params = SelectPhotoParams().apply { fromMyDeals = false }
                // The picked photo is handed to AIFilterPhotoPickerListener.
                SelectPhotoPicker.showForMyDeals(
                    activity,
                    SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
                    params,
                    true,
                    false,
                    true,
                    AIFilterPhotoPickerListener(activity)
                )
            }
            else -> {
                val params = SelectPhotoParams().apply { fromMyDeals = false }
                SelectPhotoPicker.showForMyDeals(
                    activity,
                    SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
                    params,
                    true,
                    false,
                    true,
                    AIFilterPhotoPickerListener(activity)
                )
            }
        }
    }

}
