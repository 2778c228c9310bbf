/*
 * Keeps the settings for picking the best photos over a custom date range in a Preferences
 * DataStore file and exposes each setting as a Flow that fills in a default when the key is
 * missing. Every Flow maps the same data stream, so any edit makes all of them emit again,
 * including edits to unrelated keys. Each save function writes one key in one edit, except
 * saveCustomDateRange, which writes three. clearAllPreferences empties the file, after which every
 * Flow falls back to its default. Enum settings are stored by constant name and parsed back with a
 * fallback.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CustomDateRangeDataStore(private val context: Application) {
    companion object {
        /**
         * The delegate lives in the companion object, so the class has one delegate and reaches
         * one DataStore for this file name however many instances exist, because DataStore does
         * not allow two active instances on the same file.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "custom_date_range_settings")

        /**
         * The string passed to each key is the name stored on disk, so renaming one makes any
         * saved value unreadable and the default is used instead.
         */
        private val SELECTION_COUNT_KEY = intPreferencesKey("selection_count")
        private val ENABLE_SIMILARITY_DETECTION_KEY =
            booleanPreferencesKey("enable_similarity_detection")
        private val FILTER_SIMILAR_TO_ORDERED_PHOTOS_KEY =
            booleanPreferencesKey("filter_similar_to_ordered_photos")
        private val SIMILARITY_THRESHOLD_KEY = floatPreferencesKey("similarity_threshold")
        private val FAVORITE_PHOTO_MODE_KEY = stringPreferencesKey("favorite_photo_mode")
        private val FAVORITE_PHOTO_BONUS_KEY = floatPreferencesKey("favorite_photo_bonus")
        private val SELECTED_QUICK_OPTION_KEY = stringPreferencesKey("selected_quick_option")
        private val CUSTOM_START_DATE_KEY = longPreferencesKey("custom_start_date")
        private val CUSTOM_END_DATE_KEY = longPreferencesKey("custom_end_date")
    }

    /**
     * A missing key yields 200. Nothing checks the value on save, so zero or a negative count is
     * read back unchanged.
     */
    val selectionCountFlow : Flow<Int> = context.dataStore.data.map { preferences -> preferences[SELECTION_COUNT_KEY] ?: 200 }
    val enableSimilarityDetectionFlow : Flow<Boolean> = context.dataStore.data.map { preferences -> preferences[ENABLE_SIMILARITY_DETECTION_KEY] ?: true }
    val filterSimilarToOrderedPhotosFlow : Flow<Boolean> = context.dataStore.data.map { preferences -> preferences[FILTER_SIMILAR_TO_ORDERED_PHOTOS_KEY] ?: true }
    /**
     * 0.59 is returned until a threshold is saved, and no range is enforced in either direction.
     */
    val similarityThresholdFlow : Flow<Float> = context.dataStore.data.map { preferences -> preferences[SIMILARITY_THRESHOLD_KEY] ?: 0.59f }
    /**
     * A stored name that no longer matches a constant, for example after one is renamed, makes
     * valueOf throw IllegalArgumentException, which is caught so the Flow emits the default
     * instead of failing.
     */
    val favoritePhotoModeFlow : Flow<FavoritePhotoMode> = context.dataStore.data.map { preferences ->
        val modeName = preferences[FAVORITE_PHOTO_MODE_KEY] ?: CustomDateRangeUiState.DEFAULT_FAVORITE_PHOTO_MODE.name
        try {
            FavoritePhotoMode.valueOf(modeName)
        } catch (e: IllegalArgumentException) {
            CustomDateRangeUiState.DEFAULT_FAVORITE_PHOTO_MODE
        }
    }
    val favoritePhotoBonusFlow : Flow<Float> = context.dataStore.data.map { preferences -> preferences[FAVORITE_PHOTO_BONUS_KEY] ?: 0.05f }
    /**
     * This uses the same name-based fallback as the photo mode: an unknown stored name yields the
     * default option.
     */
    val selectedQuickOptionFlow : Flow<QuickSelectOption> = context.dataStore.data.map { preferences ->
        val optionName = preferences[SELECTED_QUICK_OPTION_KEY] ?: CustomDateRangeUiState.DEFAULT_QUICK_SELECT_OPTION.name
        try {
            QuickSelectOption.valueOf(optionName)
        } catch (e: IllegalArgumentException) {
            CustomDateRangeUiState.DEFAULT_QUICK_SELECT_OPTION
        }
    }
    /** The dates last picked by hand, as epoch days; null until a range has been picked. */
    val customDateRangeFlow : Flow<Pair<LocalDate, LocalDate>?> = context.dataStore.data.map { preferences ->
        val start = preferences[CUSTOM_START_DATE_KEY]
        // Both keys must be present; if only one is stored, the Flow emits null. Nothing checks
        // that start is on or before end.
        val end = preferences[CUSTOM_END_DATE_KEY]
        if (start != null && end != null) Pair(LocalDate.ofEpochDay(start), LocalDate.ofEpochDay(end)) else null
    }

    /**
     * edit suspends until the change has been written. The Flows then emit the new value.
     */
    suspend fun saveSelectionCount(count: Int) {
        context.dataStore.edit { preferences ->
            preferences[SELECTION_COUNT_KEY] = count
        }
    }

    suspend fun saveEnableSimilarityDetection(enable: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[ENABLE_SIMILARITY_DETECTION_KEY] = enable
        }
    }

    suspend fun saveFilterSimilarToOrderedPhotos(filter: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[FILTER_SIMILAR_TO_ORDERED_PHOTOS_KEY] = filter
        }
    }

    suspend fun saveSimilarityThreshold(threshold: Float) {
        context.dataStore.edit { preferences ->
            preferences[SIMILARITY_THRESHOLD_KEY] = threshold
        }
    }

    /**
     * The name is stored rather than the ordinal, so reordering the enum keeps old values
     * readable, but renaming a constant does not.
     */
    suspend fun saveFavoritePhotoMode(mode: FavoritePhotoMode) {
        context.dataStore.edit { preferences ->
            preferences[FAVORITE_PHOTO_MODE_KEY] = mode.name
        }
    }

    suspend fun saveFavoritePhotoBonus(bonus: Float) {
        context.dataStore.edit { preferences ->
            preferences[FAVORITE_PHOTO_BONUS_KEY] = bonus
        }
    }

    suspend fun saveSelectedQuickOption(option: QuickSelectOption) {
        context.dataStore.edit { preferences ->
            preferences[SELECTED_QUICK_OPTION_KEY] = option.name
        }
    }

    /**
     * Stores the option CUSTOM together with its dates in one edit, so no emission pairs CUSTOM
     * with older dates.
     */
    suspend fun saveCustomDateRange(startDate: LocalDate, endDate: LocalDate) {
        // Selecting a different option through saveSelectedQuickOption leaves these dates stored,
        // so customDateRangeFlow keeps emitting them afterwards.
        context.dataStore.edit { preferences ->
            preferences[SELECTED_QUICK_OPTION_KEY] = QuickSelectOption.CUSTOM.name
            preferences[CUSTOM_START_DATE_KEY] = startDate.toEpochDay()
            preferences[CUSTOM_END_DATE_KEY] = endDate.toEpochDay()
        }
    }

    /**
     * This removes every key, including both dates, so customDateRangeFlow emits null and every
     * other Flow emits its default.
     */
    suspend fun clearAllPreferences() {
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

}
