/*
 * Reacts to observed values in one of four ways, chosen by kind. Kind 0 shows fetched custom
 * events. Kind 1 decides whether to start a custom-event fetch for the current book. Kind 2 shows
 * or hides a loading dialog, and any other kind applies an import result to the current book. Each
 * branch casts the incoming value to the type it expects and acts on the fragment passed to the
 * constructor or on CALPhotoBookManager's current book.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import androidx.lifecycle.Observer
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.FetchCustomEventResult
import com.zalrolix.calendar.mode.ImportCustomEventResult
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager
import com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel.FetchCustomEventObserver
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.utils.LoadingHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ArrangePageChangeObserver(val fragment: CALArrangePageFragmentV2, val kind: Int): Observer<Any?> {
    override fun onChanged(t: Any?) {
        val fragment: CALArrangePageFragmentV2 = fragment
        when{
            // Only a Success result with at least one holiday opens the dialog. An empty list, any
            // other result or null does nothing, and any exception thrown while showing the dialog
            // is swallowed.
            kind == 0 -> {
                val result = t as FetchCustomEventResult?
                try {
                    when (result) {
                        is FetchCustomEventResult.Success -> {
                            val customEvents = result.customHolidays
                            if (result.customHolidays.isNotEmpty()) fragment.showCustomEventDialog(
                                customEvents
                            )
                        }
                        else -> {}
                    }
                } catch (e: Throwable) {}
            }
            kind == 1 -> {
                // A null or non-Int value, or the absence of a current book, ends the call without
                // any request.
                val state = t as? Int ?: return
                val book = CALPhotoBookManager.getInstance().currentBook ?: return
                val customEventFetched = book.customEventFetched
                val holidayData = book.holidayData
                // A null holidayData makes this null, which isNullOrEmpty counts as having no
                // events.
                val accountEvents = holidayData?.getCustomEvents() as Collection<*>?
                val hasNoEvents = accountEvents.isNullOrEmpty()
                val isFirstBookType = book.bookType == CALPhotoBook.CALBookType.RectangleCalendar

                // All four conditions must hold: state 1, a RectangleCalendar book, no earlier
                // fetch for this book, and no events yet. Otherwise nothing happens.
                when {
                    state == 1 &&
                            isFirstBookType &&
                            !customEventFetched &&
                            hasNoEvents -> {
                        val viewModel = fragment.customEventViewModel!!
                        // The flag is set before the request is built, so later emissions for the
                        // same book skip the fetch even when this request throws or fails.
                        book.customEventFetched = true

                        try {
                            val dateRange = viewModel.getMonthDateRange(book)
                            // The call runs on the IO scheduler and its result is delivered on the
                            // main thread to FetchCustomEventObserver, which holds the view model.
                            // A null from getBookCustomEvents skips the subscription.
                            CALPhotoBookAPI.getBookCustomEvents(dateRange.first, dateRange.second)
                                ?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(FetchCustomEventObserver(viewModel))
                        } catch (e: Throwable) {}
                    }
                }
            }
            kind == 2 -> {
                val it = t as Boolean?
                when {
                    // true shows a non-cancelable loading dialog; false or null dismisses it.
                    it == true -> {
                        // requireActivity throws once the fragment is detached, so both branches
                        // check activity first and skip the dialog call when it is null.
                        if (fragment.activity != null) {
                            LoadingHandler.showLoadingDialog(
                                "",
                                FPLocalize.getString(R.string.cal_TXT_GETTING_HISTORY_MSG),
                                false,
                                fragment.requireActivity()
                            )
                        }
                    }
                    else -> {
                        if (fragment.activity != null) {
                            LoadingHandler.dismissProgress(fragment.requireActivity())
                        }
                    }
                }
            }
            else -> {
                val state = t as ImportCustomEventResult?
                val book = CALPhotoBookManager.getInstance().currentBook

                when (state) {
                    is ImportCustomEventResult.Success -> {
                        // On success the imported data is applied to the current book with -1 as
                        // the second argument, then a banner reports customEventSize. book!!
                        // throws if there is no current book.
                        fragment.applyBookData(book!!, -1, state.data)

                        val count = state.customEventSize
                        fragment.showImportSuccessBanner(count)
                    }
                    else -> {
                        // Any other result, including null, records an undo state for the current
                        // page index.
                        CALUndoRedoManager.pushUndoState(book!!.currentPageIndex)
                    }
                }
            }

        }
    }
}
