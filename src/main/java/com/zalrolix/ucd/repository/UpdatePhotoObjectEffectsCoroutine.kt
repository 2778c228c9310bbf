/*
 * Applies one effects value to every photo object of the sub template with the given id. When the
 * configurations ask for text colour to follow the logo and effects is non-null, it also sets each
 * text object's colour from the effect colour with the hash removed. The current full data is
 * copied, an undo entry is recorded for the rebuilt sub template, and the result is written back
 * through UCDTemplateRepository.updateFullData.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.model.changeTextColorWithLogo

internal class UpdatePhotoObjectEffectsCoroutine(
    private val effects: UUCDEffects?,
    private val subTemplateId: Int?
) {
    suspend fun run() {
        val fullData = UCDTemplateRepository.fullDataFlow.value

        // Missing data is still written back, as null, before returning.
        if (fullData == null) {
            UCDTemplateRepository.updateFullData(null)
            return
        }

        // Without a template, the data is written back with a null template and nothing else
        // changes.
        if (fullData.ucdTemplate == null) {
            UCDTemplateRepository.updateFullData(
                fullData.copy (
                    ucdTemplate = null
                )
            )
            return
        }

        val updatedFullData = fullData.copy(
            ucdTemplate = fullData.ucdTemplate.copy(
                subTemplates = fullData.ucdTemplate.subTemplates?.map { subTemplate ->
                    if (subTemplate.id == subTemplateId) {
                        subTemplate.copy(
                            photoObjects = subTemplate.photoObjects?.map { photoObj ->
                                photoObj.copy(
                                    effects = effects
                                )
                            },
                            textObjects = subTemplate.textObjects?.map { textObject->
                                var updatedTextObj = textObject
                                if(fullData.ucdConfigurations?.changeTextColorWithLogo() == true && effects != null) {
                                    updatedTextObj = updatedTextObj.copy (
                                        color = ColorUtil.removeHashFromColor(effects.getEffectColor())
                                    )
                                }
                                updatedTextObj
                            }
                        ).apply {
                            // The entry is recorded while mapping, so it exists before the new
                            // data is written; the receiver here is the rebuilt sub template.
                            UCDUndoRedoManager.recordUndo(subTemplate, this, subTemplate, UCDUndoRedoObjectType.SubTemplate)
                        }
                    } else subTemplate
                }
            )
        )

        UCDTemplateRepository.updateFullData(updatedFullData)
    }
}
