/*
 * Hosts a custom toolbar above a child search fragment and connects the toolbar's search view to
 * that fragment's search source and results view. Each new view wires the navigation click to
 * navigate up and ties the search status to the visibility of the search content container. The
 * child fragment is created and committed only on the first view creation; later views find it
 * again by tag. Resume gives the search view the lifecycle scope and restarts its suggestion job,
 * and pause cancels that job, so suggestions are only fetched between resume and pause.
 */
package com.zalrolix.swbusiness.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment
import com.zalrolix.swbusiness.components.search.screens.SearchFragment
import com.zalrolix.swbusiness.components.toolbar.CustomToolBar
import com.zalrolix.swbusiness.databinding.SwbFragmentToolbarBinding
import com.zalrolix.views.composeview.IndexedSupplier

open class ToolbarFragment : BaseFragment() {
    /**
     * Per-instance flag that is never saved to the bundle, so a new fragment instance commits a
     * fresh search fragment into the container.
     */
    private var initialized = false
    /**
     * Set in onCreateView; onPause, onResume and onViewCreated all read it, so they rely on the
     * view having been created.
     */
    lateinit var binding: SwbFragmentToolbarBinding

    private val pool = IndexedSupplier(16)

    final override fun onBackPressed(): Boolean {
        return false
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        binding = SwbFragmentToolbarBinding.inflate(inflater)
        stopOnCreateViewTrace()

        return binding.root
    }

    final override fun onDestroy() {
        super.onDestroy()
    }

    final override fun onPause() {
        super.onPause()
        // The job is nullable, so pausing before any suggestion job exists does nothing.
        binding.toolbar.searchView.job?.cancel()
    }

    final override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // The scope is assigned before the restart on every resume, pairing with the cancellation
        // in onPause.
        binding.toolbar.searchView.scope = lifecycleScope
        binding.toolbar.searchView.restartSuggestionJob()
        stopOnResumeTrace()
    }

    final override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // the toolbar of every new view is set up here; the search fragment is added only once
        // The toolbar starts hidden and the set-up here never shows it.
        binding.toolbar.visibility = View.GONE
        val toolbar: CustomToolBar = binding.toolbar
        toolbar.setOnNavigationClickListener {
            findNavController().navigateUp()
        }

        // The search content is visible only while the toolbar reports searching, and gone
        // otherwise.
        toolbar.setOnSearchStatusChangeListener { isSearching ->
            binding.searchContent.visibility = if (isSearching) View.VISIBLE else View.GONE
        }

        // On later views the fragment is looked up by tag; if nothing is found or it is not a
        // SearchFragment, the new search view is left without a source.
        if (!initialized) {
            initialized = true

            // The lambda reads the binding property when it runs, so the result view is attached
            // to the binding current at that moment rather than one captured now.
            val associateToolbar = { binding.toolbar }
            val fragment = SearchFragment()
            fragment.onResultViewReady = { associateToolbar().searchView.searchResultView = this }
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(binding.searchContent.id, fragment, ProductsByCategoryCodeFragment.TAG)
            transaction.commit()
            binding.toolbar.searchView.source = fragment.searchSource
        } else {
            (childFragmentManager.findFragmentByTag(ProductsByCategoryCodeFragment.TAG) as? SearchFragment)
                ?.let { binding.toolbar.searchView.source = it.searchSource }
        }
        stopOnViewCreatedTrace()
    }

    final override fun release() {
    }

    companion object
}
