/*
 * Keeps recent search terms, newest first and without duplicates, as one JSON array of strings in
 * shared preferences, and holds the listeners that searches are reported to. saveRecentSearch
 * reads the stored list through getCachedList, moves or adds the term to the front and writes the
 * whole list back under the same key.
 */
package com.zalrolix.swbusiness.components.search.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrolix.swbusiness.utils.SharedPrefs
import java.util.stream.Collectors

object SearchManager {
    /** Told of each search that the search view runs without a callback of its own. */
    @JvmField val recentSearches = mutableSetOf<SearchListener>()

    fun saveRecentSearch(searchTerm: String) {
        // A search term that is empty is not saved.
        if (TextUtils.isEmpty("json_recent_searches") || TextUtils.isEmpty(searchTerm)) {
            return
        }
        // add to the cache, and ensure there are no duplicates
        val cachedSearchTerms = getCachedList() ?: arrayListOf()
        // Removing every copy of the term before adding it at index 0 moves a repeated term to the
        // front: with ["shoes", "bag"] stored, saving "bag" gives ["bag", "shoes"].
        val arrayListToSave = cachedSearchTerms.stream()
            .filter { it != searchTerm }
            .collect(Collectors.toList<String>())
        arrayListToSave.add(0, searchTerm)
        if (!TextUtils.isEmpty("json_recent_searches")) {
            SharedPrefs.setStringPref("json_recent_searches", Gson().toJson(arrayListToSave))
        }
    }

    /**
     * Returns null when nothing has been stored under the key yet, so callers must handle the
     * no-history case.
     */
    fun getCachedList(): List<String>? {
        return if (SharedPrefs.containsPref("json_recent_searches")) {
            val listType = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(SharedPrefs.getStringPref("json_recent_searches"), listType)
        } else {
            null
        }
    }

    /**
     * Callers subclass this to receive the keyword and the optional source of each search.
     */
    abstract class SearchListener {
        abstract fun onSearch(keyWord: String, source: String?)
    }
}
