/*
 * Runs one deferred UI step on a design fragment, chosen by the numeric kind and then by the reset
 * and userTriggered flags. The instance is a no-argument function, so it can be handed to code
 * that takes a plain callback. When it runs, it reads the fragment's view model and configuration
 * at that moment, not when it was built.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.ucd.utils.isUniversalProductByProductTypeId

/**
 * Deferred actions for [UCDUniversalDesignFragment].
 *
 * kind: 0 = opens the photo picker, or resets the no-data flag and opens it in replace mode
 *       other = clears the selected asset, or refreshes the design state and title
 */
class DesignFragmentAction(
    val reset: Boolean,
    val fragment: UCDUniversalDesignFragment,
    val userTriggered: Boolean,
    val kind: Int
) : () -> Unit {
    /**
     * The reset flag is checked before userTriggered in both kind branches, so reset wins when
     * both are true, and nothing happens when both are false.
     */
    override fun invoke() {
        with(fragment) {
            when (kind) {
                0 -> {
                    when {
                        reset -> {
                            viewModel.setNonDataFlagValue(false)
                            mode = 2
                            showPhotoSelectDialog(true)
                        }
                        userTriggered -> {
                            mode = 1
                            // The one-argument dialog call is reached only when all three checks
                            // pass; a missing configuration or photo slot makes the last check
                            // false and falls to the plain picker or photo screen.
                            if (FPLibConfig.isPhotoPickerEnabled() &&
                                viewModel.fullDataFlow.value?.ucdConfigurations?.productTypeId.isUniversalProductByProductTypeId() &&
                                viewModel.fullDataFlow.value?.ucdConfigurations?.ucdConfig?.photoSlot?.isDisplayWithLogo() == true
                            ) {
                                showPhotoSelectDialog(true)
                            } else {
                                if (FPLibConfig.isPhotoPickerEnabled()) {
                                    showPhotoSelectDialog()
                                } else {
                                    showSelectPhoto()
                                }
                            }
                        }
                    }
                }
                else -> {
                    when {
                        reset -> viewModel.setSelectedAsset(null)
                        userTriggered -> {
                            // pendingFlag is taken from the current product before the scale, edit
                            // state and undo checkpoint are reset.
                            pendingFlag = isCardOrUniversalProduct()
                            updateDesignScale()
                            resetEditState()
                            viewModel.clearUndoCheckpoint()
                            // A null current sub-template passes a null id to updateTitle.
                            updateTitle(viewModel.currentSubTemplate()?.id, null)
                        }
                    }
                }
            }
        }
    }
}
