package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.FrameOptionsScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.repository.UCDTemplateRepository

class FrameOptionsFragment : FPABaseFragment() {

    val viewModel: FrameOptionsViewModel by viewModels()

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("FrameOptions", getString(R.string.frame_options))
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
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        setEditorTitle(getString(R.string.frame_options))
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        TrackEventManager.dispatch(FrameOptionsScreenDisplayedEvent())
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // Recomputed on every resume, so the preselection reflects the configuration as it is when
        // the screen returns.
        val vm = viewModel
        val flow = vm.upsellFlow
        val state = vm.upsellState
        val model = flow.value
        val configurations: UCDConfigurations? = UCDTemplateRepository.getConfigurations()
        val config = configurations?.customerConfig
        var next: CommonUpsellItem? = null
        // Clear the choice when the upsell matching the upgrade is already selected, otherwise preselect a frame option
        if (config?.upsellings?.firstOrNull { it.upsellKey == model?.upgrade?.upsellName }?.selected == true) {
            state.value = null
        } else {
            model?.frameOptions?.run {
                // A frame option selected in the config takes priority. Otherwise the first option
                // flagged as selected is used, and within each rule list order decides.
                if (config != null) {
                    next = firstOrNull { config.upsellSelected(it.upsellName) }
                }

                if (next == null) {
                    next = firstOrNull { it.selected == true }
                }
            }

            // When nothing matches, including when the config or model is null, the current state
            // is kept rather than cleared.
            next?.let {
                state.value = it.upsellName
            }
        }
        stopOnResumeTrace()
    }

    override fun createFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent { FrameOptionsContent(this@FrameOptionsFragment) }
        }
    }
}
