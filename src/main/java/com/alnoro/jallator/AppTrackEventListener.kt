/*
 * Turns tracking-library events into Amplitude Ampli events. onEvent matches the incoming Event
 * against concrete types, copies the fields it needs into the Ampli class for that case, and sends
 * it with ampli.track. Most branches first pass that Ampli class's eventType to
 * AmplitudeEventHelper.sessionTimesCheckPass and track only when it returns true, so the helper
 * decides, per event type, whether a send goes through. Event types with no branch are dropped,
 * because the when has no else. Several photo-selection branches also attach the current workflow
 * from MDUpsellFrom.getWorkflow(), and a few map string fields onto Ampli enums, dropping the
 * event when no constant matches.
 */
package com.alnoro.jallator

import com.amplitude.ampli.AccountPageDeleteAccountCancelButtonTapped
import com.amplitude.ampli.AccountPageDeleteAccountContinueButtonTapped
import com.amplitude.ampli.AddressListAddTap
import com.amplitude.ampli.AddressListEditTap
import com.amplitude.ampli.AddressListShipToTap
import com.amplitude.ampli.AddressManageChangeAddressTap
import com.amplitude.ampli.AddressManageShipToTap
import com.amplitude.ampli.BestPhotosLoadingPageCancelClicked
import com.amplitude.ampli.BestPhotosLoadingPageDisplayed
import com.amplitude.ampli.BestPhotosPhotoSelectionPageDisplayed
import com.amplitude.ampli.BestPhotosSelectPhotosCancelClicked
import com.amplitude.ampli.BestPhotosSelectPhotosNextClicked
import com.amplitude.ampli.BestPhotosSelectPhotosSelectAllClicked
import com.amplitude.ampli.CalendarsAddCustomEventTapped
import com.amplitude.ampli.CalendarsConfirmPageCtaClick
import com.amplitude.ampli.CalendarsCustomEventDialogAddTapped
import com.amplitude.ampli.CalendarsCustomEventDialogCancelTapped
import com.amplitude.ampli.CalendarsCustomEventToggled
import com.amplitude.ampli.CalendarsPdp18MonthClick
import com.amplitude.ampli.ChatCloseTapped
import com.amplitude.ampli.ChatGrabberSwiped
import com.amplitude.ampli.ChatIconSwiped
import com.amplitude.ampli.ChatIconTapped
import com.amplitude.ampli.CustomMessageAddtoOrderTapped
import com.amplitude.ampli.CustomMessageBackTapped
import com.amplitude.ampli.CustomMessageDesignTapped
import com.amplitude.ampli.CustomMessageEntryTapped
import com.amplitude.ampli.CustomMessageFontTapped
import com.amplitude.ampli.CustomMessageRealscriptTapped
import com.amplitude.ampli.CustomMessageTextTapped
import com.amplitude.ampli.FacilityRestrictionSetPrisonMapAddresses
import com.amplitude.ampli.FacilityRestrictionUpdateCellNumberView
import com.amplitude.ampli.FailedAlert
import com.amplitude.ampli.FramesSelectionView
import com.amplitude.ampli.ImageResolutionWarningDisplayed
import com.amplitude.ampli.InstagramGetTokenAuthoizationCodeTwice
import com.amplitude.ampli.InstantbookPcuDisplayed
import com.amplitude.ampli.InstantbookPcuTapped
import com.amplitude.ampli.InstantbookPreviewCtaTapped
import com.amplitude.ampli.InstantbookPreviewDisplayed
import com.amplitude.ampli.McProductDesignerDisplayed
import com.amplitude.ampli.McProductTemplateCarouselDisplayed
import com.amplitude.ampli.MyDealsDesignTemplatesPageDisplayed
import com.amplitude.ampli.MyDealsDieCutClicked
import com.amplitude.ampli.MyDealsPersonalizeCtaClicked
import com.amplitude.ampli.MyDealsProjectSavedClicked
import com.amplitude.ampli.MyDealsQuantityClicked
import com.amplitude.ampli.MyDealsSplashScreenDisplayed
import com.amplitude.ampli.PhotoSelectionAlbumPhotoCount
import com.amplitude.ampli.PhotoSelectionLocalPermissions
import com.amplitude.ampli.PhotoSelectionLocalPermissionsUpdated
import com.amplitude.ampli.PhotoSelectionSelectBestPhotosCtaClicked
import com.amplitude.ampli.PhotoSelectionSelectBestPhotosCtaDisplayed
import com.amplitude.ampli.RecentPhotosOverlayClicked
import com.amplitude.ampli.RecentPhotosOverlayDisplayed
import com.amplitude.ampli.SettingsPageDeleteAccountCancelButtonTapped
import com.amplitude.ampli.SettingsPageDeleteAccountContinueButtonTapped
import com.amplitude.ampli.SmartStreetValidateError
import com.amplitude.ampli.SmartStreetValidateSuccess
import com.amplitude.ampli.StorageBoxAddToMyOrderBackClicked
import com.amplitude.ampli.StorageBoxAddToMyOrderClicked
import com.amplitude.ampli.StorageBoxDesignFilterClicked
import com.amplitude.ampli.StorageBoxDesignScreenDisplayed
import com.amplitude.ampli.StorageBoxEditTextScreenDisplayed
import com.amplitude.ampli.StorageBoxStorageBoxScreenBackClicked
import com.amplitude.ampli.StorageBoxStorageBoxScreenDisplayed
import com.amplitude.ampli.StorageBoxTemplateClicked
import com.amplitude.ampli.ampli
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.tracklib.AccountPageDeleteAccountCancelButtonTappedEvent
import com.zalrolix.tracklib.AccountPageDeleteAccountContinueButtonTappedEvent
import com.zalrolix.tracklib.AddressListAddTapEvent
import com.zalrolix.tracklib.AddressListEditTapEvent
import com.zalrolix.tracklib.AddressListShipToTapEvent
import com.zalrolix.tracklib.AddressManageChangeAddressTapEvent
import com.zalrolix.tracklib.AddressManageShipToTapEvent
import com.zalrolix.tracklib.AddressSelectionUpdateAddressNextButtonTapped
import com.zalrolix.tracklib.AddressSelectionUpdateAddressView
import com.zalrolix.tracklib.BestPhotosLoadingPageCancelClickedEvent
import com.zalrolix.tracklib.BestPhotosLoadingPageDisplayedEvent
import com.zalrolix.tracklib.BestPhotosPhotoSelectionPageDisplayedEvent
import com.zalrolix.tracklib.BestPhotosSelectPhotosCancelClickedEvent
import com.zalrolix.tracklib.BestPhotosSelectPhotosNextClickedEvent
import com.zalrolix.tracklib.BestPhotosSelectPhotosSelectAllClickedEvent
import com.zalrolix.tracklib.CalendarsAddCustomEventTappedEvent
import com.zalrolix.tracklib.CalendarsConfirmPageCtaClickEvent
import com.zalrolix.tracklib.CalendarsCustomEventDialogAddTappedEvent
import com.zalrolix.tracklib.CalendarsCustomEventDialogCancelTappedEvent
import com.zalrolix.tracklib.CalendarsCustomEventToggledEvent
import com.zalrolix.tracklib.CalendarsPDP18MonthClickEvent
import com.zalrolix.tracklib.ChatCloseTappedEvent
import com.zalrolix.tracklib.ChatGrabberSwipedEvent
import com.zalrolix.tracklib.ChatIconSwipedEvent
import com.zalrolix.tracklib.ChatIconTappedEvent
import com.zalrolix.tracklib.CustomMessageAddtoOrderTappedEvent
import com.zalrolix.tracklib.CustomMessageBackTappedEvent
import com.zalrolix.tracklib.CustomMessageDesignTappedEvent
import com.zalrolix.tracklib.CustomMessageEntryTappedEvent
import com.zalrolix.tracklib.CustomMessageFontTappedEvent
import com.zalrolix.tracklib.CustomMessageRealscriptTappedEvent
import com.zalrolix.tracklib.CustomMessageTextTappedEvent
import com.zalrolix.tracklib.Event
import com.zalrolix.tracklib.FacilityRestrictionSetPrisonMapAddressesEvent
import com.zalrolix.tracklib.FacilityRestrictionUpdateCellNumberViewEvent
import com.zalrolix.tracklib.FramesSelectionViewEvent
import com.zalrolix.tracklib.ImageResolutionWarningDisplayedEvent
import com.zalrolix.tracklib.ImageUploadFailedEvent
import com.zalrolix.tracklib.InstagramGetTokenAuthoizationCodeTwiceEvent
import com.zalrolix.tracklib.InstantbookPcuDisplayedEvent
import com.zalrolix.tracklib.InstantbookPcuTappedEvent
import com.zalrolix.tracklib.InstantbookPreviewCtaTappedEvent
import com.zalrolix.tracklib.InstantbookPreviewDisplayedEvent
import com.zalrolix.tracklib.McProductDesignerDisplayedEvent
import com.zalrolix.tracklib.McProductTemplateCarouselDisplayedEvent
import com.zalrolix.tracklib.MyDealsDesignTemplatesPageDisplayedEvent
import com.zalrolix.tracklib.MyDealsDieCutClickedEvent
import com.zalrolix.tracklib.MyDealsPersonalizeCtaClickedEvent
import com.zalrolix.tracklib.MyDealsProjectSavedClickedEvent
import com.zalrolix.tracklib.MyDealsQuantityClickedEvent
import com.zalrolix.tracklib.MyDealsSplashScreenDisplayedEvent
import com.zalrolix.tracklib.PhotoSelectionAlbumPhotoCountEvent
import com.zalrolix.tracklib.PhotoSelectionLocalPermissionsEvent
import com.zalrolix.tracklib.PhotoSelectionLocalPermissionsUpdatedEvent
import com.zalrolix.tracklib.PhotoSelectionSearchTappedEvent
import com.zalrolix.tracklib.PhotoSelectionSelectBestPhotosCtaClickedEvent
import com.zalrolix.tracklib.PhotoSelectionSelectBestPhotosCtaDisplayedEvent
import com.zalrolix.tracklib.RecentPhotosOverlayClickedEvent
import com.zalrolix.tracklib.RecentPhotosOverlayDisplayedEvent
import com.zalrolix.tracklib.SettingsPageDeleteAccountCancelButtonTappedEvent
import com.zalrolix.tracklib.SettingsPageDeleteAccountContinueButtonTappedEvent
import com.zalrolix.tracklib.SmartStreetValidateErrorEvent
import com.zalrolix.tracklib.SmartStreetValidateSuccessEvent
import com.zalrolix.tracklib.StorageBoxAddToMyOrderBackClickedEvent
import com.zalrolix.tracklib.StorageBoxAddToMyOrderClickedEvent
import com.zalrolix.tracklib.StorageBoxDesignFilterClickedEvent
import com.zalrolix.tracklib.StorageBoxDesignScreenDisplayedEvent
import com.zalrolix.tracklib.StorageBoxEditTextScreenDisplayedEvent
import com.zalrolix.tracklib.StorageBoxStorageBoxScreenBackClickedEvent
import com.zalrolix.tracklib.StorageBoxStorageBoxScreenDisplayedEvent
import com.zalrolix.tracklib.StorageBoxTemplateClickedEvent
import com.zalrolix.tracklib.TrackEventListener

