/*
 * Decides whether a text object supports magic messages and reports the answer through the
 * callback.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.utils.isUniversalProduct

class SupportMagicMessageCheck(
    private val callback: (Boolean) -> Unit,
    private val viewModel: UCDDesignViewModel,
    private val textObject: TextObject?,
) {
    operator fun invoke() {
        val ucdTemplate = viewModel.repository.fullDataStateFlow.value?.ucdConfigurations
        // True only when the flag equals 1, the caption is not "front" in any letter case (a null
        // caption also passes this test), and addedByCustomer is 1.
        val content: Boolean = if (ucdTemplate?.flags?.supportMagicMessage == 1) {
            val panels = ucdTemplate.panels
            var subCaption: String? = null
            // Universal products find the caption by matching the sub-template id in the template;
            // other products index panels by that id, using 0 when it is null.
            if (ucdTemplate.isUniversalProduct()) {
                val template = viewModel.repository.fullDataStateFlow.value?.ucdTemplate
                subCaption =
                    template?.subTemplates?.firstOrNull { it.id == textObject?.subTemplateId }?.caption

            } else if (panels != null) {
                subCaption = (panels[textObject?.subTemplateId ?: 0]?.key)
            }
            "front".equals(subCaption, true).not() && textObject?.addedByCustomer == 1

        } else false
        callback(content)
    }
}
