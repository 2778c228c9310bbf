package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.PageConfig
import com.zalrolix.fpa.common.PageConfigs
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.HangingOptionsScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager

class HangingOptionsFragment : FPABaseFragment() {
    /**
     * Read once per instance; null when nothing is registered for this class.
     */
    private val pageConfig: PageConfig? = PageConfigs.configs[HangingOptionsFragment::class.java]
    private lateinit var upsellName: String

    override fun isMenuEnabled(): Boolean {
        return false
    }

    override fun getPageConfig(): PageConfig? {
        return pageConfig
    }

    override fun getChatParams(): LiveChatParams? {
        return LiveChatParams("HangingOptions", getString(R.string.hangging_options))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(); super.onCreate(savedInstanceState)
        // A missing arguments bundle or key yields an empty string, so upsellName is always set
        // once onCreate runs.
        upsellName = arguments?.getString("upsellName") ?: ""
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        // The trace stops only after the base view is built, so the span covers
        // super.onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            stopOnCreateViewTrace()
        }
    }

    override fun onResume() {
        startOnResumeTrace(); super.onResume(); stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // This runs on every start, so coming back to the screen records another display event.
        TrackEventManager.dispatchEvent(HangingOptionsScreenDisplayedEvent())
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        setEditorTitle(getString(R.string.hangging_options))
        stopOnViewCreatedTrace()
    }

    override fun createFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent { }
        }
    }
}
