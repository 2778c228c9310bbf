/*
 * Runs a size selection, but first checks whether the wood frame stored for the upgrade frame
 * option is still one of that option's offered colors. Invoking it builds a SelectSizeAction. The
 * action then either runs at once or is handed to the OK and Remove handlers of a confirmation
 * dialog, which decide how it continues.
 */
package com.zalrolix.fpa.viewmodel

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.model.SelectInfo
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.CustomConfig

class WoodFrameCheckAction(private val viewModel: SelectSizeViewModel,
                           private val activity: FragmentActivity,
                           private val selectInfo: SelectInfo,
                           private val customConfig: CustomConfig,
                           private val fragment: FPABaseFragment,
                           private val isInitial: Boolean,
                           private val isReset: Boolean
) : () -> Unit {
    override fun invoke() {
        // One action instance is built up front, so the direct path and both dialog handlers share
        // it.
        val selectSizeAction = SelectSizeAction(viewModel, fragment, isInitial, isReset)

        val optionKey = selectInfo.upgradeFrameOption?.upsellKey

        // Without an upgrade option key there is no frame to check, so the action runs directly.
        if (!optionKey.isNullOrEmpty()) {
            val currentWoodFrame =
                customConfig.upsellings?.find { it.upsellKey == optionKey }?.woodFrame
            val normalWoodFrameColor = selectInfo.upgradeFrameOption?.woodFrameColors
            // The dialog appears only when all three conditions hold. For example, offered colors
            // [a, b] with current frame c show the dialog. An empty offered list, a missing
            // current frame, or a current frame of a all skip it.
            if((normalWoodFrameColor?.isNotEmpty() == true) && !currentWoodFrame.isNullOrEmpty()
                && !normalWoodFrameColor.contains(currentWoodFrame)) {
                // The current wood frame color is not offered for this option: ask the user before changing it
                AlertDialog.Builder(activity).apply {
                    setTitle(R.string.frame_color_change_notice)
                    setMessage(R.string.remove_frame_message)
                    // OK passes the offered colors to checkWoodFrameFirst, and Remove calls
                    // checkWoodFrameSecond for the option key. Both receive selectSizeAction. Cancel
                    // has no listener, so nothing runs.
                    setPositiveButton(
                        R.string.TXT_OK,
                        WoodFrameConfirmListener(
                            viewModel,
                            selectSizeAction,
                            optionKey,
                            normalWoodFrameColor
                        )
                    ).setNegativeButton(
                        R.string.TXT_CANCEL,
                        null
                    ).setNeutralButton(
                        R.string.remove_frame,
                        FrameDialogClickListener(viewModel, FrameDialogClickListener.REMOVE_WOOD_FRAME, selectSizeAction, optionKey)
                    ).show()
                }
            }
            else{
                // Reached when the current color is offered, or when either the offered list or
                // the current frame is empty.
                selectSizeAction.invoke()
            }
        } else {
            selectSizeAction.invoke()
        }
    }
}
