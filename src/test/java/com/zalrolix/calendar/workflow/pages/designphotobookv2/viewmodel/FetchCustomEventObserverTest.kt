/*
 * Hands raw server answers straight to the observer's onNext and reads what it leaves on the
 * shared view model: loading must always end false, and fetchResult holds either a Success
 * carrying parsed holidays or a Failure. Each entry is a "date|name" string that is trimmed and
 * checked; entries that cannot be read are dropped one by one rather than failing the whole
 * answer. The locale manager is a process-wide setting, so it is installed before each test and
 * removed after it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel

import com.alnoro.jallator.FPLocaleManager
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager
import com.zalrolix.calendar.mode.FetchCustomEventResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account's custom events fetched from the server ("date|name" strings) for the calendar's event picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FetchCustomEventObserverTest {
    /**
     * Rebuilt before every test, so a result from one test cannot show up in the next.
     */
    private lateinit var viewModel: CustomEventViewModel

    @Before
    fun setUp() {
        // What PurpleRainApp sets at start: its locale manager, with a country chosen.
        AppInfo.setLocaleManager(FPLocaleManager().apply { currentCountry = LocaleManager.Country.COUNTRY_IE })
        viewModel = CustomEventViewModel()
    }

    @After
    fun reset() = AppInfo.setLocaleManager(null)

    /**
     * Uses a new observer for each answer, so every call to fetch is handled independently against
     * the same view model.
     */
    private fun fetch(response: String): FetchCustomEventResult? {
        FetchCustomEventObserver(viewModel).onNext(JSONObject(response))
        // Checked for every answer, failed ones included, so the observer has to clear loading
        // whatever the outcome.
        assertEquals(false, viewModel.loading.value)
        return viewModel.fetchResult.value
    }

    @Test
    fun wellFormedEventsBecomeSelectedCustomHolidays() {
        // Only the first of the four entries survives. Its spaces around both parts are trimmed. A
        // date that cannot be parsed, a third field and a missing separator each drop their entry.
        val result = fetch("""{"result": true, "custom_events": [" 2025-06-01 | Anna's birthday ",
            "not a date|Party", "2025-08-09|Ana|Bob", "no separator"]}""")
        val holidays = (result as FetchCustomEventResult.Success).customHolidays
        assertEquals(listOf("2025-06-01" to "Anna's birthday"), holidays.map { it.date to it.name })
        val birthday = holidays[0]
        assertTrue(birthday.custom && birthday.selected)
        assertEquals("Custom Events", birthday.holidayTitle)
        // The short display date is a zero-padded day followed by the abbreviated English month
        // name.
        assertEquals("01 Jun", birthday.getDisplayShortDate())
    }

    @Test
    fun failedOrEmptyAnswerIsAFailure() {
        // Compared by equality with a fresh Failure, so Failure needs value equality. A false
        // result fails even when events are present, and a missing list also fails. An empty list
        // is a Success with no holidays, not a Failure.
        assertEquals(FetchCustomEventResult.Failure(), fetch("""{"result": false, "custom_events": ["2025-06-01|Anna"]}"""))
        assertEquals(FetchCustomEventResult.Failure(), fetch("""{"result": true}"""))
        val empty = fetch("""{"result": true, "custom_events": []}""")
        assertFalse(empty is FetchCustomEventResult.Failure)
        assertEquals(0, (empty as FetchCustomEventResult.Success).customHolidays.size)
    }
}
