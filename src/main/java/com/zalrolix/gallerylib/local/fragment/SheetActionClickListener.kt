/*
 * Handles three click actions chosen by mode, casting fragment to the type each mode expects, so a
 * mismatched pairing throws ClassCastException. Mode 0 dismisses a DateFilterBottomSheet. Mode 1
 * builds a DateFilterResult from that sheet's selected tab, hands it to the sheet's pickListener
 * and dismisses the sheet. Any other mode logs the same event to two tracking helpers and pops
 * LocalSmartAlbumsPage off its parent's back stack.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import org.json.JSONObject

class SheetActionClickListener(
    val fragment: Fragment,
    val mode: Int,
) : View.OnClickListener {

	override fun onClick(view: View) {
        when (mode) {
            0 -> {
                (fragment as DateFilterBottomSheet).dismiss()
            }

            1 -> {
                val bottomSheetFragment = fragment as DateFilterBottomSheet
                val selectedTab = bottomSheetFragment.selectedTab
                // Tab 0 yields a month result, tab 1 a year result, tab 2 a custom range, and any
                // other tab Reset.
                val result = when (selectedTab) {
                    0 -> DateFilterResult.MonthSelected(
                        bottomSheetFragment.selectedYear,
                        bottomSheetFragment.selectedMonth,
                    )

                    1 -> DateFilterResult.YearSelected(
                        bottomSheetFragment.selectedYear,
                    )

                    2 -> {
                        val start = bottomSheetFragment.startDate
                        // A missing end falls back to start, so a single picked day becomes a
                        // one-day range; Reset is chosen only when start is null as well.
                        val end = bottomSheetFragment.endDate ?: start
                        if (start != null && end != null) {
                            // endEpoch: last millisecond of the selected end day
                            val endEpoch = end + 86_400_000L - 1L
                            // For example, end = 0 gives endEpoch 86,399,999.
                            DateFilterResult.CustomRange(start, endEpoch)
                        } else {
                            DateFilterResult.Reset
                        }
                    }

                    else -> DateFilterResult.Reset
                }
                // The result is delivered before the dismiss call; with no listener set, the sheet
                // still closes.
                bottomSheetFragment.pickListener?.invoke(result)
                bottomSheetFragment.dismiss()
            }

            else -> {
                val localSmartAlbumsPage = fragment as LocalSmartAlbumsPage
                GalleryAmplitudeHelper.sendAmplitudeEvent(
                    "MemoriesViewAll.Screen.Clicked",
                    JSONObject(
                        mapOf(
                            "type" to "cta_go_my_photos",
                        ),
                    ),
                )
                // Sends the same event name and type again, this time tagged with the screen name
                // and with the payload as a JSON string.
                GalleryTrackHelper.trackEventForScreen(
                    "MemoriesViewAll.Screen.Clicked",
                    "LocalSmartAlbumsPage",
                    JSONObject().apply {
                        put("type", "cta_go_my_photos")
                    }.toString(),
                )
                localSmartAlbumsPage.parentFragmentManager.popBackStack()
            }
        }
	}
}
