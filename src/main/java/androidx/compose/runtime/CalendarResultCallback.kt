package androidx.compose.runtime

import android.view.View
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.template.download.DownloadStatus
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.CALArrangePageFragmentV2
import com.zalrolix.calendar.workflow.pages.home.CALChooseBookThemeActivity

/**
 * Shared body of several one-argument callbacks: [a] selects the body to run, [b] and [c] hold the
 * values it captured.
 */
class CalendarResultCallback(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Function1<Any?, Unit> {
    override fun invoke(first: Any?) {
        when (a) {
            14 -> {
                // The custom event dialog's confirm: the picked account events are imported into
                // the book through the arrange page's custom event view model.
                val photoBook = b as CALPhotoBook
                val fragment = c as CALArrangePageFragmentV2
                @Suppress("UNCHECKED_CAST")
                val events = first as Set<CalendarHolidayData.Holidays>? ?: return
                fragment.customEventViewModel!!.importCustomEvent(photoBook, events)
            }

            15 -> {
                // A designer theme's download: the spinner shows while it runs; once the theme's
                // templates are stored, the size screen opens with the theme.
                val activity = b as CALChooseBookThemeActivity
                val template = c as ThemeListItem
                when (first as DownloadStatus?) {
                    is DownloadStatus.Progress -> activity.binding.progressBar.visibility = View.VISIBLE
                    is DownloadStatus.Success -> {
                        activity.binding.progressBar.visibility = View.GONE
                        CALCalendarSizeActivity.start(activity, template, null)
                    }
                    else -> activity.binding.progressBar.visibility = View.GONE
                }
            }

            // Kinds that no caller builds are left out.
            else -> Unit
        }
    }
}
