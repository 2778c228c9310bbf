/*
 * Awaits the sampled texts on IO, then on Main replaces each current text that matches on
 * subTemplateId, ucdItemId and id. It pushes the rebuilt sub-template only when something changed.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

suspend fun BaseUCDView.detectBgColorTexts(jobList: List<Deferred<TextObject>>?) {
    val newTextList = withContext(Dispatchers.IO) {
        // A null job list yields null, so no text is replaced.
        jobList?.awaitAll()
    }
    withContext(Dispatchers.Main) {
        applyBgColorTexts(newTextList)
    }
}

private fun BaseUCDView.applyBgColorTexts(newTextList: List<TextObject>?) {
    var isTextChanged = false
    val newSubTemplate: UCDSubTemplate? = subTemplateUIState?.copy(
        textObjects = subTemplateUIState?.textObjects?.map { oldText ->
            val newSVG = newTextList?.find { newSVG ->
                oldText.subTemplateId == newSVG.subTemplateId &&
                        oldText.ucdItemId == newSVG.ucdItemId &&
                        oldText.id == newSVG.id
            }
            if (newSVG != null) {
                isTextChanged = true
                newSVG
            } else {
                oldText
            }
        }
    )
    // Skipped when no text matched or the rebuilt copy equals the current state, so no needless
    // update is sent.
    if (isTextChanged && newSubTemplate != null && newSubTemplate != subTemplateUIState) {
        updateSubTemplate(newSubTemplate, null)
    }
}
