/*
 * Runs a search box that switches between a collapsed sample area and an input field. As the user
 * types, it fetches suggestions from the repository and forwards chosen keywords to a callback or
 * to SearchManager's listeners. Text edits feed textFlow, which restartSuggestionJob collects in
 * the given scope, and the shared allSearchSuggestions list is handed to the attached
 * searchResultView. scope and searchResultView must be set before lookups and lists appear. The
 * searchSuggestEnabled flag lets text set from code skip one lookup.
 */
package com.zalrolix.swbusiness.components.search.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.swbusiness.components.search.manager.SearchManager
import com.zalrolix.swbusiness.databinding.SwbLayoutSearchViewBinding
import com.zalrolix.swbusiness.repository.SwBusinessRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SearchView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet?,
    defStyle: Int = DEFAULT_STATE
) :
    FrameLayout(context, attr, defStyle) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * First read in init, so the layout is inflated and attached during construction.
     */
    internal val binding by lazy {
        SwbLayoutSearchViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Receives every list; while null, refreshSuggestions shows nothing.
     */
    var searchResultView: SearchResultView? = null
    var source: String? = null

    /**
     * When set, notifySearch sends every keyword here instead of to SearchManager's listeners.
     */
    private var onSearchCallback: ((keyword: String, source: String?) -> Unit)? = null

    /**
     * Read only by restartSuggestionJob; while null, no job starts and no suggestions are fetched.
     */
    var scope: LifecycleCoroutineScope? = null

    var job: Job? = null

    /**
     * Gets true from showSearchInput and false from hideSearchInput; does nothing until set.
     */
    private var onStatusChangeListener: ((isOpen: Boolean) -> Unit) = {}

    fun setOnSearchCallBack(listener: ((keyword: String, source: String?) -> Unit)?) {
        onSearchCallback = listener
    }

    fun setOnSearchStatusChangeListener(listener: (isOpen: Boolean) -> Unit) {
        onStatusChangeListener = listener
    }

    /**
     * Acts only when force is true, so the false call in restartSuggestionJob does nothing. Empty
     * input sends an empty list, which SearchResultView turns into recent searches.
     */
    fun refreshSuggestions(force: Boolean) {
        if (!force) return
        searchResultView?.showResults(
            if (binding.searchInput.text.isEmpty()) ArrayList<String>()
            else allSearchSuggestions, ItemClickHandler(this)
        )
    }

    /**
     * The input text is kept, so reopening shows the last keyword.
     */
    fun hideSearchInput() {
        onStatusChangeListener.invoke(false)
        binding.searchSampleContainer.visibility = VISIBLE
        binding.closeSearchText.visibility = GONE
        binding.searchInput.visibility = GONE
        DeviceUtil.hideSoftKeyboard(context, binding.searchInput)
    }

    fun showSearchInput() {
        onStatusChangeListener.invoke(true)
        binding.searchSampleContainer.visibility = GONE
        binding.closeSearchText.visibility = VISIBLE
        binding.searchInput.visibility = VISIBLE
        binding.searchInput.requestFocus()
        DeviceUtil.showSoftKeyboard(context, binding.searchInput)
    }

    // Emits the input text after every change
    private val textFlow by lazy {
        // The watcher is added when collection starts and removed when the collector is cancelled,
        // so each restarted job holds exactly one watcher.
        callbackFlow<String> {
            val textChangeListener = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Fires on every edit, including setText from code, which is why the flag in
                    // restartSuggestionJob exists.
                    trySend(s.toString())
                }

            }
            binding.searchInput.addTextChangedListener(textChangeListener)
            awaitClose { binding.searchInput.removeTextChangedListener(textChangeListener) }
        }
    }

    var searchSuggestEnabled = true
    /**
     * Distinct suggestions in repository order; cleared when the input becomes empty.
     */
    private val allSearchSuggestions = ArrayList<String>()

    init {
        binding.apply {
            searchSampleContainer.setOnClickListener {
                showSearchInput()
            }
            closeSearchText.setOnClickListener {
                hideSearchInput()
            }
            searchInput.setOnEditorActionListener { v, actionId, _ ->
                when (actionId) {
                    // Both keys submit; any other action returns false so the default handling
                    // runs.
                    EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                        val keyword = v.text.toString()

                        // An empty keyword only hides the keyboard, and the input stays open.
                        if (keyword.isEmpty())
                            DeviceUtil.hideSoftKeyboard(context, this@SearchView)
                        else {
                            // The search is notified before the input collapses, and the keyword
                            // is saved as recent last.
                            searchInput.dismissDropDown()
                            notifySearch(keyword, source)
                            hideSearchInput()
                            SearchManager.saveRecentSearch(keyword)
                        }
                        return@setOnEditorActionListener true
                    }
                }
                return@setOnEditorActionListener false
            }
            // Gaining focus shows the current list at once, without waiting for a text change.
            searchInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    searchInput.dismissDropDown()
                    refreshSuggestions(true)
                }
            }
        }
    }

    fun restartSuggestionJob() {
        // The earlier collection is cancelled first so only one job reacts to text; call again
        // after scope changes.
        job?.cancel()
        job = scope?.launch(Dispatchers.Main) {
            // collectLatest cancels handling of older text at its next suspension once newer text
            // arrives, so stale results are dropped.
            textFlow.collectLatest {
                // Text set through setDefaultSearchKey or onSuggestionSelected skips the lookup.
                // The flag is set back to true here, so the next text looks up again.
                if (!searchSuggestEnabled) {
                    searchSuggestEnabled = true
                    refreshSuggestions(false)
                    return@collectLatest
                }

                if (it.isEmpty()) {
                    allSearchSuggestions.clear()
                    refreshSuggestions(true)
                } else {
                    // Any exception yields null, so a failed lookup leaves the list as it was.
                    val res = try {
                        SwBusinessRepository.searchSuggest(it)
                    } catch (e: Exception) {
                        null
                    }
                    res?.let {
                        // Null or empty suggestions also leave the list unchanged.
                        it.suggestions?.let { words ->
                            if (words.isNotEmpty()) {
                                // The list is replaced whenever the distinct words differ from
                                // it. Current [a, b, c] with words [a, b] becomes [a, b].
                                if (allSearchSuggestions != words.distinct()) {
                                    // Rebuilt keeping the first copy of each word: words [a, b, a]
                                    // give [a, b].
                                    allSearchSuggestions.clear()
                                    words.forEach { word ->
                                        if (!allSearchSuggestions.contains(word)) allSearchSuggestions.add(
                                            word
                                        )
                                    }
                                    if (allSearchSuggestions.isNotEmpty()) refreshSuggestions(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exactly one target is told: the callback if set, otherwise every entry in
     * SearchManager.recentSearches.
     */
    fun notifySearch(keyWord: String, source: String?) {
        if (onSearchCallback != null) {
            onSearchCallback?.invoke(keyWord, source)
            return
        }
        SearchManager.recentSearches.forEach {
            it.onSearch(keyWord, source)
        }
    }

    /**
     * ItemClickHandler calls this when a suggestion row is clicked; an empty string does nothing.
     * Unlike the keyboard submit, it neither collapses the input nor saves a recent search.
     */
    internal fun onSuggestionSelected(s: String) {
        if (s.isNotEmpty()) {
            // Cleared before setText so the text change it causes skips one lookup.
            searchSuggestEnabled = false
            binding.searchInput.run {
                setText(s)
                setSelection(s.length)
            }
            notifySearch(s, source)
            DeviceUtil.hideSoftKeyboard(context, binding.searchInput)
        }
    }

    fun setDefaultSearchKey(keyWord: String?) {
        searchSuggestEnabled = false
        // A null keyword clears the text; the flag is still cleared, so that change skips the
        // lookup too.
        binding.searchInput.setText(keyWord)
        if (keyWord != null) {
            binding.searchInput.setSelection(keyWord.length)
        }
    }

    fun setSearchResult(hint: String) {
        // Collapses the input and shows hint in the sample area.
        hideSearchInput()
        binding.searchSampleText.text = hint
    }
}
