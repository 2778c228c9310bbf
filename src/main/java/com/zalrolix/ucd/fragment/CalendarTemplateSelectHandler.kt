/*
 * Handles a template pick on the calendar design screen. It either opens the photo picker for the
 * chosen sub template or leaves the screen toward the general design fragment. The picker branch
 * needs a calendar configuration flagged as a PCU and a front sub template that has a photo slot
 * with no added photo yet. Any other case removes the photo selection overlay, stores an undo/redo
 * snapshot of the full data and posts a navigation event on the default EventBus.
 */
package com.zalrolix.ucd.fragment

import android.view.ViewGroup
import com.zalrolix.ucd.event.RequestGotoUcdDesignFragmentEvent
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import org.greenrobot.eventbus.EventBus

class CalendarTemplateSelectHandler(
    val fullData: UCDFullData?,
    val fragment: UCDCalendarDesignFragment
) : Function4<Int, PhotoObject?, TextObject?, UCDSubTemplate?, Unit> {
    override fun invoke(
        position: Int,
        photoObject: PhotoObject?,
        textObject: TextObject?,
        subTemplate: UCDSubTemplate?
    ) {
        val configuration = fullData?.ucdConfigurations
        // Every part of this check must hold. A null configuration, a null sub template or a null
        // isCalendarPCU all lead to the navigation branch.
        if (configuration != null && configuration.isCalendarPCU == true && subTemplate != null && subTemplate.isFront() && subTemplate.hasPhotoSlot() && !subTemplate.hasAddPhoto()) {
            fragment.currentSubTemplate = subTemplate
            fragment.showPhotoPicker(true)
            val viewModel = fragment.viewModel
            // Prefers the photo that came with the callback and otherwise the sub template's first
            // photo. The selection is null when the sub template has no photos.
            viewModel.setSelectedPhoto(
                photoObject ?: subTemplate.photoObjects?.firstOrNull()
            )
        } else {
            // The view is first removed from the photo container and then from whatever parent
            // still holds it, so it is detached wherever it was attached.
            fragment.selectPhotoView?.let {
                fragment.binding.photoContainer.removeView(it)
            }
            fragment.selectPhotoView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
            }

            // The snapshot is stored before navigating so that the current calendar state can be
            // undone or redone later.
            fullData?.let { fragment.viewModel.calendarUpdateUndoRedoFullData(it) }

            val ucdTemplate = fullData?.ucdTemplate
            val ucdConfigurations = fullData?.ucdConfigurations
            // Navigation needs both template and configurations; the list carries the sub
            // template's id, and is empty for a null sub template.
            if (ucdTemplate != null && ucdConfigurations != null) {
                EventBus.getDefault().post(
                    RequestGotoUcdDesignFragmentEvent(
                        ucdTemplate,
                        ucdConfigurations,
                        listOfNotNull(subTemplate?.id),
                    )
                )
            }
        }
    }
}
