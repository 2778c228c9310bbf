/*
 * Handles the confirming button of a start-over dialog. It clears AIPosterHelper.pendingFlag for
 * an AI poster section, shows loading on ChooseYourDesignViewModel, and then runs onContinue for
 * the item in the start-over view model's scope.
 */
package com.zalrolix.fpa.viewmodel

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.swbusiness.utils.DesignType
import kotlinx.coroutines.launch

class StartOverClickListener(
    private val sectionCategory: SectionCategory,
    private val startOverViewModel: FPAStartOverViewModel,
    private val activity: FragmentActivity,
    private val itemId: String,
    private val chooseYourDesignViewModel: ChooseYourDesignViewModel
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val designType = DesignType.fromKey(sectionCategory.sectionKey)
        if(designType == DesignType.AIPoster) {
            AIPosterHelper.pendingFlag = false
        }
        // Loading is shown synchronously before the coroutine starts, so it is already visible
        // while onContinue suspends.
        chooseYourDesignViewModel.showLoading()
        startOverViewModel.viewModelScope.launch {
            startOverViewModel.onContinue(itemId, chooseYourDesignViewModel, activity)
        }
    }
}
