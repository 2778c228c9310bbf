package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.alnoro.jallator.workflow.pages.bestphoto.CustomDateRangeViewModel
import com.alnoro.jallator.workflow.pages.bestphoto.QuickSelectOption
import java.time.LocalDate

/**
 * Two-argument callback whose behaviour depends on [kind]:
 * 0 returns the grid span of a photo grid item, 1 applies a picked date range,
 * anything else draws the back button.
 */
class BestPhotoMultiLambda(
    val captured: Any?,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Used only when kind is neither 0 nor 1, and then captured must be a () -> Unit; any other
     * type throws ClassCastException once the button is drawn.
     */
    private val backButton: @Composable () -> Unit = {
        val onBackPress = captured as () -> Unit
        IconButton(onClick = onBackPress) {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // p1 is not read. p2 must be an Int index inside items, or the lookup throws
        // IndexOutOfBoundsException.
        0 -> {
            val items = captured as ArrayList<PhotoGridItem>
            val idx = p2 as Int
            // Headers take the whole row, photos one cell.
            when (items[idx]) {
                is PhotoGridItem.Header -> GridItemSpan(4)
                is PhotoGridItem.Photo -> GridItemSpan(1)
            }
        }
        1 -> {
            val viewModel = captured as CustomDateRangeViewModel
            val startDate = p1 as LocalDate
            val endDate = p2 as LocalDate
            // Read once so that the end check and all four start dates use the same day.
            val today = LocalDate.now()

            // A quick option only matches when the range ends today.
            val option = if (endDate != today) {
                QuickSelectOption.NONE
            } else {
                // minusMonths clamps to the last valid day, so on the 31st after a shorter month
                // the one-month start is that month's last day.
                val oneMonthAgo = today.minusMonths(1)
                val threeMonthsAgo = today.minusMonths(3)
                val sixMonthsAgo = today.minusMonths(6)
                val oneYearAgo = today.minusYears(1)

                // Matches by equality on the exact day. The four dates always differ, so branch
                // order does not matter.
                when (startDate) {
                    oneMonthAgo -> QuickSelectOption.ONE_MONTH
                    threeMonthsAgo -> QuickSelectOption.THREE_MONTHS
                    sixMonthsAgo -> QuickSelectOption.SIX_MONTHS
                    oneYearAgo -> QuickSelectOption.ONE_YEAR
                    else -> QuickSelectOption.NONE
                }
            }

            // Only the three date fields change; every other field keeps its current value.
            viewModel._uiState.value = viewModel._uiState.value.copy(
                selectedStartDate = startDate,
                selectedEndDate = endDate,
                selectedQuickOption = option,
            )
            Unit
        }
        else -> {
            // Runs the composable content with the composer and change flags handed in by the caller.
            (backButton as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
            Unit
        }
    }
}
