/*
 * Hosts the search result view from an inflated binding and lets the code that creates the
 * fragment set up that view through onResultViewReady. Each lifecycle callback is wrapped in the
 * base fragment's start and stop trace calls.
 */
package com.zalrolix.swbusiness.components.search.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalrolix.swbusiness.SwbBaseFragment
import com.zalrolix.swbusiness.components.search.views.SearchResultView
import com.zalrolix.swbusiness.databinding.SwbFragmentSearchBinding

open class SearchFragment : SwbBaseFragment() {
    /**
     * Set only in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: SwbFragmentSearchBinding
    var searchTerm: String? = null
    /**
     * Defaults to doing nothing; it must be assigned before the view is created for init to apply
     * it to the result view.
     */
    var onResultViewReady: SearchResultView.() -> Unit = {}

    /** Where the search was opened from, as the search results screens read it ("param_source"). */
    val searchSource: String?
        get() = arguments?.getString("param_source", null)

    /**
     * Reads binding, so it may only run once onCreateView has inflated it; each run clears
     * searchTerm and then calls onResultViewReady on the result view.
     */
    fun init() {
        with (binding.searchResultView) {
            searchTerm = null
            onResultViewReady(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        binding = SwbFragmentSearchBinding.inflate(inflater)
        // init runs here and again in onViewCreated, so onResultViewReady is called twice for each
        // view creation and should give the same result when repeated.
        init()
        stopOnCreateViewTrace()
        return binding.root
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        init()
        stopOnViewCreatedTrace()
    }

    override fun release() {
    }

    companion object {

    }
}
