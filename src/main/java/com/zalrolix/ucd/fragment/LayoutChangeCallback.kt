/*
 * Handles page, sub-template and photo events for a design fragment, each as a three-argument
 * function whose argument types depend on kind. Page selection saves the current item, moves the
 * view model to the chosen caption and position, and then adjusts the swipe hint, calendar header
 * and page indicator. The view changes read measured sizes and configuration from the fragment's
 * binding and view model when the call runs.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.isFolderCardProduct

/**
 * Three-argument callbacks for [UCDDesignFragment].
 *
 * kind: 0 = page selected  → (position: Int, isPreView: Boolean, caption: String)
 *       1 = page selected after refreshing the design view → (position: Int, isPreView: Boolean, caption: String)
 *       2 = sub-template changed → (subTemplate, photo, selectedPhoto)
 *       other = photo change forwarded to the design view's list item → (photo, enabled, index)
 */
class LayoutChangeCallback(
    val fragment: UCDDesignFragment,
    val kind: Int
) : (Any?, Any?, Any?) -> Unit {
    /**
     * Each branch casts its arguments to the types it expects, so an argument of the wrong type
     * throws ClassCastException.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?) {
        with(fragment) {
            when (kind) {
                0 -> {
                    val position = arg1 as Int
                    val isPreView = arg2 as Boolean
                    val caption = arg3 as String
                    // Editing stops and the selected photo is cleared before any save, so the old
                    // page is saved without an active edit.
                    designView?.stopEditing()
                    viewModel.setSelectedPhoto(null)
                    if (viewModel.isStockingProduct()) {
                        // Stocking product, switch design (caption).
                        viewModel.saveToXmlFile(itemId)
                        viewModel.updateCurrentSubTemplateByCaption(position, caption, isPreView)
                        // Throws IndexOutOfBoundsException if position lies outside itemIdList.
                        val itemId = itemIdList[position]
                        viewModel.initTemplate(itemId, false, UCDDesignFragmentActionHandler(this, 10))
                    } else {
                        viewModel.autoSaveToXmlFile(itemId, from)
                        designView?.setPreViewStatus(isPreView)
                        // pendingFlag is true only outside preview and only for card or universal
                        // products.
                        pendingFlag = !isPreView && isCardOrUniversalProduct()
                        viewModel.updateCurrentSubTemplateByCaption(position, caption, isPreView)
                        binding.functionBar.setPreviewMode(isPreView)
                        // The caption check is case-sensitive, so a caption containing "Inside"
                        // hides the hint.
                        if (isFolderCardProduct(viewModel.fullDataFlow.value) && caption.contains("inside")) {
                            binding.tvSwipeEdit.setVisibility(View.VISIBLE)
                            // Cloning copies the layout's current constraints, so only the swipe
                            // hint's anchor is changed when the set is applied.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(binding.clContent)
                            // Panels with a null caption never match.
                            val panel = viewModel.fullDataFlow.value?.ucdConfigurations?.panels
                                ?.firstOrNull { it.caption?.contains("top") == true }
                            if (panel == null) {
                                constraintSet.connect(R.id.tv_swipe_edit, ConstraintSet.TOP, R.id.v_page_title, ConstraintSet.BOTTOM, 0)
                            } else {
                                constraintSet.connect(R.id.tv_swipe_edit, ConstraintSet.BOTTOM, R.id.edit_design, ConstraintSet.TOP)
                            }
                            constraintSet.applyTo(binding.clContent)
                        } else {
                            binding.tvSwipeEdit.setVisibility(View.GONE)
                        }
                        if (viewModel.fullDataFlow.value?.ucdConfigurations?.isCalendarProduct() == true) {
                            val params = binding.calendarHeader.layoutParams as? ConstraintLayout.LayoutParams
                            when (position) {
                                0 -> {
                                    binding.btnPrev.setVisibility(View.GONE)
                                    binding.btnNext.setVisibility(View.VISIBLE)
                                    // With a design area measuring 800 and a header measuring 100,
                                    // topMargin becomes -(400 + 100) = -500; before layout both
                                    // heights are 0, which gives 0.
                                    params?.topMargin = -(binding.designArea.measuredHeight / 2 + binding.calendarHeader.measuredHeight)
                                }
                                1 -> {
                                    binding.btnNext.setVisibility(View.GONE)
                                    binding.btnPrev.setVisibility(View.VISIBLE)
                                    params?.topMargin = -(binding.designArea.measuredHeight / 2 + binding.calendarHeader.measuredHeight)
                                }
                                else -> {
                                    binding.btnNext.setVisibility(View.VISIBLE)
                                    binding.btnPrev.setVisibility(View.VISIBLE)
                                    // Any position other than 0 or 1 shows both buttons and clears
                                    // the negative margin.
                                    params?.topMargin = 0
                                }
                            }
                            binding.calendarHeader.setLayoutParams(params)
                        }
                    }
                    // The indicator is updated on both the stocking and the normal path.
                    binding.pageIndicator.setCurrentIndex(position)
                }
                1 -> {
                    val position = arg1 as Int
                    val isPreView = arg2 as Boolean
                    val caption = arg3 as String
                    // The design view is refreshed before the preview state and caption are set.
                    refreshDesignView(true)
                    designView?.setPreViewStatus(isPreView)
                    viewModel.updateCurrentSubTemplateByCaption(position, caption, isPreView)
                }
                2 -> {
                    val subTemplate = arg1 as UCDSubTemplate
                    val photo = arg2 as PhotoObject?
                    val selectedPhoto = arg3 as PhotoObject?
                    viewModel.setSelectedPhoto(selectedPhoto)
                    viewModel.updateSubTemplate(subTemplate)
                }
                else -> {
                    val photoObject = arg1 as PhotoObject
                    val enabled = arg2 as Boolean
                    val index = arg3 as Int
                    // Nothing is bound when designView or its ucdView is null.
                    designView?.ucdView?.bindPhoto(photoObject, enabled, index)
                }
            }
        }
    }
}
