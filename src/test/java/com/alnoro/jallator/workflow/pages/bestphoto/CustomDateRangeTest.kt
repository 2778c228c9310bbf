/*
 * Exercises CustomDateRangeDataStore, which keeps a selection count, a favourite photo mode and a
 * quick option behind flows read with first(). It also exercises CustomDateRangeViewModel, which
 * turns a quick option into start and end dates in uiState and saves a picked range to the store.
 * Store reads and writes suspend, so the tests wrap them in runBlocking. The view model's save and
 * a new view model's load finish after the call returns, so the last test polls with
 * JobTest.waitUntil before asserting. A second view model reads back the first one's range, so the
 * store carries a choice from one view model to the next.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alnoro.jallator.start.JobTest.waitUntil
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomDateRangeTest {
    /**
     * Built from the same application context that the tests give the view models, so this store
     * reads what they save.
     */
    private val store = CustomDateRangeDataStore(ApplicationProvider.getApplicationContext())

    @Test
    fun keepsTheChosenSettingsUntilCleared() = runBlocking {
        store.saveSelectionCount(50)
        store.saveFavoritePhotoMode(FavoritePhotoMode.AUTO_SELECT_FAVORITE)
        store.saveSelectedQuickOption(QuickSelectOption.SIX_MONTHS)
        assertEquals(50, store.selectionCountFlow.first())
        assertEquals(FavoritePhotoMode.AUTO_SELECT_FAVORITE, store.favoritePhotoModeFlow.first())
        assertEquals(QuickSelectOption.SIX_MONTHS, store.selectedQuickOptionFlow.first())

        store.clearAllPreferences()
        // After clearing, each flow falls back to its default: 200 for the count and the
        // CustomDateRangeUiState defaults for the mode and option.
        assertEquals(200, store.selectionCountFlow.first())
        assertEquals(CustomDateRangeUiState.DEFAULT_FAVORITE_PHOTO_MODE, store.favoritePhotoModeFlow.first())
        assertEquals(CustomDateRangeUiState.DEFAULT_QUICK_SELECT_OPTION, store.selectedQuickOptionFlow.first())
    }

    @Test
    fun aQuickOptionSetsARangeEndingTodayAndCustomKeepsIt() {
        val viewModel = CustomDateRangeViewModel(ApplicationProvider.getApplicationContext())
        val today = LocalDate.now()
        viewModel.setSelectedQuickOption(QuickSelectOption.THREE_MONTHS)
        // The start is today minus three calendar months by LocalDate.minusMonths, which moves a
        // day past the target month's end to its last day.
        assertEquals(today.minusMonths(3), viewModel.uiState.value.selectedStartDate)
        assertEquals(today, viewModel.uiState.value.selectedEndDate)

        viewModel.setSelectedQuickOption(QuickSelectOption.CUSTOM)
        // Choosing CUSTOM changes only the option; the range set by the previous quick option
        // stays, as the next line checks.
        assertEquals(QuickSelectOption.CUSTOM, viewModel.uiState.value.selectedQuickOption)
        assertEquals(today.minusMonths(3), viewModel.uiState.value.selectedStartDate)
    }

    @Test
    fun aPickedRangeIsThereForTheNextViewModel() {
        val start = LocalDate.of(2024, 3, 5)
        val end = LocalDate.of(2024, 4, 20)
        // Removes any previously saved option, so the wait below reflects this view model's own
        // save.
        runBlocking { store.clearAllPreferences() }
        // setDateRange saves the option as CUSTOM together with both dates; the view model is not
        // kept.
        CustomDateRangeViewModel(ApplicationProvider.getApplicationContext()).setDateRange(start, end)
        // The save runs on the main looper, which the waits below let run.
        waitUntil { runBlocking { store.selectedQuickOptionFlow.first() } == QuickSelectOption.CUSTOM }

        val next = CustomDateRangeViewModel(ApplicationProvider.getApplicationContext())
        // The new view model fills uiState from the store after it is built, so the dates are
        // checked only once the option has arrived.
        waitUntil { next.uiState.value.selectedQuickOption == QuickSelectOption.CUSTOM }
        assertEquals(QuickSelectOption.CUSTOM, next.uiState.value.selectedQuickOption)
        assertEquals(start, next.uiState.value.selectedStartDate)
        assertEquals(end, next.uiState.value.selectedEndDate)
    }
}
