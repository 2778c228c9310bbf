/*
 * Suspending action that hands its stored text object to the fragment view model's text update.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.model.TextObject

class UpdateTextAction(val fragment: MDDesignerFragment, val textObject: TextObject) :
    suspend () -> Unit {
    override suspend fun invoke() {
        fragment.viewModel.updateTextObject(textObject)
    }

}
