/*
 * Formats dates and month names for the app's current country, choosing patterns and locales
 * through Localize and AppInfo checks. formatDateWithYear and formatMonthDay go through
 * getDatePattern and the getDateFormat cache. normalizeDate instead reformats an ISO day string
 * with fixed formatters. The formatted text is lowercased when Localize.isIT() is true.
 */
package com.zalrolix.gallerylib.util

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.COUNTRY

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormat {

    // Date format fields
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", AppInfo.getCountry().locale)
    private val shortDateFormat = SimpleDateFormat("MMM d, yyyy", Locale.US)
    private val dayMonthYearFormat = SimpleDateFormat("d MMM yyyy", AppInfo.getCountry().locale)
    private val localizedFormats = lazy{ mapOf<Any, SimpleDateFormat>(
    ) }
    /**
     * Keyed by pattern plus language tag, e.g. "d MMM|en-GB", so one pattern under two locales
     * gets two formatters; entries are never removed.
     */
    private val patternFormatCache = HashMap<String, SimpleDateFormat>()

    /**
     * Current main date format locale (returns [COUNTRY.COUNTRY_DE][COUNTRY] for Austria, in other cases returns current country locale)
     */
    fun getDateLocale2() = when {
        // Austria is checked first so it uses the German country's default locale; otherwise the
        // current country's locale is used, or the JVM default when no country is set.
        Localize.isAT() -> COUNTRY.COUNTRY_DE.defaultLocale
        else -> AppInfo.getLocaleManager().getCurrentCountry()?.currentLocale ?: java.util.Locale.getDefault()
    }

    /**
     * Get [SimpleDateFormat] for the given pattern and locale, cached by both
     */
    fun getDateFormat(pattern: String, locale: Locale): SimpleDateFormat {
        val currentPattern = "$pattern|${locale.toLanguageTag()}"
        return patternFormatCache.getOrPut(currentPattern) {
            SimpleDateFormat(
                pattern, locale
            )
        }
    }

    fun formatDateWithYear(time: Long): String {
        val pattern = getDatePattern()
        // With the UK pattern, a time falling on 5 March 2023 in the default time zone becomes "05
        // Mar 2023"; formatMonthDay gives "5 Mar".
        var d = getDateFormat(pattern.withYear, pattern.locale).format(Date(time))
        if(Localize.isIT()) d = d.lowercase(Locale.ITALY)
        return d
    }

    fun formatMonthDay(time: Long): String {
        val pattern = getDatePattern()
        var d = getDateFormat(pattern.monthDay, pattern.locale).format(Date(time))
        if(Localize.isIT()) d = d.lowercase(Locale.ITALY)
        return d
    }

    fun getMonthName(month: Int, monthCase: Int): String {
        val currentLocale = getDateLocale2()
        val i = Calendar.getInstance()
        // The day is set to 1 before the month, so a current day such as 31 cannot roll the
        // lenient calendar into the following month when a shorter month is set.
        i.set(Calendar.DAY_OF_MONTH, 1)
        i.set(Calendar.MONTH, month)

        // monthCase is a Calendar style such as Calendar.SHORT; if getDisplayName has no name,
        // DateFormatSymbols supplies short or full names, and in that fallback an index outside
        // the array yields an empty string.
        val currentMonthNames = i.getDisplayName(Calendar.MONTH, monthCase, currentLocale) ?: run {
            val dateFormatSymbols = DateFormatSymbols(currentLocale)
            val localizedMonthNames = if (monthCase == Calendar.SHORT) dateFormatSymbols.shortMonths else dateFormatSymbols.months
            localizedMonthNames.getOrNull(month) ?: ""
        }

        return if(Localize.isIT()) currentMonthNames.lowercase(currentLocale) else currentMonthNames
    }

    /**
     * @param oldTime - date need be in "yyyy-MM-dd" format
     */
    fun normalizeDate(oldTime: String): String {
        var year = oldTime

        try {
            // An unparsable string throws into the empty catch, so year keeps the input; a null
            // parse returns the input at once, before the Italian lowercasing.
            val date: Date = isoDateFormat.parse(year) ?: return year
            // US output uses Locale.US, e.g. "2023-03-05" becomes "Mar 5, 2023"; for every other
            // country it is discarded here and formatted below.
            var appLocalizedDate: String? = shortDateFormat.format(date)
            if(!Localize.isUS()) appLocalizedDate = null

            if (appLocalizedDate == null) {
                val appLanguage = AppInfo.getLocaleManager().getCurrentLanguage()
                // Looked up by current language; when no formatter is found, the day-month-year
                // form in the country locale is used, such as "5 Mar 2023" under an English
                // locale.
                appLocalizedDate = localizedFormats.value[appLanguage]?.format(date)
                if (appLocalizedDate == null) appLocalizedDate = dayMonthYearFormat.format(date)
            }

            year = appLocalizedDate
        } catch (t: Exception) {}

        return if(Localize.isIT()) year.lowercase(Locale.ROOT)
        else year
    }

    /**
     * Countries are tested in this order and the first match wins; any other country, including
     * the US, uses "MMM dd, yyyy" and "MMM d" with Locale.US.
     */
    private fun getDatePattern() = when {
        Localize.isUK() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Locale.UK)
        Localize.isFR() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Locale.FRANCE)
        Localize.isDE() -> LocalizedDatePattern("dd. MMM yyyy", "d. MMM", Locale.GERMANY)
        Localize.isIT() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Locale.ITALY)
        Localize.isCA() -> LocalizedDatePattern("MMM dd yyyy", "MMM d", if (Localize.isLaunguageFR()) Locale.CANADA_FRENCH else Locale.CANADA)
        Localize.isES() -> LocalizedDatePattern("dd 'de' MMM 'de' yyyy", "d 'de' MMM", Locale("es", "ES"))
        Localize.isIE() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Locale("en", "IE"))
        Localize.isNL() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Locale("nl", "NL"))
        Localize.isPL() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Locale("pl", "PL"))
        Localize.isSE() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Locale("sv", "SE"))
        Localize.isBE() -> LocalizedDatePattern("dd MMM yyyy", "d MMM", Localize.getCurrentLocale())
        Localize.isAT() -> LocalizedDatePattern("dd. MMM yyyy", "d. MMM", Locale("de", "AT"))
        else -> LocalizedDatePattern("MMM dd, yyyy", "MMM d", Locale.US)
    }

    data class LocalizedDatePattern(val withYear: String, val monthDay: String, val locale: Locale)

}
