package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig
import com.zalrolix.fpa.repository.UpgradeRepository
import com.zalrolix.fpa.viewmodel.UpgradesViewModel
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UpgradeScreenScreenDisplayedEvent
import kotlinx.coroutines.launch

class UpgradesFragment : FPABaseFragment() {
    /**
     * Created on first access through the factory producer, so the action classes reading
     * viewModel share this one instance.
     */
    val viewModel: UpgradesViewModel by viewModels(factoryProducer = UpgradesViewModelFactoryProducer(this, 0))

    override fun isMenuEnabled(): Boolean {
        return false
    }

    /**
     * Null when the bundle params are missing or are not an UpgradesPageConfig.
     */
    val pageConfig: UpgradesPageConfig?
        get() = bundleParams as? UpgradesPageConfig

    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return content {
            UpgradesFragmentContent(
                viewModel = viewModel,
                onBackAction = ::back,
                onContinueAction = UpgradesContinueAction(this)
            )
        }
    }

    override fun onBackPressed(): Boolean {
        // Launched without waiting, so back navigation goes ahead at once; nothing runs when the
        // config or its itemId is null.
        lifecycleScope.launch {
            pageConfig?.itemId?.let { UpgradeRepository.upgradeTemplate(it) }
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace brackets super so the timing includes base-class work; the same pattern is
        // used in each lifecycle method below.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // Dispatched on every start, including returns from the background.
        TrackEventManager.dispatch(UpgradeScreenScreenDisplayedEvent())
        val config = pageConfig
        // "upgrade_view" is tracked only outside the edit-from-cart flow; a missing config counts
        // as outside it.
        if (config == null || !config.isEditFromCart) {
            TrackRepository.trackEventWithCallback("upgrade_view", null)
        }
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Set after super.onViewCreated so the base view exists when the title is applied.
        val title = getString(R.string.upgrade_your_poster)
        this.setEditorTitle(title)
        stopOnViewCreatedTrace()
    }
}