/**
 * Implements TrackEventListener, the interface through which the tracking library hands Event
 * objects to the app. The class keeps no fields, so a call's outcome depends only on the event
 * passed in, the answer of sessionTimesCheckPass and, for photo events, the workflow MDUpsellFrom
 * reports at that moment.
 */
class AppTrackEventListener : TrackEventListener {
    /**
     * Returns nothing and reports no outcome to the caller. Whether the gate blocked the send, or
     * whether the event matched any branch at all, cannot be seen from outside. The only trace of
     * a decision is the two log lines in the image-upload branch.
     */
    override fun onEvent(event: Event) {
        // The when is a statement with no else branch, so an Event subtype that is not listed
        // falls through silently and no Amplitude call is made. A new tracking event needs its own
        // branch here before anything is sent. Branches are tested top to bottom, so an object
        // matching two listed types would take only the first.
        when (event) {
            is FacilityRestrictionSetPrisonMapAddressesEvent -> {
                // Builds a throwaway FacilityRestrictionSetPrisonMapAddresses with a null count
                // only to read its eventType for the gate. The real count goes into the separate
                // instance tracked below. This check-then-track shape, with one instance for the
                // gate and another for the send, repeats through most branches.
                if (AmplitudeEventHelper.sessionTimesCheckPass(FacilityRestrictionSetPrisonMapAddresses(null).eventType)) {
                    // addressCount is converted to Double for the Amplitude property, so a count
                    // of 3 is sent as 3.0.
                    ampli.track(FacilityRestrictionSetPrisonMapAddresses(event.addressCount.toDouble()))
                }
            }

            is FacilityRestrictionUpdateCellNumberViewEvent -> {
                // A parameterless Ampli event. It is constructed twice, once to read eventType for
                // the gate and once to be tracked, and it carries no properties.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        FacilityRestrictionUpdateCellNumberView().eventType
                    )
                ) {
                    ampli.track(FacilityRestrictionUpdateCellNumberView())
                }
            }

