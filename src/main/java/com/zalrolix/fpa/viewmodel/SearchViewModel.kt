/*
 * Holds the state of a search screen: Compose states for whether the search input is active, the
 * recent searches, the submitted query and a loading flag, plus a flow of suggestions. Recent
 * searches are read from SearchManager on the IO dispatcher and then posted on Main. Suggestions
 * come from the FPA service, and only the latest request is kept running. Submitting a query
 * stores it and marks the input inactive. Removing an entry updates the state first and then
 * writes it to SharedPrefs.
 */
package com.zalrolix.fpa.viewmodel

import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.swbusiness.components.search.manager.SearchManager
import com.zalrolix.swbusiness.utils.SharedPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel : ViewModel() {
    val isSearchActive = mutableStateOf(true)
    val recentSearches = mutableStateOf<List<String>>(listOf())
    val searchQuery = mutableStateOf("")
    val isLoading = mutableStateOf(false)

    /**
     * Null means there is nothing to show, and an empty key resets it to null; an empty list can
     * only come from a response.
     */
    private val _suggestions = MutableStateFlow<List<String>?>(null)
    val suggestions: StateFlow<List<String>?> = _suggestions

    /**
     * Keeps the running suggestion request so the next call can cancel it.
     */
    private var suggestionJob: Job? = null

    fun loadRecentSearches() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = SearchManager.getCachedList() ?: listOf()
            withContext(Dispatchers.Main) {
                recentSearches.value = list
            }
        }
    }

    fun requestSuggestions(key: String) {
        // Cancelling first stops an older key's response from overwriting a newer one, and an
        // empty key also stops the pending request.
        suggestionJob?.cancel()
        if (key.isEmpty()) {
            _suggestions.value = null
            return
        }
        suggestionJob = viewModelScope.launch {
            try {
                val apiStores =
                    ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
                val suggestions = apiStores.getSearchSuggestion(key)
                _suggestions.value = suggestions.suggestions
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    fun search(text: String) {
        searchQuery.value = text
        isSearchActive.value = false
        // The query is saved on IO after the state is already updated.
        viewModelScope.launch(Dispatchers.IO) {
            SearchManager.saveRecentSearch(text)
        }
    }

    fun removeRecentSearch(index: Int) {
        // A copy is edited so the state gets a new list instance. The index must be within the
        // current list, or removeAt throws. The state is updated at once, so a second removal
        // edits the list without the first one.
        val list = recentSearches.value.toMutableList()
        list.removeAt(index)
        recentSearches.value = list
        viewModelScope.launch(Dispatchers.IO) {
            // Persist the current list as JSON
            if (!TextUtils.isEmpty("json_recent_searches")) {
                SharedPrefs.setStringPref("json_recent_searches", Gson().toJson(recentSearches.value))
            }
        }
    }
}
