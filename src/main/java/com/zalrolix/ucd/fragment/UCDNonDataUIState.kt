package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject

/**
 * Every field defaults to null or false, so UCDNonDataUIState() means nothing is focused and no
 * menu is shown.
 */
data class  UCDNonDataUIState(
    val currentFocusedAssetObject: AssetsObject? = null,
    val currentFocusedRasterObject: IRaster? = null,
    val currentFocusedPhotoObject: PhotoObject? = null,
    val currentFocusedTextObject: TextObject? = null,
    val showEditLogoMenu: Boolean = false,
    val isShowQRCodeMenu: Boolean? = false,
    /** After a photo goes into this slot, the focus moves on to the next empty one. */
    val focusNextPhotoObject: PhotoObject? = null,
    /** Whether the edit panel is open; null when it was never told. */
    val isPanelExpanded: Boolean? = null,
)
