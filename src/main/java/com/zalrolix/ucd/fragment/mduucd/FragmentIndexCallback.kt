/*
 * Wraps one of many actions on an MDDesignerFragment as a no-argument function, so one class can
 * serve as many different callbacks, with the integer given at construction choosing the branch on
 * every invoke. Most branches forward to the fragment, its view model or its AI photo view model
 * and return Unit. Action 11 is the only one that returns a value, a UucdViewModelFactory built
 * from the fragment's arguments. Any action outside 0 to 18 falls to a branch that logs a tracking
 * event and shows upload progress again.
 */
package com.zalrolix.ucd.fragment.mduucd

import android.view.View
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.DesignerClick
import com.zalrolix.fpa.common.FPATrackHelper
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.view.UCDDesignView

/**
 * The action is fixed for the life of the instance, so each object repeats one behaviour; the
 * return type is Any only so that action 11 can hand back its factory.
 */
class FragmentIndexCallback(private val fragment: MDDesignerFragment, private val action: Int) :
    () -> Any {
    override fun invoke(): Any {
        when (action) {
            0 -> {
                // Action 0 passes false and true, while actions 1 and 12 pass only true; action 12
                // does the same as 1 without the tracking event.
                fragment.doAddPhoto(false, true)
                return Unit
            }
            
            1 -> {
                // The event is sent before doAddPhoto, so it is recorded whatever that call then
                // does.
                FPATrackHelper.trackDesignerClick(DesignerClick.REPLACE_PHOTO)
                
                fragment.doAddPhoto(true)
                return Unit
            }
            
            2 -> {
                // Redo and undo on the AI photo view model take the current configurations and may
                // return null, in which case nothing is applied and the fragment keeps its state.
                val redoDesign = fragment.aiPhotoViewModel().redo(fragment.configurations)
                if (redoDesign != null) {
                    fragment.applyAIPhotoItem(redoDesign)
                }
                return Unit
            }
            
            3 -> {
                val undoDesign = fragment.aiPhotoViewModel().undo(fragment.configurations)
                if (undoDesign != null) {
                    fragment.applyAIPhotoItem(undoDesign)
                }
                return Unit
            }
            
            4 -> {
                // GONE also frees the layout space the zoom view took, unlike INVISIBLE.
                fragment.zoomComposeView.visibility = View.GONE
                return Unit
            }
            
            5 -> {
                fragment.closeDesigner(true)
                return Unit
            }
            
            6 -> {
                // Actions 6 and 7 work on the main view model's history, apart from the AI photo
                // history that actions 2 and 3 use.
                fragment.viewModel.undo()
                return Unit
            }
            
            7 -> {
                fragment.viewModel.redo()
                return Unit
            }
            
            8 -> {
                val q: UCDDesignView? = fragment.designView
                // While the design view animates the tap is ignored; a null design view counts as
                // not animating, so the panel still closes.
                if (q != null && q.isAnimating) {
                    return Unit
                } else {
                    fragment.showEditPanel(false)
                    return Unit
                }
            }
            
            9 -> {
                // Loading is finished only when the current template's first sub template already
                // has photo objects; if any link in that chain is null, nothing changes and the
                // loading flag stays set.
                var firstSubTemplate: UCDSubTemplate? = null
                val ucdTemplate = fragment.viewModel.repository.currentTemplate()
                if (ucdTemplate != null) {
                    val subTemplates = ucdTemplate.subTemplates
                    if (subTemplates != null) {
                        firstSubTemplate = subTemplates.firstOrNull()
                        if (firstSubTemplate != null && firstSubTemplate.photoObjects != null) {
                            // The flag is cleared before onTemplateLoaded runs, so that call
                            // already sees loading as done.
                            fragment.isTemplateLoading = false
                            fragment.onTemplateLoaded()
                            // The progress stays on screen while any photo task is pending.
                            if (fragment.pendingPhotoTasks.isEmpty()) {
                                fragment.hideProgress()
                            }
                        }
                    }
                }
                return Unit
            }
            
            10 -> {
                fragment.showEditPanel(false)
                return Unit
            }
            
            11 -> {
                // Each missing argument, and a missing arguments bundle, becomes an empty string;
                // the last four constructor parameters always get null.
                return UucdViewModel.UucdViewModelFactory(
                    fragment.arguments?.getString("productId") ?: "",
                    fragment.arguments?.getString("designId") ?: "",
                    fragment.arguments?.getString("optionId") ?: "",
                    fragment.arguments?.getString("productType") ?: "",
                    fragment.arguments?.getString("category") ?: "",
                    fragment.arguments?.getString("itemId") ?: "",
                    fragment.arguments?.getString("search_term") ?: "",
                    fragment.arguments?.getString("category_source") ?: "",
                    null,
                    null,
                    null,
                    null,
                )
            }
            
            12 -> {
                fragment.doAddPhoto(true)
                return Unit
            }
            
            13 -> {
                fragment.showEditPanel(false)
                return Unit
            }
            
            14 -> {
                fragment.showEditPanel(true)
                return Unit
            }
            
            15 -> {
                // The cast gives null a String type so the call resolves to the String parameter,
                // clearing the selected text.
                fragment.viewModel.setSelectedText(null as String?)
                return Unit
            }
            
            16 -> {
                // pdpInfo is null when configurations is null; the callback passed along is an
                // MDDesignerCallback built for action 5.
                fragment.showProductOptions(
                    fragment.configurations?.pdpInfo ,
                    fragment.selectedOptions,
                    MDDesignerCallback(
                        fragment,
                        5
                    )
                )
                return Unit
            }
            
            17 -> {
                fragment.finishEditing()
                return Unit
            }
            
            18 -> {
                val q: UCDDesignView? = fragment.designView
                // Borders are shown only when both the design view and its ucdView exist;
                // otherwise the call is skipped.
                q?.ucdView?.showBorders()
                return Unit
            }
            
            else -> {
                // Reached for any action other than 0 to 18; the logged message refers to three
                // failed merges, and then the upload progress is shown with the fragment's pending
                // uploads.
                TrackRepository.trackClientEventWithParams(
                    "mergeUcdPhoto failed 3 times, upload again", null, null
                )
                fragment.viewModel.showUploadProgress(
                    fragment.requireContext(),
                    fragment.parentFragmentManager,
                    fragment.pendingUploads()
                )
                return Unit
            }
        }
    }
}
