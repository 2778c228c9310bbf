/*
 * Extension functions that subscribe the arrange page fragment to four custom-event view model
 * streams, open the custom event dialog for the current photo book, and show a temporary banner
 * after an import. Each stream gets its own ArrangePageChangeObserver, distinguished only by its
 * integer.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.compose.runtime.CalendarResultCallback

import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.workflow.pages.calendarsize.CustomEventDialogFragment
import com.zalrolix.fpie.R

/**
 * Call only once the view exists and customEventViewModel is set; otherwise viewLifecycleOwner or
 * the !! throws. Observers are removed when the view is destroyed.
 */
fun CALArrangePageFragmentV2.initObserver() {
    customEventViewModel!!.fetchResult.observe(
        viewLifecycleOwner,
        ArrangePageChangeObserver(this@initObserver, 0)
    )
    customEventViewModel!!.pendingEvent.observe(
        viewLifecycleOwner,
        ArrangePageChangeObserver(this@initObserver, 1)
    )
    customEventViewModel!!.loading.observe(
        viewLifecycleOwner,
        ArrangePageChangeObserver(this@initObserver, 2)
    )
    customEventViewModel!!.importResult.observe(
        viewLifecycleOwner,
        ArrangePageChangeObserver(this@initObserver, 3)
    )
}

fun CALArrangePageFragmentV2.showCustomEventDialog(customHolidays: List<CalendarHolidayData.Holidays>) {
    // Throws if the manager has no current book selected.
    val photoBook: CALPhotoBook = CALPhotoBookManager.getInstance().currentBook!!
    val dialogFragment: CustomEventDialogFragment = CustomEventDialogFragment(
        customHolidays,
        CalendarResultCallback(14, photoBook, this@showCustomEventDialog),
        SetPhotoBookFlagAction(photoBook)
    )
    dialogFragment.show(getParentFragmentManager(), "customEvent")
}

fun CALArrangePageFragmentV2.showImportSuccessBanner(eventCount: Int) {
    // Inflated without a parent; its layout params are supplied when it is added below.
    val bannerView: View =
        LayoutInflater.from(requireContext()).inflate(R.layout.cal_import_success_banner, null)
    val eventCountTextView: TextView? = bannerView.findViewById(R.id.event_count_text)
    if (eventCountTextView != null) {
        val formattedString: String = resources.getString(
            R.string.cal_TXT_SELECT_CUSTOM_EVENTS_TO_IMPORT_SUCCESS_TIP_1,
            eventCount
        )
        eventCountTextView.text = formattedString
    }
    val layoutParams: FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    // Read once so both null checks and the post use the same view.
    val rootView = rootView
    if (rootView != null) {
        rootView.addView(bannerView, 0, layoutParams)
    }
    if (rootView != null) {
        // After 3000 ms the banner view is handed to ViewActionRunnable.
        rootView.postDelayed(ViewActionRunnable(bannerView, 1), 3000L)
    }
}
