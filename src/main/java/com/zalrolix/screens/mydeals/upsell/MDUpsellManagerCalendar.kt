package com.zalrolix.screens.mydeals.upsell

import android.app.Activity
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.utils.LoadingHandler

/**
 * Reloads the open rectangle calendar's book data (its spi instruction and holiday slot) and then opens
 * the size picker (UpsellBookCallback); a failure offers a retry, which runs this again
 * (RetryTemplateCallback). Nothing happens while no calendar is open.
 * Written beside MDUpsellManager (part of the cycle, finished by others): it belongs in that class.
 */
internal fun MDUpsellManager.reorderCalendar(activity: Activity) {
    val book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).currentBook ?: return
    LoadingHandler.showLoadingDialog("", FPLocalize.getString(R.string.cal_TXT_GETTING_HISTORY_MSG), false, activity)
    CALPhotoBookAPI.getSpiInstruction(
        book.templateId, book.startDate.toString(), book.bookSize, book.holidayData, book,
        UpsellBookCallback(this, activity, book)
    )
}
