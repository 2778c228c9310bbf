/*
 * Checks CalendarHolidayData. It covers the server's holidays grouped by title and the custom
 * events. It covers what toSelectedJSON saves and applySelection restores in the "date|name" form,
 * and which names getHolidayNames returns for a date. It also checks that copySelectionFrom
 * carries picks over by name. The date formats read the country from AppInfo's static locale
 * manager, so it is set before each test and cleared after.
 */
package com.zalrolix.calendar.mode

import com.alnoro.jallator.FPLocaleManager
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The calendar's holidays: the server's list, the selection the book saves ("enabled_holidays") and its restore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalendarHolidayDataTest {
    /**
     * The fixture has three titles. "Religious" is disabled, Halloween is not a default, and one
     * custom event is flagged as too long.
     */
    private val server = """{
      "US Holidays": {"sort_index": 1, "enabled": true, "dates": [
        {"date": "2025-07-04", "name": "Independence Day", "is_default": 1},
        {"date": "2025-10-31", "name": "Halloween", "is_default": 0}]},
      "Religious": {"sort_index": 2, "enabled": false, "dates": [
        {"date": "2025-12-25", "name": "Christmas", "is_default": 1}]},
      "Custom Events": {"sort_index": 0, "enabled": true, "is_custom": true, "dates": [
        {"date": "2025-05-02", "name": "Mom", "is_custom": true, "create_timestamp": 5},
        {"date": "2025-03-01", "name": "Dad", "is_custom": true, "create_timestamp": 9},
        {"date": "2025-03-01", "name": "A name too long to print", "is_custom": true,
         "exceeds_max_length": true, "create_timestamp": 1}]}
    }"""

    @Before
    fun locale() {
        // What PurpleRainApp sets at start (its locale manager, with a country chosen): the holiday date
        // formats read the current country's locale.
        AppInfo.setLocaleManager(FPLocaleManager().apply { currentCountry = LocaleManager.Country.COUNTRY_IE })
    }

    @After
    fun reset() = AppInfo.setLocaleManager(null)

    /**
     * Parsed fresh on each call, so one test's changes to selection never reach another.
     */
    private fun fromServer() = CalendarHolidayData.fromJson(JSONObject(server), true)

    @Test
    fun defaultsOfEnabledTitlesAndFittingCustomEventsAreSavedInDateOrder() {
        // Only enabled titles are saved, so "Religious" is absent. US Holidays keeps only its
        // default entry.
        val saved = fromServer().toSelectedJSON()
        assertEquals(setOf("US Holidays", "Custom Events"), saved.keys().asSequence().toSet())
        assertEquals("""["2025-07-04|Independence Day"]""", saved.getJSONArray("US Holidays").toString())
        // Custom events are sorted by date, and the one flagged as too long is left out.
        assertEquals("""["2025-03-01|Dad","2025-05-02|Mom"]""", saved.getJSONArray("Custom Events").toString())
    }

    @Test
    fun savedSelectionReplacesTheDefaultsWhenTheBookReopens() {
        // Custom events are removed from the server data, yet the saved custom event still comes
        // back.
        val data = CalendarHolidayData.fromJson(JSONObject(server).apply { remove("Custom Events") }, true)
        data.applySelection(JSONObject("""{"US Holidays": ["2025-10-31|Halloween"], "Custom Events": ["2025-04-01|Trip"]}"""))
        val saved = data.toSelectedJSON()
        // The saved pick replaces the default, so Independence Day is no longer selected.
        assertEquals("""["2025-10-31|Halloween"]""", saved.getJSONArray("US Holidays").toString())
        assertEquals("""["2025-04-01|Trip"]""", saved.getJSONArray("Custom Events").toString())
        // Exactly two titles: "Religious" is disabled and has no saved pick.
        assertEquals(2, saved.length())
    }

    @Test
    fun namesOnADateComeOnlyFromSelectedHolidaysOfSelectedTitles() {
        val data = fromServer()
        // Each selected name is followed by a newline. Halloween is not selected, and Christmas
        // sits under the disabled title, so both give empty text.
        assertEquals("Independence Day\n", data.getHolidayNames("2025-07-04", false, null))
        assertEquals("", data.getHolidayNames("2025-10-31", false, null))
        assertEquals("", data.getHolidayNames("2025-12-25", false, null))
        data.holidaysByTitle.keys.first { it.name == "Religious" }.selected = true
        // Once its title is selected, Christmas is returned, though only when the second argument
        // is false.
        assertEquals("", data.getHolidayNames("2025-12-25", true, null))
        assertEquals("Christmas\n", data.getHolidayNames("2025-12-25", false, null))
        // The add-event dialog measures an edited event against the names before it on its date only.
        val (long, dad) = data.customEvents.onEach { it.selected = true }.filter { it.date == "2025-03-01" }
        assertEquals("A name too long to print\nDad\n", data.getHolidayNames("2025-03-01", false, null))
        // Passing an event returns only the names before it on that date, so the first event gets
        // none.
        assertEquals("A name too long to print\n", data.getHolidayNames("2025-03-01", false, dad))
        assertEquals("", data.getHolidayNames("2025-03-01", false, long))
    }

    @Test
    fun refreshedHolidaysKeepTheUsersPicksByName() {
        // As ImportCustomEventObserver does when the server sends the holidays again.
        val old = fromServer()
        // In the old data the user turns on "Religious" and picks only Halloween and Christmas.
        old.holidaysByTitle.keys.first { it.name == "Religious" }.selected = true
        old.holidaysByTitle.values.flatten().forEach { it.selected = it.name == "Halloween" || it.name == "Christmas" }
        val refreshed = fromServer()
        // Picks are matched by name onto the fresh data. Independence Day ends up deselected, and
        // the two picked holidays are saved under their titles.
        refreshed.copySelectionFrom(old)
        val saved = refreshed.toSelectedJSON()
        assertEquals("""["2025-10-31|Halloween"]""", saved.getJSONArray("US Holidays").toString())
        assertEquals("""["2025-12-25|Christmas"]""", saved.getJSONArray("Religious").toString())
    }
}
