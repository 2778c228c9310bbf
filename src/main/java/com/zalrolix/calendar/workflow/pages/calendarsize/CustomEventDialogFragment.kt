package com.zalrolix.calendar.workflow.pages.calendarsize

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.SetPhotoBookFlagAction

class CustomEventDialogFragment(
    private val customHoliday: List<CalendarHolidayData.Holidays>,
    private val onCustomEventsSelected: androidx.compose.runtime.n,
    private val onUserCancelled: SetPhotoBookFlagAction
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back presses and taps outside do not close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.let { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.let { window ->
                // 设置背景
                window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

                // 确保窗口背景完全透明
                window.decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                window.setDimAmount(0.7f)
                val params = window.attributes
                // 设置宽度和高度
                val maxDialogWidth = if (DEVICE_TYPE.getDeviceType() === DEVICE_TYPE.PAD_3x4) {
                    // On 3x4 pads the dialog takes 60% of the screen width, e.g. 1536 px gives 921
                    // px; an unknown (zero) width falls back to MATCH_PARENT.
                    if (DeviceUtil.getScreenWidth(activity) > 0) (DeviceUtil.getScreenWidth(activity) * 0.6).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    // On large screens scale is 1080 / screen width, so the width becomes 0.9 *
                    // 1080 = 972 px on any such screen. A zero width gives an infinite scale, but
                    // it is never used because of the fallback below.
                    val scale = if (window.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        1080f / DeviceUtil.getScreenWidth(activity)
                    } else {
                        1f
                    }
                    if (DeviceUtil.getScreenWidth(activity) > 0) (DeviceUtil.getScreenWidth(activity) * 0.9 * scale).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
                }
                params.width = maxDialogWidth
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setAttributes(params)
            }
        }

        // 使用Compose构建内容
        return ComposeView(requireContext()).apply {
            setContent {
                CustomEventDialogContent(customHoliday, onCustomEventsSelected, onUserCancelled)
            }
        }
    }


    companion object {
        val dialogWidth: Dp = 250.dp
    }

}
