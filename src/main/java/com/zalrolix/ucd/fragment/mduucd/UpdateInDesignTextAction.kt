/*
 * Suspending action that sends its stored text object to the fragment's view model as an in-design
 * text update.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.model.TextObject

class UpdateInDesignTextAction(val fragment: MDDesignerFragment, val textObject: TextObject) :
    suspend () -> Unit {
    override suspend fun invoke() {
        fragment.viewModel.updateIndesignTextObject(textObject)
    }

}
