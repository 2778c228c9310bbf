/*
 * For kind 0, reads the holidays.json asset of a JsonHolidayProvider, parses it with Gson and
 * groups the holidays by date. Any other kind returns the location cache DAO of the shared smart
 * album database. Callers invoke it with no arguments and cast the Any? result themselves.
 */
package com.zalrolix.gallerylib.smartalbum

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.smartalbum.db.SmartAlbumDatabase
import java.io.BufferedReader
import java.io.InputStreamReader
import java.time.LocalDate

class SmartAlbumLoader(private val source: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 requires source to be a JsonHolidayProvider; any other type throws
                // ClassCastException here, before either try block.
                val provider = source as JsonHolidayProvider
                val countryCode = provider.countryCode
                // LinkedHashMap keeps dates in the order they first appear in the file, and each
                // date collects all of its holidays.
                val holidaysByDate = LinkedHashMap<LocalDate, MutableList<Holiday>>()
                try {
                    val json = BufferedReader(InputStreamReader(provider.context.assets.open("holidays.json")))
                        .use { it.readText() }
                    val holidayListType = object : TypeToken<List<JsonHolidayProvider.HolidayJson>>() {}.type
                    val holidays: List<JsonHolidayProvider.HolidayJson> = Gson().fromJson(json, holidayListType)
                    for (holidayJson in holidays) {
                        try {
                            // When the provider has a country set, holidays of other countries are skipped
                            if (countryCode != null && holidayJson.region != countryCode) continue
                            val holiday = holidayJson.toHoliday()
                            holidaysByDate.getOrPut(holiday.date) { ArrayList() }.add(holiday)
                        } catch (e: Exception) {
                            // A bad entry is logged and skipped, so the rest of the file still
                            // loads.
                            LoggerUtil.logException("JsonHolidayProvider", e)
                        }
                    }
                } catch (e: Exception) {
                    // Failures opening, reading or parsing the file are logged, and the map is
                    // returned as it stands, which is empty if parsing failed.
                    LoggerUtil.logException("JsonHolidayProvider", e)
                }
                holidaysByDate
            }
            else -> SmartAlbumDatabase.getInstance().locationCacheDao()
        }
    }
}
