/*
 * Decides, when a design section is opened, whether to offer resuming saved local template data or
 * to open the section directly. showStartOver sends pet portrait and art print sections straight
 * through, while other sections query the local template store in a coroutine and, if saved data
 * exists, show a non-cancelable dialog whose buttons delegate to FrameDialogClickListener or
 * StartOverClickListener. onContinue takes an item id, initializes the repository template, reads
 * its configuration and opens the designer. The dialogShown flag is shared with the dismiss
 * listener, which receives this model.
 */
package com.zalrolix.fpa.viewmodel

import android.app.Activity
import android.app.Application
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.jallator.helper.DismissActionListener
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.pages.activity.DesignerPageConfig
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.launch
import com.zalrolix.ucd.repository.initTemplate

class FPAStartOverViewModel(application: Application) : AndroidViewModel(application) {
    // Guards against showing the start-over dialog more than once; reset by the dismiss listener
    @JvmField var dialogShown = false;
    fun showStartOver(fragment: FPABaseFragment, chooseYourDesignViewModel: ChooseYourDesignViewModel, sectionCategory: SectionCategory){
        val sectionKey = sectionCategory.sectionKey ?: ""
        // A null section key reaches fromKey and the query as an empty string.
        when (DesignType.fromKey(sectionKey)) {
            DesignType.PetPortraits, DesignType.ArtPrints -> {
                    chooseYourDesignViewModel.openSectionCategory(fragment, sectionCategory)
            }
            else -> {
                // Loading is shown only on this branch, because the other branch opens the section
                // without waiting.
                chooseYourDesignViewModel.showLoading()
                viewModelScope.launch {
                    val ucdFullData = UCDTemplateRepository.localDataSource.queryTemplateData(sectionKey)
                    // Loading is hidden before any branching, so the indicator clears whether or
                    // not saved data was found.
                    chooseYourDesignViewModel.hideLoading()
                    if (ucdFullData != null) {
                        val ucdTemplate: UCDTemplate? = ucdFullData.ucdTemplate
                        // Prefer the template's item id, fall back to the configuration's one
                        val itemId = if (ucdTemplate != null && ucdTemplate.itemId?.isEmpty() == false) {
                            "${ucdTemplate.itemId}"
                        } else  if (ucdFullData.ucdConfigurations != null &&  ucdFullData.ucdConfigurations?.itemId?.isEmpty() == false) {
                            "${ucdFullData.ucdConfigurations?.itemId}"
                        } else {
                            ""
                        }
                        // The check comes after the query, so two overlapping calls both query,
                        // but only the first to finish shows a dialog.
                        if (dialogShown){
                            return@launch
                        }
                        // If the fragment is no longer attached when the fetch returns, no
                        // dialog is shown.
                        val activity = fragment.activity ?: return@launch
                        // The flag is set before the dialog is built, so a later call that returns
                        // while this dialog is open stops at the check above.
                        dialogShown = true
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.DLG_TITLE_CONTINUE)
                        builder.setMessage(R.string.saved_order_info)
                        builder.setNegativeButton(
                            R.string.start_over,
                            FrameDialogClickListener(
                                sectionCategory,
                                1,
                                chooseYourDesignViewModel,
                                fragment
                            )
                        ).setPositiveButton(
                            R.string.navigate_continue,
                            StartOverClickListener(
                                sectionCategory,
                                this@FPAStartOverViewModel,
                                activity,
                                itemId,
                                chooseYourDesignViewModel,
                            )
                        )
                            .setOnDismissListener(DismissActionListener(this@FPAStartOverViewModel, 1))
                            .setCancelable(false).create().show()
                    }else{
                        // With no saved data there is nothing to resume, so the section opens as
                        // it does for pet portraits and art prints.
                        chooseYourDesignViewModel.openSectionCategory(fragment, sectionCategory)
                    }
                }
            }
        }
    }
    internal fun onContinue(
        itemId: String,
        chooseYourDesignViewModel: ChooseYourDesignViewModel,
        activity: Activity,
    ) {
        // This runs in the scope of chooseYourDesignViewModel, not this model, so it follows that
        // model's lifetime.
        chooseYourDesignViewModel.viewModelScope.launch {
            UCDTemplateRepository.initTemplate(itemId, false) {}
            // The configuration is read only after initTemplate returns, so it reflects the
            // template just initialized for itemId.
            val ucdConfigurations = UCDTemplateRepository.getConfigurations()
            chooseYourDesignViewModel.hideLoading()
            // A null configuration makes all three flags false, which opens the designer as a
            // plain design for itemId.
            val isPdpDesign = ucdConfigurations?.isPdpDesign == true
            val isPetPortrait = ucdConfigurations?.isPetPortrait == true
            val isAiGenerated =  ucdConfigurations?.hasExtraTemplateData() ?: false
            val designerPageConfig = DesignerPageConfig(
                itemId = itemId,
                isPdpDesign = isPdpDesign,
                isPetPortrait = isPetPortrait,
                isExtraTemplateDesign = isAiGenerated
            )
            FPAManager.goToDesigner(activity, designerPageConfig)
        }
    }
}
