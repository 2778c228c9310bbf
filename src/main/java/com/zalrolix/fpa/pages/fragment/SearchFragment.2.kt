package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.SearchPageConfig
import com.zalrolix.fpa.viewmodel.SearchViewModel
import com.zalrolix.swbusiness.data.ProductItem

class SearchFragment : FPABaseFragment() {

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    val searchKeyword : String?
        get() = (bundleParams as? SearchPageConfig)?.sectionKey

    val viewModel: SearchViewModel by viewModels()

    override fun onBackPressed(): Boolean {
        // While a search is loading, Back only clears the loading flag and consumes the event. The
        // fragment is popped only when nothing is loading.
        if (viewModel.isLoading.value) {
            viewModel.isLoading.value = false
            return true
        }
        return super.onBackPressed()
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // SearchFragment has no toolbar, so this Compose content is the whole page.
        return content {
                val focusRequester = remember { FocusRequester() }
                val focusState = remember { mutableStateOf(true) }
                // focusState starts true and nothing here sets it false, so this runs once on
                // first composition. It focuses the search field and loads recent searches.
                LaunchedEffect(focusState.value) {
                    if (focusState.value) {
                        focusRequester.requestFocus()
                        viewModel.loadRecentSearches()
                    }
                }
                // Search results are not paged, so loading more yields nothing
                val loadMoreModel: suspend (Int) -> List<ProductItem> = { emptyList() }
                SearchContent(
                    focusRequester = focusRequester,
                    loadMoreModel = loadMoreModel,
                    onSubmitSearch = { viewModel.submitSearchWithCache(it) }
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace start and stop calls wrap super so the measured time includes the base
        // fragment's work. The other lifecycle overrides follow the same pattern.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val ret = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return ret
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
        stopOnViewCreatedTrace()
    }

}
