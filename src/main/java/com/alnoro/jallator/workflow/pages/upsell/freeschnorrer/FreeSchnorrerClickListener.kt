/*
 * Handles the two buttons of the free-prints upsell page. Action 0 opens the photo picker for the
 * offer, with a photo limit taken from the offer config, and records the click. Any other action
 * goes back through MyDealStatusManager as a PCU upsell and records the decline.
 */
package com.alnoro.jallator.workflow.pages.upsell.freeschnorrer

import android.view.View

import com.amplitude.ampli.SchnorrersPcuClicked
import com.amplitude.ampli.ampli
import com.alnoro.jallator.helper.SelectPhotoListenerHelper
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.PhotoCountLabelSupplier
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.MyDealStatusManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPickerParams
import com.zalrolix.gallerylib.manager.GalleryDataManager

/**
 * The action value picks the branch in onClick: 0 takes the photo-picking path, and every other
 * value (for example 1) takes the no-thanks path.
 */
class FreeSchnorrerClickListener(val fragment: MoreJallaTorFragment, val action: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // pick photos for the free prints offer
            0 -> {
                val _activity = fragment.requireActivity()
                FreeSchnorrersHelper.apply {
                    // The limit is read from "max_photo_num" in the offer config and falls back to
                    // 10 when the key is absent. The same limit is passed below as maxCount to the
                    // picker listener.
                    limit = freePostUpsell.optInt("max_photo_num", 10)
                    poClicked = true
                    // Gallery data and the picker's internal updater are reset before the picker
                    // opens, so this session does not start with state from an earlier picker use.
                    GalleryDataManager.clear()
                    SelectPhotoPicker.setInternalSelectPhotoUpdater(null)
                    // The picker opens in add-pages mode. It gets a listener built from
                    // upsellItems and the limit, with a label supplier that shows the photo count.
                    SelectPhotoPicker.showForPrints(_activity,
                        SelectPhotoParams(),
                        SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES,
                        null,
                        false,
                        true,
                        SelectPhotoListenerHelper.getSelectPhotoPickerListener(
                            params = SelectPhotoPickerParams(
                                true,
                                null,
                                PhotoCountLabelSupplier(_activity),
                                null,
                                null,
                                null
                            ),
                            photos = upsellItems,
                            maxCount = limit,
                            checked = false
                        )
                    )
                }

                TrackRepository.trackEventWithCallback("pcu_po_click", null)

                // The backend event above is sent on every click. The Amplitude event is sent only
                // when the session-times check passes for this event type.
                if (AmplitudeEventHelper.sessionTimesCheckPass(SchnorrersPcuClicked().eventType)) {
                    ampli.track(SchnorrersPcuClicked())
                }
            }
            // "no thanks"
            else -> {
                MyDealStatusManager.myDealsBack(fragment.activity,
                    MyDealStatusManager.GoBackUpSellType.PCU, null)
                TrackRepository.trackEventWithCallback("pcu_po_no_thanks", null)
            }
        }

    }
}