            is FramesSelectionViewEvent -> {
                // The gate instance uses a null frame type. The tracked instance receives
                // event.frameType unchanged, with no defaulting or mapping.
                if (AmplitudeEventHelper.sessionTimesCheckPass(FramesSelectionView(null).eventType)) {
                    ampli.track(FramesSelectionView(event.frameType))
                }
            }

            is McProductDesignerDisplayedEvent -> {
                // The three ids are copied into locals typed String?, so each may be null and is
                // sent as it is. The null placeholders in the gate instance have no effect on the
                // tracked values.
                if (AmplitudeEventHelper.sessionTimesCheckPass(McProductDesignerDisplayed(null, null, null).eventType)) {
                    val productType: String? = event.productType
                    val designId: String? = event.designId
                    val templateId: String? = event.templateId
                    ampli.track(McProductDesignerDisplayed(productType, designId, templateId))
                }
            }

            is McProductTemplateCarouselDisplayedEvent -> {
                // Same shape as the designer branch. productType, templateId and carouselPosition
                // are passed by position, so reordering these arguments would put values under the
                // wrong constructor parameters.
                if (AmplitudeEventHelper.sessionTimesCheckPass(McProductTemplateCarouselDisplayed(null, null, null).eventType)) {
                    val productType: String? = event.productType
                    val templateId: String? = event.templateId
                    val carouselPosition: String? = event.carouselPosition
                    ampli.track(McProductTemplateCarouselDisplayed(productType, templateId, carouselPosition))
                }
            }

