/*
 * Suspending action that, when invoked, passes the held sub-template and text object together to
 * the fragment's view model to update repeat text.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate

class UpdateRepeatTextAction(
    private val fragment: MDDesignerFragment,
    private val template: UCDSubTemplate,
    private val textObject: TextObject
) : suspend () -> Unit {

    override suspend fun invoke() {
        fragment.viewModel.updateRepeatTextObject(template, textObject)
    }

}
