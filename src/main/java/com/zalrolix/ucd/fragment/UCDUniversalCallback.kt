/*
 * Adapts UCDUniversalDesignFragment to a three-argument callback whose meaning is fixed by kind.
 * Kind 0 binds an edited photo, kind 1 switches the sub-template by caption, and kind 2 replaces
 * the selected photo and sub-template. Every other kind performs a full page switch: it may offer
 * to copy a logo onto a new panel, saves the current design, then either reloads a new item or
 * updates the preview and page-specific layout. Each branch casts p1 to p3 to its own types, so
 * arguments of the wrong type throw ClassCastException.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.utils.isCalendarProduct
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.getTabName
import com.zalrolix.ucd.utils.isAcrylic
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.ucd.utils.isUniversalProduct
import kotlinx.coroutines.launch

class UCDUniversalCallback(
    val fragment: UCDUniversalDesignFragment,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val photo = p1 as PhotoObject?
                val toEditMode = p2 as Boolean
                val type = p3 as Int
                // On acrylic products, photo types 2 and 1 go through UpdateEditPhoto with a photo
                // object callback instead of being bound onto the view directly. Every other
                // case binds straight to ucdView, and does nothing if ucdDesignView or ucdView is
                // null.
                if (isAcrylic(fragment.viewModel.fullDataFlow.value?.ucdConfigurations) && listOf(2, 1).contains(type)) {
                    fragment.viewModel.viewModelScope.launch { UpdateEditPhoto(fragment.viewModel, photo, UcdPhotoObjectCallback(fragment, photo, 0)).run() }
                } else {
                    fragment.ucdDesignView?.ucdView?.bindPhoto(photo, toEditMode, type)
                }
            }


            1 -> {
                val index = p1 as Int
                val enable = p2 as Boolean
                val caption = p3 as String

                // Editing state is reset before the preview flag and sub-template change, so no
                // edit carries over to the newly selected caption.
                fragment.resetEditState()
                fragment.ucdDesignView?.setPreViewStatus(enable)
                fragment.viewModel.updateCurrentSubTemplateByCaption(index, caption, enable)
            }


            2 -> {
                val subTemplate = p1 as UCDSubTemplate?
                val oldPhoto = p2 as PhotoObject?
                val newPhoto = p3 as PhotoObject?
                fragment.viewModel.setSelectedPhoto(newPhoto)
                fragment.viewModel.updateSubTemplate(subTemplate)
            }

            else -> {
                val index = p1 as Int
                val enable = p2 as Boolean
                val caption = p3 as String

                // Any edit on the current page is stopped before the page changes.
                fragment.ucdDesignView?.stopEditing()
                val configurations = fragment.viewModel.repository.getUcdConfigurations()
                //check if need apply logo to new panel which still on sample stage
                val isUniversalProduct = isUniversalProduct(fragment.viewModel.repository.getUcdConfigurations())
                // The logo prompt applies only to universal products whose target panel, found by
                // caption, has at least one asset that is still a sample photo.
                if (isUniversalProduct) {
                    val fullData = fragment.viewModel.fullDataFlow.value
                    val newSub = fullData?.ucdTemplate?.subTemplates?.find { it.caption == caption }
                    val assets = newSub?.assetObjects
                    if (newSub != null && assets != null && assets.isNotEmpty()) {
                        val shouldShowNoticeDialog =
                            assets.any { it.isSamplePhoto(configurations) }
                        if (shouldShowNoticeDialog) {
                            val fullData = fragment.viewModel.fullDataFlow.value
                            val logTag = fragment.logTag
                            val act = fragment.activity
                            if (act != null && fullData != null) {
                                // Searches every other sub-template for the first asset that is
                                // not a sample photo; that asset is passed to PhotoSelectActions
                                // as the source to apply if the user says yes. If none exists,
                                // there is nothing to copy and only a warning is logged.
                                val firstAssetWithPhoto = fullData.ucdTemplate?.subTemplates
                                    ?.filter { it.id != newSub.id }
                                    ?.flatMap { it.assetObjects ?: emptyList() }
                                    ?.find { !it.isSamplePhoto(fullData.ucdConfigurations) }
                                if (firstAssetWithPhoto == null) {
                                    Log.w(logTag, "showApplyLogoAlert, firstAssetWithPhoto is null, return")
                                } else {
                                    val title = ResHelper.getString(R.string.ucd_confirm)
                                    val tabName = getTabName(newSub, fullData.ucdConfigurations)
                                    // The message format string receives the tab name of the
                                    // target panel as its argument.
                                    val body = ResHelper.getString(R.string.ucd_apply_logo_message_with_caption).format(tabName)
                                    val confirmText = ResHelper.getString(R.string.TXT_YES)
                                    val skipText = ResHelper.getString(R.string.TXT_NO)
                                    // Tapping outside does not dismiss this dialog, so the user
                                    // must answer yes or no.
                                    UcdDialogFactory.showNormalDialog(
                                        act,
                                        title,
                                        body,
                                        canceledOnTouchOutside = false,
                                        txtNoThanks = skipText,
                                        txtYes = confirmText,
                                        onYes = PhotoSelectActions(newSub, fullData, fragment, firstAssetWithPhoto),
                                    )
                                }
                            } else {
                                Log.w(logTag, "showApplyLogoAlert, act or newSub or fullData is null, return")
                            }
                        }
                    }
                }
                // Stocking products keep one item per page. The current item is saved to XML, and
                // the caption switch is recorded. Then the item id at the same index in itemIdList
                // is loaded as a fresh custom template, and the result goes to
                // UCDFragmentResultCallback kind 5. The index must be within itemIdList, or the
                // lookup throws.
                if (fragment.viewModel.isStockingProduct()) {
                    fragment.viewModel.saveToXmlFile(fragment.itemId)
                    fragment.viewModel.updateCurrentSubTemplateByCaption(
                        index,
                        caption,
                        enable
                    )
                    val itemId = fragment.itemIdList[index]
                    // Trigger new design load
                    fragment.viewModel.initTemplate(
                        itemId,
                        initCustom = true,
                        callback = UCDFragmentResultCallback(fragment, 5)
                    )
                } else {
                    // Other products stay on one item: the design is auto-saved with its selection
                    // source, and the page switch is applied to the preview, the view model and
                    // the design view.
                    fragment.viewModel.autoSaveToXmlFile(
                        fragment.itemId,
                        selectSource = fragment.from
                    )

                    fragment.ucdDesignView?.setPreViewStatus(enable)
                    // A page in preview mode never sets pendingFlag; otherwise it is set only for
                    // card or universal products.
                    fragment.pendingFlag =
                        if (enable) false else fragment.isCardOrUniversalProduct()
                    fragment.viewModel.updateCurrentSubTemplateByCaption(
                        index,
                        caption,
                        enable
                    )
                    fragment.designView?.setPreViewStatus(enable)
                    // On folder cards, any caption containing "inside" shows the swipe-to-edit
                    // hint. If no panel caption contains "top", the hint's top is pinned below the
                    // page title. Otherwise its bottom is pinned above the edit design. Cloning
                    // the root layout first keeps every other constraint as it is.
                    if (isFolderCardProduct(fragment.viewModel.fullDataFlow.value)
                        && caption.contains("inside")
                    ) {
                        fragment.binding.tvSwipeEdit.visibility = View.VISIBLE
                        val set = ConstraintSet()
                        set.clone(fragment.binding.rootView)
                        val findTopPage = fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.panels?.firstOrNull { it.caption?.contains("top") == true }
                        if (findTopPage == null) {
                            set.connect(
                                R.id.tv_swipe_edit,
                                ConstraintSet.TOP,
                                R.id.v_page_title,
                                ConstraintSet.BOTTOM,
                                0
                            )
                        } else {
                            set.connect(
                                R.id.tv_swipe_edit,
                                ConstraintSet.BOTTOM,
                                R.id.edit_design,
                                ConstraintSet.TOP
                            )
                        }
                        set.applyTo(fragment.binding.rootView)
                    } else {
                        fragment.binding.tvSwipeEdit.visibility = View.GONE
                    }
                    // Calendar pages toggle the side views and shift the container by its own height plus half the design
                    if (fragment.viewModel.fullDataFlow.value?.ucdConfigurations.isCalendarProduct()) {
                        val params = fragment.binding.calendarContainer.layoutParams as? ConstraintLayout.LayoutParams
                        when (index) {
                            0 -> {
                                fragment.binding.calendarFooterView.visibility = View.GONE
                                fragment.binding.calendarHeaderView.visibility = View.VISIBLE
                                if (params != null) {
                                    val halfDesignHeight = fragment.binding.designLayout.measuredHeight / 2
                                    params.topMargin = -(fragment.binding.calendarContainer.measuredHeight + halfDesignHeight)
                                }
                            }
                            1 -> {
                                fragment.binding.calendarHeaderView.visibility = View.GONE
                                fragment.binding.calendarFooterView.visibility = View.VISIBLE
                                if (params != null) {
                                    val halfDesignHeight = fragment.binding.designLayout.measuredHeight / 2
                                    params.topMargin = -(fragment.binding.calendarContainer.measuredHeight + halfDesignHeight)
                                }
                            }
                            else -> {
                                fragment.binding.calendarHeaderView.visibility = View.VISIBLE
                                fragment.binding.calendarFooterView.visibility = View.VISIBLE
                                params?.topMargin = 0
                            }
                        }
                        // The params are assigned back so that the margin change is applied to the
                        // container.
                        fragment.binding.calendarContainer.layoutParams = params
                    }
                }
                // The page title indicator follows the new index on every path of this branch,
                // including the stocking reload.
                fragment.binding.vPageTitle.setCurrentIndex(index)
            }
        }

    }
}
