/*
 * Handles the holiday re-fetch that importCustomEvent starts. On a true "result", it rebuilds the
 * book's holiday data from the returned "holidays" object and then starts the SPI request with the
 * same index. On a false result or an error, it clears loading and sends Failure with the message.
 * onComplete does nothing, so after a success loading stays true until
 * RealImportCustomEventObserver clears it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel

import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.mode.ImportCustomEventResult
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import org.json.JSONObject

/**
 * On success merges the returned holidays into the photo book's holiday data,
 * then continues with [CustomEventViewModel.realImportCustomEvent].
 */
class ImportCustomEventObserver(
    private val viewModel: CustomEventViewModel,
    private val photoBook: CALPhotoBook,
    private val index: Int
) : Observer<JSONObject> {

    override fun onSubscribe(d: Disposable) {
        viewModel.loading.setValue(true)
    }

    override fun onNext(json: JSONObject) {
        val result = json.optBoolean("result")
        if (result) {
            val holidays = json.optJSONObject("holidays")
            if (holidays != null) {
                // The old custom events are read before holidayData is replaced. They already
                // include the picked events, because importCustomEvent adds them first.
                val existingEvents = photoBook.holidayData?.customEvents ?: ArrayList()
                // This fallback title is built only when the book has no holiday data.
                val holidaysTitle = photoBook.holidayData?.customTitle
                    ?: CalendarHolidayData.HolidaysTitle(
                        "Custom Events",
                        Int.MIN_VALUE,
                        true,
                        existingEvents.isNotEmpty(),
                        true,
                        false
                    )
                val updatedHolidayData = CalendarHolidayData.fromJson(holidays, true)
                // Selection is copied from the old holiday data before the book's reference is
                // swapped at the end.
                updatedHolidayData.copySelectionFrom(photoBook.holidayData)

                // A non-empty response, or existing custom events, re-attaches the kept custom
                // events under the custom title. Otherwise that title is removed entirely.
                if (holidays.length() > 0 || existingEvents.isNotEmpty()) {
                    val map = updatedHolidayData.holidaysByTitle
                    map[holidaysTitle] = existingEvents
                } else if (holidays.length() == 0) {
                    updatedHolidayData.holidaysByTitle.remove(holidaysTitle)
                }
                photoBook.holidayData = updatedHolidayData
            }

            // This still runs when "holidays" is absent; in that case the book's holiday data is
            // left unchanged.
            viewModel.realImportCustomEvent(photoBook, index)
        } else {
            viewModel.loading.setValue(false)
            viewModel.importResult.setValue(
                ImportCustomEventResult.Failure(json.optString("message"))
            )
        }
    }

    override fun onError(e: Throwable) {
        viewModel.loading.setValue(false)
        viewModel.importResult.setValue(ImportCustomEventResult.Failure(e.toString()))
    }

    override fun onComplete() {
        // no-op
    }
}
