/*
 * A list item that hosts a BaseUCDView and handles binding and selecting its text, photo and asset
 * content, showing its borders, and reacting to non-data UI state. Only isDraggable and
 * hideSampleLogo have default bodies; hideSampleLogo works through the sub template state of
 * getCurrentBaseUCDView.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate

interface IUCDListItem {

    fun getSubTemplate(): UCDSubTemplate?

    fun getCurrentBaseUCDView(): BaseUCDView?

    fun bindAssets(assets: AssetsObject)

    fun bindText(holder: TextObject)

    fun setSelectedText(selectHolder: TextObject?)

    fun getSelectTextObject(): TextObject?

    fun bindPhoto(photoObject: PhotoObject?, alter: Boolean, selectIndex: Int)

    fun setSelectedPhoto(selectHolder: PhotoObject)

    /** 是否允许在子View上长按后执行拖动事件，默认不允许 */
    fun isDraggable(): Boolean = false

    fun setRaster(raster: IRaster)

    fun showBorders()

    fun hideBorders()

    fun hasTextBorder(): Boolean

    fun getTextBorder(): UCDTextBorderView?

    fun hasPhotoBorder(): Boolean

    fun getPhotoBorder(): UCDBorderView?

    fun updateBorders()

    fun selectText(textObject: TextObject)

    fun selectPhoto(currentImageObject: PhotoObject)

    fun bindNonDataState(state: UCDNonDataUIState)

    fun recycle()

    fun resetSelection()

    fun clearSelection()

    fun hasSelection(): Boolean

    fun isPhotoSelected(): Boolean

    /** 图片缩放平移会触发该事件 */
    fun onTransformChanged(scale: Float, offsetX: Float, offsetY: Float)

    fun unselect()

    fun updateNonDataState(uiState: UCDNonDataUIState?)

    /** Takes the sample logos off the page shown (the customer added a logo of their own). */
    fun hideSampleLogo() {
        // Does nothing when there is no current view or it has no sub template state.
        val view = getCurrentBaseUCDView() ?: return
        val template = view.subTemplateUIState ?: return
        // Replaces the state with a copy without sample logos; a null asset list stays null.
        // updateBorders then refreshes the borders for the changed state.
        view.subTemplateUIState = template.copy(assetObjects = template.assetObjects?.filterNot { it.checkIsSampleLogo() })
        view.updateBorders()
    }
}
