/*
 * Reacts to the holiday card template manager's layout result for the full-screen image activity.
 * On success it shows the holiday card PCU view for the device type given at construction. On
 * failure it dismisses the loading dialog and then, while the manager is still not ready, shows an
 * error dialog. That dialog's two buttons both go through ExitDialogClickListener, with codes 0
 * and 1.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager

/**
 * Observer for holiday card template loading.
 */
internal class MDFullScreenImageActivityHolidayObserver(
    private val activity: MDFullScreenImageActivity,
    private val deviceType: DeviceUtil.DeviceType
) : MDHolidayCardTemplateManager.IHolidayCardTemplateObserver {

    override fun LayoutTemplateSucceeded() {
        val rect = MDFullScreenImageActivity.tshirtUsRect750

        // Show the holiday card PCU view
        activity.showHolidayCardPcu(deviceType)
    }

    override fun LayoutTemplateFailed(error: String?) {
        MDFullScreenImageActivity.dismissLoadingDialog(activity)
        // If the manager reports ready by the time a failure arrives, no error dialog is shown.
        if (!MDHolidayCardTemplateManager.isReady()) {
            try {
                // A null or empty error picks a localized message: the network error text when no
                // network is available, otherwise the server error text. A non-empty error is
                // shown as given.
                val msg = if (TextUtils.isEmpty(error)) {
                    if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                        FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
                    } else {
                        FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                    }
                } else {
                    error
                }

                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.strGetPriceErrorTitle)
                builder.setMessage(msg)
                builder.setNegativeButton(
                    R.string.strGetPriceErrorLater,
                    ExitDialogClickListener(activity, 0)
                )
                builder.setPositiveButton(
                    R.string.strGetPriceErrorAgain,
                    ExitDialogClickListener(activity, 1)
                )
                val dialog = builder.create()
                if (!dialog.isShowing) {
                    dialog.setMessage(msg)
                    dialog.show()
                }
            } catch (e: Exception) {
                // Exceptions from building or showing the dialog are logged here rather than
                // propagated to the template manager.
                LoggerUtil.logException("exception:", e)
            }
        }
    }
}
