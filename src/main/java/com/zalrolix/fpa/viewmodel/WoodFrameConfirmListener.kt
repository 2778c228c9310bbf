package com.zalrolix.fpa.viewmodel

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Runs checkWoodFrameFirst in the view model's scope, so the work is cancelled when that view model is
 * cleared.
 */
class WoodFrameConfirmListener(private val viewModel: SelectSizeViewModel,
                               private val frameAction: SelectSizeAction?,
                               private val upsellKey: String,
                               private val woodFrameColors: List<String>?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        viewModel.viewModelScope.launch {
            frameAction?.let { viewModel.checkWoodFrameFirst(it, upsellKey, woodFrameColors) }
        }
    }
}
