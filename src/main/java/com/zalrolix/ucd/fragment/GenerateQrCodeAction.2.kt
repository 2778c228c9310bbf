/*
 * A six-argument function object that only launches generateQRCode in the view model's coroutine
 * scope and returns at once.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.UCDSubTemplate
import kotlinx.coroutines.launch

class GenerateQrCodeAction(val fragment: UCDDesignFragment) : Function6<String, String, Int, Int, AssetsObject?, UCDSubTemplate?, Unit> {
    override fun invoke(
        qrCode: String,
        colorTag: String,
        pixel: Int,
        textId: Int,
        assetsObject: AssetsObject?,
        selectedSubTemp: UCDSubTemplate?,
    ) {
        val model = fragment.viewModel
        model.viewModelScope.launch {
            // The arguments are reordered: selectedSubTemp comes before assetsObject, and textId
            // is passed last.
            generateQRCode(model, qrCode,
                colorTag,
                pixel,
                selectedSubTemp,
                assetsObject,
                textId)
        }
        return
    }

}
