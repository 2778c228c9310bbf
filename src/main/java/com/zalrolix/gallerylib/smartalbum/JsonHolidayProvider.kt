package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.nio.charset.StandardCharsets
import java.time.LocalDate

/**
 * JSON-based holiday provider implementation that loads holidays from the holidays.json asset file.
 * 
 * This class provides:
 * - Loading holidays from JSON asset file
 * - Support for multiple regions: US, UK, FR, CA, AU, etc.
 * - Filtering by region, date range, and holiday type
 * - Caching for performance optimization
 * 
 * @param context Android context for asset access
 * @param jsonFileName Name of the JSON file in assets (default: "holidays.json")
 */
class JsonHolidayProvider(
    val context: Context,
    private val jsonFileName: String = "holidays.json",
    val countryCode: String? = null
) : HolidayProvider {
    
    /**
     * Maps incoming codes to the region values stored in the JSON. CA and AU resolve to "US", so
     * those users get US holidays. Unlisted codes pass through uppercased.
     */
    companion object {
        // Region mapping for filtering
        private val REGION_ALIASES = mapOf(
            "US" to "US",
            "GB" to "UK",
            "UK" to "UK",
            "FR" to "FR",
            "CA" to "US", // Canada treated as US region
            "AU" to "US"  // Australia treated as US region
        )
    }
    
    /**
     * Represents a holiday entry in the JSON file - simplified for single-day holidays
     */
    data class HolidayJson(
        @SerializedName("name")
        val name: String,
        
        @SerializedName("type")
        val type: String,
        
        @SerializedName("region")
        val region: String, // Region identifier for filtering
        
        @SerializedName("holiday_date")
        val holidayDate: String // "yyyy-MM-dd" format
    ) {
        fun toHoliday(): Holiday {
            // Only strict yyyy-MM-dd parses; a value like "2024-7-4" throws. That exception
            // escapes the mapping in loadHolidaysFromJson, so one bad entry empties the whole
            // list.
            val date = LocalDate.parse(holidayDate, java.time.format.DateTimeFormatter.ISO_LOCAL_DATE)
            
            return Holiday(
                name = name,
                type = type,
                region = region,
                date = date
            )
        }
    }
    
    // Lazy initialization of holidays list from JSON file
    private val holidays: List<Holiday> by lazy {
        // Loaded once, on first access. If loading fails, the empty list is cached for the life of
        // this instance.
        loadHolidaysFromJson()
    }
    
    override fun getAllHolidays(): List<Holiday> {
        // Each getter returns a new list sorted by date; the cached list keeps file order.
        return holidays.sortedBy { it.date }
    }
    
    override fun getHolidaysByRegion(region: String): List<Holiday> {
        // Apply region aliases (e.g., "GB" -> "UK", "CA" -> "US")
        val normalizedRegion = REGION_ALIASES[region.uppercase()] ?: region.uppercase()
        
        // Exact match, so the JSON region must be stored exactly as the alias value or as the
        // uppercased code, e.g. "UK".
        return holidays.filter { it.region == normalizedRegion }.sortedBy { it.date }
    }
    
    override fun getHolidaysInRange(startDate: LocalDate, endDate: LocalDate): List<Holiday> {
        // Both ends are inclusive. If startDate is after endDate, the result is empty.
        return holidays.filter { holiday ->
            !holiday.date.isBefore(startDate) && !holiday.date.isAfter(endDate)
        }.sortedBy { it.date }
    }
    
    override fun getHolidaysByType(holidayType: String): List<Holiday> {
        // Case-sensitive match against the JSON type string.
        return holidays.filter { holiday ->
            holiday.type == holidayType
        }.sortedBy { it.date }
    }
    
    /**
     * Load holidays from JSON asset file.
     * Each entry represents a specific holiday date directly from JSON.
     */
    private fun loadHolidaysFromJson(): List<Holiday> {
        return try {
            // Read JSON file
            val jsonString = context.assets.open(jsonFileName).use { inputStream ->
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                String(buffer, StandardCharsets.UTF_8)
            }
            
            // Parse JSON using Gson with proper TypeToken
            val gson = Gson()
            val holidayListType = object : com.google.gson.reflect.TypeToken<List<HolidayJson>>() {}.type
            val holidayJsonList: List<HolidayJson> = gson.fromJson(jsonString, holidayListType)
            
            // Convert JSON entries to Holiday objects directly
            holidayJsonList.map { it.toHoliday() }
            
        } catch (e: Exception) {
            // A missing asset, malformed JSON or bad date all end here and give an empty list
            // instead of throwing.
            LoggerUtil.logException("JsonHolidayProvider", e)
            emptyList()
        }
    }
}
