/*
 * Applies a special-effects object to one sub-template of the current template and publishes the
 * result. It reads the repository's full data once, rebuilds the sub-template list, and replaces
 * only the entry whose id equals templateId. In that entry every asset gets the effect and every
 * text gets the effect's colour, but only when the effect is non-null and supportSpecialEffects
 * accepts it. The sub-template's own effects field is always set, even to null. The change is
 * recorded for undo before the new full data is handed to updateFullData.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.utils.supportSpecialEffects

/**
 * Update effect for template's text & asset by subTemplateId
 */
suspend fun updateUcdTemplateEffects(ucdUucdEffect: UUCDEffects?, templateId: Int?) {
    UCDTemplateRepository._ucdFullData.value.let { fullData ->
        val currentTemplate = fullData?.ucdTemplate ?: return@let fullData
        val subTemplates = currentTemplate.subTemplates?.map { subTemplate ->
            if (subTemplate.id != templateId) {
                subTemplate
            } else {
                val updateSubtemplate = subTemplate.copy(
                    assetObjects = subTemplate.assetObjects?.map assetsOnMap@{ asset ->
                        ucdUucdEffect?.apply {
                            if (supportSpecialEffects(this)) {
                                return@assetsOnMap asset.copy(effects = ucdUucdEffect)
                            }
                        }
                        asset
                    },
                    textObjects = subTemplate.textObjects?.map textsOnMap@{ textObj ->
                        ucdUucdEffect?.apply {
                            if (supportSpecialEffects(this)) {
                                // The text colour is stored without its leading hash, so a value
                                // like "#FF0000" becomes "FF0000".
                                return@textsOnMap textObj.copy(color = ColorUtil.removeHashFromColor(getEffectColor()))
                            }
                        }
                        textObj
                    },
                    effects = ucdUucdEffect
                )
                /** Add undo action */
                UCDUndoRedoManager.recordUndoAction(
                    subTemplate,
                    updateSubtemplate,
                    subTemplate,
                    objectType = UCDUndoRedoObjectType.SubTemplate
                )
                updateSubtemplate
            }
        }

        fullData.copy(
            ucdTemplate = currentTemplate.copy(subTemplates = subTemplates)
        )
    }.let { updateFullData ->
        /** Update template data */
        UCDTemplateRepository.updateFullData(updateFullData)
    }
}
