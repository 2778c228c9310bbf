/*
 * One click listener is shared by many dialogs, and the constructor index picks what happens when
 * a button is pressed; the which argument is never read. Most indexes just dismiss the dialog
 * through a null-safe call, so a null dialog does nothing there.
 */
package com.zalrolix.ucd.fragment

import android.content.DialogInterface
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.pay.braintreepayments.sepa.SEPAPaymentActivity
import com.zalrolix.swbusiness.utils.DialogFactory
import com.zalrolix.ucd.view.UCDAddHolidayDialog
import com.zalrolix.ucd.view.UCDPhotoView
import com.zalrolix.ucd.view.UCDSelectCalendarHolidaysMenuView
import com.zalrolix.views.pcuview.PCUPhotoView

class DialogDismissListener(private val index: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (index) {
            0 -> {
                // Calls no dismiss; the click is only reported through AmplitudeEventHelper.
                AmplitudeEventHelper.designCalendarArrangeIconCtaClick()
            }
            1 -> {
                dialog?.dismiss()
            }
            2 -> {
                dialog?.dismiss()
            }
            3 -> {
                dialog?.dismiss()
            }
            4 -> {
                dialog?.dismiss()
            }
            5 -> {
                val defaultTheme = UCDAddHolidayDialog.DEFAULT_THEME
                dialog?.dismiss()
            }
            6 -> {
                val defaultTheme = UCDAddHolidayDialog.DEFAULT_THEME
                dialog?.dismiss()
            }
            7 -> {
                val defaultTheme = UCDAddHolidayDialog.DEFAULT_THEME
                dialog?.dismiss()
            }
            8 -> {
                val defaultTheme = UCDAddHolidayDialog.DEFAULT_THEME
                dialog?.dismiss()
            }
            9 -> {
                val defaultTheme = UCDAddHolidayDialog.DEFAULT_THEME
                dialog?.dismiss()
            }
            10 -> {
                val defaultValue = UCDPhotoView.defaultValue
            }
            11 -> {
                val defaultValue = UCDSelectCalendarHolidaysMenuView.DEFAULT_VALUE
                dialog?.dismiss()
            }
            12 -> {
                val defaultValue = UCDSelectCalendarHolidaysMenuView.DEFAULT_VALUE
                dialog?.dismiss()
            }
            13 -> {
                val defaultZero = PCUPhotoView.DEFAULT_ZERO
                // Only this branch guards the dismiss: an exception thrown while dismissing is
                // logged through LoggerUtil rather than thrown back into the click dispatch.
                try {
                    dialog?.dismiss()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            14 -> {
                // Ignores the dialog argument and calls DialogFactory.dismissDialogs instead, so
                // this branch does not depend on dialog being non-null.
                DialogFactory.dismissDialogs()
            }
            15 -> {
                dialog?.dismiss()
            }
            else -> {
                // Every index not listed above, including negative ones, ends here with a plain
                // dismiss.
                val sepaPayment = SEPAPaymentActivity.REQUEST_CODE
                dialog?.dismiss()
            }
        }
    }
}
