/*
 * Applies each combined UI state and full-data pair to the fragment's screen. It marks the design
 * view attached once configurations exist, then stops early while the fragment is hidden.
 * Otherwise it resets the pending hint on a new template id and creates or re-parents the design
 * view into designLayout. It sets the folded overlay for folder cards, then either requests a new
 * zoom level or re-initialises the design view when state changed. It ends by refreshing menus,
 * title, arrows, CTA, tracking and AI sticker routing through fragment methods.
 */
package com.zalrolix.ucd.fragment

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.event.RequestGoToAIStickerFragmentEvent
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.pelvobex.corelib.model.FoldedOverlayInfo
import org.greenrobot.eventbus.EventBus

class UcdViewStateCollector(
    private val fragment: UCDUniversalDesignFragment,
    private val view: View
) {
    fun collect(uiState: UCDViewModelUIState, fullData: UCDFullData?) {
        Log.d(fragment.logTag, "viewModel_state: onCollect viewModel = ${fragment.viewModel.hashCode()} ")
        Log.d(fragment.logTag, "currentSubTemplate = ${uiState.currentSubTemplate}")
        // This reads the flow's current value rather than the fullData argument, and
        // designViewAttached keeps the hint from being shown again on later emissions.
        if (!fragment.designViewAttached) {
            fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.let {
                fragment.designViewAttached = true
                fragment.updateHintVisibility(true)
            }
        }
        // The attach check above still runs while hidden, but everything below is skipped,
        // including storing the template.
        if (fragment.isHidden) {
            Log.w(fragment.logTag, "fragment is hidden, we don't refresh ui")
            return
        }
        // A change to a non-empty item id recomputes pendingFlag and the hint visibility. A change
        // to a null or empty id leaves them as they are.
        if (fragment.template?.itemId != fullData?.ucdTemplate?.itemId) {
            if (!fullData?.ucdTemplate?.itemId.isNullOrEmpty()) {
                fragment.pendingFlag = fragment.isCardOrUniversalProduct()
                fragment.binding.hintView
                    .visibility = if (fragment.pendingFlag) View.VISIBLE else View.GONE
            }
        }
        fragment.template = fullData?.ucdTemplate
        val template = fullData?.ucdTemplate?.subTemplates?.firstOrNull()
        // The scale comes from the first sub-template, or from null when there are none.
        val newScale = fragment.calculateDesignScale(template)
        UCDProduct.getProduct(fullData?.ucdConfigurations?.productTypeId)
        fullData?.ucdConfigurations?.cartId.toString()
        // The design view is created once, and its first state already carries the new scale.
        if (fragment.ucdDesignView == null) {
            val newUiState = uiState.copy(clientScale = newScale)
            fragment.initDesignView(view, newUiState)
        }
        val parent = fragment.ucdDesignView?.parent
        // A view that already has a parent makes addView throw, so the view is first removed from
        // any parent other than designLayout.
        if (parent is ViewGroup && fragment.ucdDesignView?.parent != fragment.binding.designLayout) {
            parent.removeView(fragment.ucdDesignView)
        }
        if (fragment.ucdDesignView?.parent == null && fragment.ucdDesignView != null) {
            fragment.binding.designLayout.addView(fragment.ucdDesignView)
        }
        if (fullData.isFolderCardProduct()) {
            val foldedOverlayGson = Gson()
            // When the argument is missing or parses to null, the overlay list is empty and the
            // view model gets null.
            val foldedOverlayConfig = fragment.arguments?.getString(UcdPdpFragment.EXTRA_FOLDED_OVERLAY_CONFIG) ?: ""
            val foldedOverlayInfoList = foldedOverlayGson.fromJson(
                    foldedOverlayConfig,
                    Array<FoldedOverlayInfo>::class.java
                )?.toList() ?: listOf()
            // A panel counts as the top panel when its caption contains "top", matched
            // case-sensitively.
            val topSubTemplate = fullData?.ucdConfigurations?.panels?.find { it.caption?.contains("top") == true }
            // Landscape overlay when the card has a top panel, portrait otherwise
            fragment.viewModel.setFoldedOverlayInfo(
                if (topSubTemplate == null) {
                    foldedOverlayInfoList.firstOrNull { it.orientType == "Portrait" }
                } else {
                    foldedOverlayInfoList.firstOrNull { it.orientType == "Landscape" }
                }
            )
        }
        // When the scale differs, this pass only requests the new zoom level and does not call
        // initView. Otherwise, initView runs only when the state or data differ from what the
        // design view holds, with bounds set to maxWidth by maxHeight.
        if (newScale != uiState.clientScale) {
            fragment.viewModel.setZoomLevel(newScale)
        } else if (uiState != fragment.ucdDesignView?.uiState || fullData != fragment.ucdDesignView?.ucdFullData) {
            fragment.ucdDesignView?.initView(
                uiState,
                fullData,
                UCDEditorInitParam(maxBounds = RectF(0f, 0f, fragment.maxWidth.toFloat(), fragment.maxHeight.toFloat())),
                fragment.viewModel.nonDataStateFlow.value
            )
        }
        fragment.refreshEditMenus()
        fragment.updateCalendarButtons()
        // The title is reset only when neither swipe arrow is VISIBLE.
        if (fragment.binding.ivArrowLeft.visibility != View.VISIBLE && fragment.binding.ivArrowRight.visibility != View.VISIBLE) {
            fragment.updateTitle(fragment.currentSubTemplateIndex, null)
        }
        fragment.updateSwipeArrows(fragment.currentSubTemplateIndex)
        if (!fragment.designerViewed) {
            fragment.trackDesignerViewed()
        }
        fragment.initCTA()
        // viewReady limits this step to the first emission whose configuration flags support AI
        // stickers.
        if (!fragment.viewReady && fullData != null && fullData.ucdConfigurations?.flags?.supportAiSticker() == true) {
            fragment.viewReady = true
            // "cart" is matched ignoring case: that entry loads cartoon photos, and any other
            // entry posts an event asking to open the AI sticker fragment.
            if (fragment.from.equals("cart", true)) {
                fragment.viewModel.getAICartoonPhotos()
            } else {
                val bus = EventBus.getDefault()
                fullData.ucdConfigurations?.itemId
                fullData.ucdConfigurations?.itemDir
                fullData.ucdConfigurations?.photoDir
                bus.post(RequestGoToAIStickerFragmentEvent())
            }
        }
        fragment.initShipOptionHintText()
    }
}
