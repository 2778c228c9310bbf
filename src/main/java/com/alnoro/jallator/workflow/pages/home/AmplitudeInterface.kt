/*
 * Sends photo selection screen analytics for the photo library through
 * FPLibInterface.IAmplitudeInterface, using AmplitudeEventHelper for Amplitude events and
 * TrackRepository for screen and click tracking. Where a helper takes a workflow, it is read fresh
 * from MDUpsellFrom on each call. The callbacks keep no state between calls. Which events go out
 * depends on the upsell type from UpsellInlineHelper.i and, when the upload starts, on McUtils and
 * deeplink state.
 */
package com.alnoro.jallator.workflow.pages.home

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils

internal class AmplitudeInterface : FPLibInterface.IAmplitudeInterface {
    override fun trackPageView() {
        //Amplitude
        AmplitudeEventHelper.photoSelectionScreenHidden(MDUpsellFrom.getWorkflow())
    }

    override fun trackPhotoSelected() {
        //Amplitude
        AmplitudeEventHelper.photoSelectionScreenHomeButtonTapped(MDUpsellFrom.getWorkflow())
    }

    override fun trackUploadStart() {
        //Amplitude event for the photo selection screen being displayed
        val source = AmplitudeValueHelper.getSource()
        // When UpsellInlineHelper.z is true for the McUtils instance, the displayed event is sent
        // under the McProduct name with the Mc menu tracking properties plus Source and workFlow.
        // Otherwise the generic displayed event carries the same source and workflow.
        if (UpsellInlineHelper.z(McUtils.getInstance())) {
            val params = McTrackingUtils.getAmpMcMenuTrackingProperties()
            // If adding Source or workFlow fails, the failure is only logged and the McProduct
            // event is still sent with whatever properties were set.
            try {
                params.put("Source", source)
                params.put("workFlow", MDUpsellFrom.getWorkflow())
            } catch (ex: Exception) {
                LoggerUtil.logException("exception", ex)
            }
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PhotoSelection.Screen.Displayed", params)
        } else {
            AmplitudeEventHelper.photoSelectionScreenDisplayed(source, MDUpsellFrom.getWorkflow())
        }

        //Amplitude event for user add photos
        if (MD_UPSELL_TYPE.CALENDAR == UpsellInlineHelper.i()) {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.SelectPhotos.View")
        }

        //track enter screen select photo event
        val screenMap = HashMap<String, String>()
        screenMap["screen_id"] = "select_photo"
        // The workflow is mydeals when upsellMode on UpsellInlineHelper.h is on, and prints
        // otherwise.
        screenMap["workflow"] =
            if (UpsellInlineHelper.h().upsellMode) "mydeals" else "prints"
        // activity_name is added only when McUtils reports a deeplink with a parameter for the
        // current upsellFrom; a null name is sent as an empty string.
        if (McUtils.getInstance().isFromDeeplinkWithParam(MDUpsellManager.getInstance().upsellFrom)) {
            screenMap["activity_name"] = McUtils.getInstance().getActivityName().orEmpty()
        }
        TrackRepository.trackEnterScreenWithParams("enter_screen", screenMap, null)
    }

    override fun trackUploadFinish() {
        //calculate the num of photos from each channel
        val items = Cart.getInstance().items
        val uploadedPhotos = AmplitudeEventHelper.PhotoChannel()
        // Every cart item must be non-null or the !! throws. Items with no selected photo or
        // source are not counted, and neither are items whose source is outside the eight listed.
        // For example, two Local items and one Dropbox item give localPhotos 2 and dropbox 1.
        for (item in items) {
            val source: Source? = item!!.selectedPhoto?.source
            if (source != null) when (source) {
                Source.Local -> uploadedPhotos.localPhotos += 1
                Source.Picasa -> uploadedPhotos.googlePhotos += 1
                Source.Facebook -> uploadedPhotos.facebook += 1
                Source.Instagram -> uploadedPhotos.instagram += 1
                Source.Dropbox -> uploadedPhotos.dropbox += 1
                Source.JallaTor -> uploadedPhotos.jallaTor += 1
                Source.GoogleDrive -> uploadedPhotos.googleDrive += 1
                Source.OneDrive -> uploadedPhotos.oneDrive += 1
                else -> {}
            }
        }

        AmplitudeEventHelper.photoSelectionPhotosConfirmed(uploadedPhotos, MDUpsellFrom.getWorkflow())
    }

    override fun trackError() {
        // Sends the next-button event first, then the calendar next click but only for the
        // CALENDAR upsell type, and then click_select_photo_next with no callback.
        AmplitudeEventHelper.photoSelectionScreenNextButtonTapped(MDUpsellFrom.getWorkflow())
        if (MD_UPSELL_TYPE.CALENDAR == UpsellInlineHelper.i()) {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.SelectPhotos.Next.Click")
        }
        TrackRepository.trackEventWithCallback("click_select_photo_next", null)
    }
}