            is CalendarsConfirmPageCtaClickEvent -> {
                // A parameterless event, gated and tracked like the others, with no data taken
                // from the incoming event.
                if (AmplitudeEventHelper.sessionTimesCheckPass(CalendarsConfirmPageCtaClick().eventType)) {
                    ampli.track(CalendarsConfirmPageCtaClick())
                }
            }

            is InstagramGetTokenAuthoizationCodeTwiceEvent -> {
                // This if has no braces, so only the single track call on the next line is
                // conditional. Any statement added under it needs braces to stay behind the gate.
                if (AmplitudeEventHelper.sessionTimesCheckPass(InstagramGetTokenAuthoizationCodeTwice().eventType))
                    ampli.track(InstagramGetTokenAuthoizationCodeTwice())
            }

            is AddressListAddTapEvent -> {
                // The three address-list branches and the two address-manage branches each map a
                // property-less tracking event to the Ampli class with the same base name. Nothing
                // from the event object is read.
                if (AmplitudeEventHelper.sessionTimesCheckPass(AddressListAddTap().eventType)) {
                    ampli.track(AddressListAddTap())
                }
            }

            is AddressListEditTapEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(AddressListEditTap().eventType)) {
                    ampli.track(AddressListEditTap())
                }
            }

            is AddressListShipToTapEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(AddressListShipToTap().eventType)) {
                    ampli.track(AddressListShipToTap())
                }
            }

            is AddressManageChangeAddressTapEvent -> {
                // Change-address and ship-to taps on the manage screen are separate Ampli classes
                // from the list-screen taps above, so they are gated and counted as distinct event
                // types.
                if (AmplitudeEventHelper.sessionTimesCheckPass(AddressManageChangeAddressTap().eventType)) {
                    ampli.track(AddressManageChangeAddressTap())
                }
            }

            is AddressManageShipToTapEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(AddressManageShipToTap().eventType)) {
                    ampli.track(AddressManageShipToTap())
                }
            }

            is SmartStreetValidateErrorEvent -> {
                // The validation error sends no properties, while the success branch below sends a
                // match count.
                if (AmplitudeEventHelper.sessionTimesCheckPass(SmartStreetValidateError().eventType)) {
                    ampli.track(SmartStreetValidateError())
                }
            }

            is SmartStreetValidateSuccessEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        SmartStreetValidateSuccess(null).eventType
                    )
                ) {
                    // matchCount is converted to Double, so 2 matches are sent as 2.0. The gate
                    // instance uses null because only its eventType is read.
                    ampli.track(SmartStreetValidateSuccess(event.matchCount.toDouble()))
                }
            }

            is AddressSelectionUpdateAddressView -> {
                // The tracking-library class is imported under the bare name
                // AddressSelectionUpdateAddressView, so the Ampli class with the same simple name
                // must be written fully qualified. Without the package prefix, the constructor
                // call would resolve to the tracking type.
                if (AmplitudeEventHelper.sessionTimesCheckPass(com.amplitude.ampli.AddressSelectionUpdateAddressView().eventType)) {
                    ampli.track(com.amplitude.ampli.AddressSelectionUpdateAddressView())
                }
            }

            is AddressSelectionUpdateAddressNextButtonTapped -> {
                // Same name clash as the branch above, so the fully qualified Ampli class is used
                // both for the gate instance with null lines and for the tracked one.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        com.amplitude.ampli.AddressSelectionUpdateAddressNextButtonTapped(null, null).eventType
                    )
                ) {
                    // Both address lines are read as nullable strings and sent unchanged. A
                    // missing second line is sent as null rather than dropped.
                    val addressLine1: String? = event.addressLine1
                    val addressLine2: String? = event.addressLine2
                    ampli.track(
                        com.amplitude.ampli.AddressSelectionUpdateAddressNextButtonTapped(addressLine1, addressLine2)
                    )
                }
            }

            is StorageBoxStorageBoxScreenDisplayedEvent -> {
                // The storage-box branches that follow mostly send screen and back events with no
                // properties. Only the filter and template clicks carry a value.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        StorageBoxStorageBoxScreenDisplayed().eventType
                    )
                ) {
                    ampli.track(StorageBoxStorageBoxScreenDisplayed())
                }
            }

            is StorageBoxDesignScreenDisplayedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        StorageBoxDesignScreenDisplayed().eventType
                    )
                ) {
                    ampli.track(StorageBoxDesignScreenDisplayed())
                }
            }

            is StorageBoxStorageBoxScreenBackClickedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        StorageBoxStorageBoxScreenBackClicked().eventType
                    )
                ) {
                    ampli.track(StorageBoxStorageBoxScreenBackClicked())
                }
            }

            is StorageBoxDesignFilterClickedEvent -> {
                // filterName is read once into a local, so the gate instance and the tracked
                // instance are built from the same value.
                val filterName = event.filterName
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        StorageBoxDesignFilterClicked(filterName).eventType
                    )
                ) {
                    ampli.track(StorageBoxDesignFilterClicked(filterName))
                }
            }

            is StorageBoxTemplateClickedEvent -> {
                // As with the filter, templateName is captured once and used for both the gate
                // instance and the tracked instance.
                val templateName = event.templateName
                if (AmplitudeEventHelper.sessionTimesCheckPass(StorageBoxTemplateClicked(templateName).eventType)
                ) {
                    ampli.track(StorageBoxTemplateClicked(templateName))
                }
            }

            is StorageBoxEditTextScreenDisplayedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        StorageBoxEditTextScreenDisplayed().eventType
                    )
                ) {
                    ampli.track(StorageBoxEditTextScreenDisplayed())
                }
            }

            is StorageBoxAddToMyOrderClickedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        StorageBoxAddToMyOrderClicked().eventType
                    )
                ) {
                    ampli.track(StorageBoxAddToMyOrderClicked())
                }
            }

            is StorageBoxAddToMyOrderBackClickedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        StorageBoxAddToMyOrderBackClicked().eventType
                    )
                ) {
                    ampli.track(StorageBoxAddToMyOrderBackClicked())
                }
            }

            is AccountPageDeleteAccountCancelButtonTappedEvent -> {
                // The account page and the settings page each have their own cancel and continue
                // Ampli classes. The same action from the two screens therefore stays a separate
                // event type, both for the gate and in Amplitude.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        AccountPageDeleteAccountCancelButtonTapped().eventType
                    )
                ) {
                    ampli.track(AccountPageDeleteAccountCancelButtonTapped())
                }
            }

            is AccountPageDeleteAccountContinueButtonTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        AccountPageDeleteAccountContinueButtonTapped().eventType
                    )
                ) {
                    ampli.track(AccountPageDeleteAccountContinueButtonTapped())
                }
            }

            is SettingsPageDeleteAccountCancelButtonTappedEvent -> {
                // Settings-page counterpart of the account-page delete-account events. It is kept
                // as a distinct class, so routing it to the account-page class would merge the two
                // screens' data.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        SettingsPageDeleteAccountCancelButtonTapped().eventType
                    )
                ) {
                    ampli.track(SettingsPageDeleteAccountCancelButtonTapped())
                }
            }

            is SettingsPageDeleteAccountContinueButtonTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        SettingsPageDeleteAccountContinueButtonTapped().eventType
                    )
                ) {
                    ampli.track(SettingsPageDeleteAccountContinueButtonTapped())
                }
            }

            is CalendarsAddCustomEventTappedEvent -> {
                // The four calendar custom-event branches send property-less events for the add
                // button, the dialog's add and cancel buttons, and the toggle.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CalendarsAddCustomEventTapped().eventType
                    )
                ) {
                    ampli.track(CalendarsAddCustomEventTapped())
                }
            }

            is CalendarsCustomEventDialogAddTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CalendarsCustomEventDialogAddTapped().eventType
                    )
                ) {
                    ampli.track(CalendarsCustomEventDialogAddTapped())
                }
            }

            is CalendarsCustomEventDialogCancelTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CalendarsCustomEventDialogCancelTapped().eventType
                    )
                ) {
                    ampli.track(CalendarsCustomEventDialogCancelTapped())
                }
            }

            is CalendarsCustomEventToggledEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CalendarsCustomEventToggled().eventType
                    )
                ) {
                    ampli.track(CalendarsCustomEventToggled())
                }
            }

            is CalendarsPDP18MonthClickEvent -> {
                // The tracking class is spelled CalendarsPDP18MonthClickEvent, while the Ampli
                // class is CalendarsPdp18MonthClick. The names differ in case, so they are paired
                // here by hand.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CalendarsPdp18MonthClick().eventType
                    )
                ) {
                    ampli.track(CalendarsPdp18MonthClick())
                }
            }

            is MyDealsSplashScreenDisplayedEvent -> {
                // The My Deals splash, templates, personalize and saved branches each forward only
                // event.dealId. The gate instance uses null because only its eventType matters.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        MyDealsSplashScreenDisplayed(null).eventType
                    )
                ) {
                    ampli.track(MyDealsSplashScreenDisplayed(event.dealId))
                }
            }

            is MyDealsDesignTemplatesPageDisplayedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        MyDealsDesignTemplatesPageDisplayed(null).eventType
                    )
                ) {
                    ampli.track(MyDealsDesignTemplatesPageDisplayed(event.dealId))
                }
            }

            is MyDealsPersonalizeCtaClickedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        MyDealsPersonalizeCtaClicked(null).eventType
                    )
                ) {
                    ampli.track(MyDealsPersonalizeCtaClicked(event.dealId))
                }
            }

            is MyDealsDieCutClickedEvent -> {
                // Both values are read into locals, but the constructor takes dealId first and
                // dieCutType second, which is the reverse of the order the locals are declared in.
                val dieCutType = event.dieCutType
                val dealId = event.dealId
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        MyDealsDieCutClicked(
                            dealId,
                            dieCutType
                        ).eventType
                    )
                ) {
                    ampli.track(MyDealsDieCutClicked(dealId, dieCutType))
                }
            }

            is MyDealsQuantityClickedEvent -> {
                // Quantity clicks send the deal id and the chosen quantity together. Both
                // placeholders in the gate instance are null.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        MyDealsQuantityClicked(null, null).eventType
                    )
                ) {
                    ampli.track(MyDealsQuantityClicked(event.dealId, event.quantity))
                }
            }

            is MyDealsProjectSavedClickedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        MyDealsProjectSavedClicked(null).eventType
                    )
                ) {
                    ampli.track(MyDealsProjectSavedClicked(event.dealId))
                }
            }

            is ImageUploadFailedEvent -> {
                // photoId and the network status object are captured first, so the log lines and
                // both FailedAlert instances use the same values.
                val photoId = event.photoId
                val netStatus = event.networkStatus
                // This log runs before the gate and the one inside the if runs after it. A "before
                // check" line with no following "after check" line shows that
                // sessionTimesCheckPass returned false and the failure was not sent.
                Log.i("AppTrackEventListener","ImageUploadFailedEvent = before check  $netStatus")
                // The Ampli class is FailedAlert, even though the tracking event is
                // ImageUploadFailedEvent. Its gate instance carries the photo id with nulls for
                // the two network fields.
                if (AmplitudeEventHelper.sessionTimesCheckPass(FailedAlert(photoId, null, null).eventType)) {
                    Log.i("AppTrackEventListener","ImageUploadFailedEvent = after check $netStatus")
                    // The network status object is split into two properties, networkType and
                    // isAvailable, placed after photoId in constructor order.
                    ampli.track(
                        FailedAlert(
                            photoId,
                            netStatus.networkType,
                            netStatus.isAvailable
                        )
                    )
                }
            }

            is PhotoSelectionSearchTappedEvent -> {
                val currentUpsellType = MDUpsellFrom.getWorkflow()
                val replaceMap = mutableMapOf<String, String?>(
                    "Keywords" to null,
                    "source" to "google Photo",
                    "workFlow" to currentUpsellType
                )
            }

            is PhotoSelectionAlbumPhotoCountEvent -> {
                // currentUpsellType is used only for the gate instance. The tracked instance calls
                // MDUpsellFrom.getWorkflow() again at the moment it is built.
                val count = event.photoCount
                // The workflow is read at handling time, not carried on the event, so it reflects
                // whatever MDUpsellFrom holds when the listener runs.
                val currentUpsellType = MDUpsellFrom.getWorkflow()
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        PhotoSelectionAlbumPhotoCount(
                            event.albumName, count,
                            currentUpsellType, event.albumType
                        ).eventType
                    )
                ) {
                    ampli.track(
                        PhotoSelectionAlbumPhotoCount(
                            event.albumName, count,
                            MDUpsellFrom.getWorkflow(), event.albumType
                        )
                    )
                }
            }

            is PhotoSelectionSelectBestPhotosCtaDisplayedEvent -> {
                // The workflow is read once and shared by the gate instance and the tracked
                // instance, together with the selected photo count.
                val currentUpsellType = MDUpsellFrom.getWorkflow()
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        PhotoSelectionSelectBestPhotosCtaDisplayed(
                            event.selectedPhotoCount,
                            currentUpsellType
                        ).eventType
                    )
                ) {
                    ampli.track(
                        PhotoSelectionSelectBestPhotosCtaDisplayed(
                            event.selectedPhotoCount,
                            currentUpsellType
                        )
                    )
                }
            }

            is PhotoSelectionSelectBestPhotosCtaClickedEvent -> {
                // Same as the displayed branch. The click event sends the selected photo count and
                // the workflow read once above.
                val currentUpsellType = MDUpsellFrom.getWorkflow()
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        PhotoSelectionSelectBestPhotosCtaClicked(
                            event.selectedPhotoCount,
                            currentUpsellType
                        ).eventType
                    )
                ) {
                    ampli.track(
                        PhotoSelectionSelectBestPhotosCtaClicked(
                            event.selectedPhotoCount,
                            currentUpsellType
                        )
                    )
                }
            }

            is BestPhotosLoadingPageDisplayedEvent -> {
                // The loading-page event's only property is the current workflow. The same value
                // builds the gate instance and the tracked instance.
                val currentUpsellType = MDUpsellFrom.getWorkflow()
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        BestPhotosLoadingPageDisplayed(currentUpsellType).eventType
                    )
                ) {
                    ampli.track(
                        BestPhotosLoadingPageDisplayed(
                            currentUpsellType
                        )
                    )
                }
            }

            is BestPhotosLoadingPageCancelClickedEvent -> {
                // The selected and total counts are passed directly from the event. Unlike the
                // neighbouring best-photos branches, no workflow is attached here.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        BestPhotosLoadingPageCancelClicked(
                            event.selectedCount,
                            event.totalCount
                        ).eventType
                    )
                ) {
                    ampli.track(
                        BestPhotosLoadingPageCancelClicked(
                            event.selectedCount,
                            event.totalCount
                        )
                    )
                }
            }

            is BestPhotosPhotoSelectionPageDisplayedEvent -> {
                // photoCount is converted to Double, so 12 photos are sent as 12.0, along with the
                // workflow read above.
                val currentUpsellType = MDUpsellFrom.getWorkflow()
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        BestPhotosPhotoSelectionPageDisplayed(
                            event.photoCount.toDouble(),
                            currentUpsellType
                        ).eventType
                    )
                ) {
                    ampli.track(
                        BestPhotosPhotoSelectionPageDisplayed(
                            event.photoCount.toDouble(),
                            currentUpsellType
                        )
                    )
                }
            }

            is BestPhotosSelectPhotosNextClickedEvent -> {
                // selectedPhotoCount is converted to Double while totalPhotoCount is passed as it
                // is, so the two counts reach the constructor in different forms.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        BestPhotosSelectPhotosNextClicked(
                            event.selectedPhotoCount.toDouble(),
                            event.totalPhotoCount
                        ).eventType
                    )
                ) {
                    ampli.track(
                        BestPhotosSelectPhotosNextClicked(
                            event.selectedPhotoCount.toDouble(),
                            event.totalPhotoCount
                        )
                    )
                }
            }

            is BestPhotosSelectPhotosCancelClickedEvent -> {
                // The cancel event sends the selected count as a Double and the workflow. A count
                // of 5 becomes 5.0.
                val currentUpsellType = MDUpsellFrom.getWorkflow()
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        BestPhotosSelectPhotosCancelClicked(
                            event.selectedPhotoCount.toDouble(),
                            currentUpsellType
                        ).eventType
                    )
                ) {
                    ampli.track(
                        BestPhotosSelectPhotosCancelClicked(
                            event.selectedPhotoCount.toDouble(),
                            currentUpsellType
                        )
                    )
                }
            }

            is BestPhotosSelectPhotosSelectAllClickedEvent -> {
                // type starts as null and is set only for two exact source strings, which decides
                // whether anything is sent.
                var type: BestPhotosSelectPhotosSelectAllClicked.Type? = null
                val source = event.photoSource
                // The comparisons are exact and case-sensitive: "deselect_all" maps to
                // DESELECT_ALL and "select_all" maps to SELECT_ALL. "Select_All", an empty source
                // or a null source leaves type null.
                if (source == "deselect_all") {
                    type = BestPhotosSelectPhotosSelectAllClicked.Type.DESELECT_ALL
                } else if (source == "select_all") {
                    type = BestPhotosSelectPhotosSelectAllClicked.Type.SELECT_ALL
                }
                // When type is null, the event is dropped before sessionTimesCheckPass is called,
                // so unrecognised sources never reach the gate.
                if (type != null) {
                    if (AmplitudeEventHelper.sessionTimesCheckPass(
                            BestPhotosSelectPhotosSelectAllClicked(type)
                                .eventType
                        )
                    ) {
                        ampli.track(
                            BestPhotosSelectPhotosSelectAllClicked(
                                type
                            )
                        )
                    }
                }
            }

            is CustomMessageBackTappedEvent -> {
                // The seven custom-message branches below send property-less events for back,
                // design, entry, real-script, font, add-to-order and text taps.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CustomMessageBackTapped().eventType
                    )
                ) {
                    ampli.track(CustomMessageBackTapped())
                }
            }

            is CustomMessageDesignTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CustomMessageDesignTapped().eventType
                    )
                ) {
                    ampli.track(CustomMessageDesignTapped())
                }
            }

            is CustomMessageEntryTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CustomMessageEntryTapped().eventType
                    )
                ) {
                    ampli.track(CustomMessageEntryTapped())
                }
            }

            is CustomMessageRealscriptTappedEvent -> {
                // The tracking class and the Ampli class share the spelling Realscript, which
                // keeps the pairing visible by name.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CustomMessageRealscriptTapped().eventType
                    )
                ) {
                    ampli.track(CustomMessageRealscriptTapped())
                }
            }

            is CustomMessageFontTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CustomMessageFontTapped().eventType
                    )
                ) {
                    ampli.track(CustomMessageFontTapped())
                }
            }

            is CustomMessageAddtoOrderTappedEvent -> {
                // AddtoOrder, with a lower-case "to", matches the spelling of both the tracking
                // class and the Ampli class.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CustomMessageAddtoOrderTapped().eventType
                    )
                ) {
                    ampli.track(CustomMessageAddtoOrderTapped())
                }
            }

            is CustomMessageTextTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        CustomMessageTextTapped().eventType
                    )
                ) {
                    ampli.track(CustomMessageTextTapped())
                }
            }

            is InstantbookPcuDisplayedEvent -> {
                // A null productId is replaced with an empty string in both the gate instance and
                // the tracked instance, so a missing id is sent as "" and not as null.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        InstantbookPcuDisplayed(event.productId ?: "").eventType
                    )
                ) {
                    ampli.track(InstantbookPcuDisplayed(event.productId ?: ""))
                }
            }

            is InstantbookPcuTappedEvent -> {
                // The tapped event applies the same null-to-empty-string replacement to productId
                // as the displayed event above.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        InstantbookPcuTapped(event.productId ?: "").eventType
                    )
                ) {
                    ampli.track(InstantbookPcuTapped(event.productId ?: ""))
                }
            }

            is InstantbookPreviewDisplayedEvent -> {
                // previewId gets the same elvis replacement, so a preview with no id is still sent
                // with an empty string.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        InstantbookPreviewDisplayed(event.previewId ?: "").eventType
                    )
                ) {
                    ampli.track(InstantbookPreviewDisplayed(event.previewId ?: ""))
                }
            }

            is InstantbookPreviewCtaTappedEvent -> {
                // The CTA text defaults to an empty string when null, matching the other
                // instant-book branches.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        InstantbookPreviewCtaTapped(event.ctaText ?: "").eventType
                    )
                ) {
                    ampli.track(InstantbookPreviewCtaTapped(event.ctaText ?: ""))
                }
            }

            is PhotoSelectionLocalPermissionsEvent -> {
                // The raw permission status from the event is compared against the Ampli enum
                // below instead of being passed straight through.
                val type =
                    event.permissionStatus

                // Looks for the AuthorityScope constant whose value equals the status. find
                // returns the first match, or null when no constant has that value.
                val state = PhotoSelectionLocalPermissions.AuthorityScope.values()
                    .find { it.value == type }

                // With no matching constant, the let block is skipped, so neither the gate nor
                // track is called for an unrecognised status.
                state?.let {
                    if (AmplitudeEventHelper.sessionTimesCheckPass(
                            PhotoSelectionLocalPermissions(it).eventType
                        )) {
                        ampli.track(PhotoSelectionLocalPermissions(it))
                    }
                }
            }

            is PhotoSelectionLocalPermissionsUpdatedEvent -> {
                val type =
                    event.permissionStatus

                // The updated event uses its own AuthorityScope enum, so a status must match that
                // enum's values independently of the one above.
                val state = PhotoSelectionLocalPermissionsUpdated.AuthorityScope.values()
                    .find { it.value == type }

                // As above, a status that matches none of the updated enum's values is dropped
                // silently.
                state?.let {
                    if (AmplitudeEventHelper.sessionTimesCheckPass(
                            PhotoSelectionLocalPermissionsUpdated(it).eventType
                        )) {
                        ampli.track(PhotoSelectionLocalPermissionsUpdated(it))
                    }
                }
            }

            is RecentPhotosOverlayDisplayedEvent -> {
                // The recent-photos overlay displayed and clicked branches send property-less
                // events.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        RecentPhotosOverlayDisplayed().eventType
                    )
                ) {
                    ampli.track(RecentPhotosOverlayDisplayed())
                }
            }

            is RecentPhotosOverlayClickedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        RecentPhotosOverlayClicked().eventType
                    )
                ) {
                    ampli.track(RecentPhotosOverlayClicked())
                }
            }

            is ChatGrabberSwipedEvent -> {
                // The four chat branches, for grabber swipe, close tap, icon swipe and icon tap,
                // send property-less events and differ only in the Ampli class used.
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        ChatGrabberSwiped().eventType
                    )
                ) {
                    ampli.track(ChatGrabberSwiped())
                }
            }
            is ChatCloseTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        ChatCloseTapped().eventType
                    )
                ) {
                    ampli.track(ChatCloseTapped())
                }
            }
            is ChatIconSwipedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        ChatIconSwiped().eventType
                    )
                ) {
                    ampli.track(ChatIconSwiped())
                }
            }
            is ChatIconTappedEvent -> {
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        ChatIconTapped().eventType
                    )
                ) {
                    ampli.track(ChatIconTapped())
                }
            }
            is ImageResolutionWarningDisplayedEvent -> {
                // photoId is captured once, so the warning's gate instance and tracked instance
                // carry the same id.
                val photoId = event.photoId
                if (AmplitudeEventHelper.sessionTimesCheckPass(
                        ImageResolutionWarningDisplayed(photoId).eventType
                    )
                ) {
                    ampli.track(ImageResolutionWarningDisplayed(photoId))
                }
            }
        }
    }
    companion object {
    }
}
