/*
 * Handles a dialog button press by switching on an integer action code and casting three untyped
 * constructor values to the types that code expects. For REMOVE_WOOD_FRAME they are a
 * SelectSizeViewModel, a SelectSizeAction and a frame key, and checkWoodFrameSecond runs in the
 * view model's scope. Any other code reads them as a SectionCategory, a ChooseYourDesignViewModel
 * and a fragment, and opens that category. Callers must pass the values in the order their code
 * expects, or the casts throw ClassCastException.
 */
package com.zalrolix.fpa.viewmodel

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.swbusiness.utils.DesignType
import kotlinx.coroutines.launch

class FrameDialogClickListener : DialogInterface.OnClickListener {

    private val clickAction: Int
    private val target: Any?
    private val argument: Any?
    private val detail: Any?
    constructor(target: Any?, clickAction: Int, argument: Any?, detail: Any?) {
        this.clickAction = clickAction
        this.target = target
        this.argument = argument
        this.detail = detail
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (clickAction) {
            REMOVE_WOOD_FRAME -> {
                val viewModel = target as SelectSizeViewModel
                val frameAction = argument as SelectSizeAction
                val frameKey = detail as String
                viewModel.viewModelScope.launch {
                    viewModel.checkWoodFrameSecond(frameAction, frameKey)
                }
            }
            else -> {
                val categoryKey = target as SectionCategory
                val chooseYourDesignViewModel = argument as ChooseYourDesignViewModel
                val fragment = detail as FPABaseFragment
                val designType = DesignType.fromKey(categoryKey.sectionKey)
                // For the AI poster section the pending flag is set before the category opens.
                // StartOverClickListener clears this same flag.
                if(designType == DesignType.AIPoster) {
                    AIPosterHelper.pendingFlag = true
                }
                chooseYourDesignViewModel.openSectionCategory(fragment, categoryKey)
            }
        }
    }

    companion object {
        const val REMOVE_WOOD_FRAME = 0
    }
}
