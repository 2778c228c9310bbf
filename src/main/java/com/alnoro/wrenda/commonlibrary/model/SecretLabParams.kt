/*
 * Namespace for two immutable flag sets used by a debug screen. Both are plain data classes with
 * no behaviour of their own.
 */
package com.alnoro.wrenda.commonlibrary.model

/**
 * Only groups the nested types and holds no state itself.
 */
class SecretLabParams {
    /**
     * Display toggles. Only showOverlayUrl, showFaceRectOption, showAddressDebugDialog and
     * showPayScreenshot must be given. Every other flag defaults to false.
     */
    data class ShowHideParams(
        val showOverlayUrl: Boolean,
        val showFaceRectOption: Boolean,
        val textViewBorder: Boolean = false,
        val rasterAreaBorder: Boolean = false,
        val templateId: Boolean = false,
        val selfServiceErrorCode: Boolean = false,
        val showAddressDebugDialog: Boolean,
        val showPayScreenshot: Boolean,
        val showTemplateDesc: Boolean = false,
        val showTemplateFilter: Boolean = false,
        val showSmartAlbumDebugInfo: Boolean = false,
        val showBestPhotoDebugInfo: Boolean = false
    )

    /**
     * Action switches. The three strings are nullable, but syncDeviceId has no default, so callers
     * must pass it even when it is null.
     */
    data class OtherActionParams(
        val disableCCLuhnTest: Boolean,
        val trackingPurchaseLog: Boolean,
        val clearTemplates: Boolean,
        val disableSmartyStreetFeature: Boolean,
        val disableBraintree: Boolean,
        val skipAutoSending: Boolean,
        val testIP: String? = null,
        val trackEventAccelerator: Boolean,
        val enforcePasswordLogin: Boolean,
        val syncDeviceId: String?,
        val referrer: String? = null,
        val enforceSchnorrerUpsell: Boolean = false
    )
}
