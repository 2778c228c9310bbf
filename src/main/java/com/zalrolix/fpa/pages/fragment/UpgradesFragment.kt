/*
 * Hosts the upgrades step of the editor as a Compose screen and records lifecycle timings around
 * each callback. The view model comes from a factory supplied by UpgradesViewModelLambda. Both
 * this fragment's tracking and UpgradesContinueAction read pageConfig, so that upgrade analytics
 * are skipped when editing from the cart. UpgradesPage draws the upsell items as check rows bound
 * to boolean choices in the view model, with a Continue button below them. Leaving with back asks
 * UpgradeRepository to upgrade the item's template in the background.
 */
package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.RoundCheckBox
import com.zalrolix.fpa.model.CommonUpsellItem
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
    @Suppress("UNCHECKED_CAST")
    val viewModel: UpgradesViewModel by viewModels(factoryProducer = UpgradesViewModelLambda(this, 0) as () -> ViewModelProvider.Factory)

    override fun isMenuEnabled(): Boolean {
        return false
    }

    /**
     * This is null whenever bundleParams is absent or of another type, and the tracking checks
     * treat null as not editing from the cart.
     */
    val pageConfig: UpgradesPageConfig?
        get() = bundleParams as? UpgradesPageConfig

    override fun getFragmentContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        return content(UpgradesFragmentContent(this, 0) as @Composable () -> Unit)
    }

    override fun onBackPressed(): Boolean {
        // The template upgrade runs in the lifecycle coroutine and is not awaited, so back
        // handling returns at once; with no itemId the coroutine does nothing.
        lifecycleScope.launch {
            pageConfig?.itemId?.let { UpgradeRepository.upgradeTemplate(it) }
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override puts its super call between start and stop trace calls, so the
        // timing includes the base class work.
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
        // This event is dispatched on every start, so returning to the screen reports it again,
        // while upgrade_view is sent only under the same not-from-cart condition as
        // UpgradesContinueAction.
        TrackEventManager.dispatch(UpgradeScreenScreenDisplayedEvent())
        val config = pageConfig
        if (config == null || !config.isEditFromCart) {
            TrackRepository.trackEventWithCallback("upgrade_view", null)
        }
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.upgrade_your_poster)
        // The editor title is set after the base view setup has run.
        this.setEditorTitle(title)
        stopOnViewCreatedTrace()
    }
}

/**
 * The item's upgrade options, one row each, checked while the view model's choice of that name
 * (frame, magnetic frame, canvas, foam board) is on; a tap turns it over. Continue runs onAction.
 */
@Composable
fun UpgradesPage(viewModel: UpgradesViewModel, items: List<CommonUpsellItem>, onAction: (() -> Unit)? = null) {
    Column {
        // weight(1f) gives the list the height left after the button, which keeps Continue below
        // the list.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(FPAThemeConst.horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            items(items) { item ->
                val choice = when (item.upsellName) {
                    "upgrade_frames" -> viewModel.addFrame
                    "upgrade_mag_frame" -> viewModel.addMagFrame
                    "upgrade_canvas" -> viewModel.upgradeToCanvas
                    "upgrade_foamboard" -> viewModel.upgradeFoamBoard
                    else -> null
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    RoundCheckBox(choice?.value == true, Modifier.size(24.dp)) { choice?.value = it }
                    Text(text = item.title ?: "", modifier = Modifier.weight(1f))
                    // priceDesc is parsed as HTML, so markup in it becomes styled text, and a null
                    // value shows an empty string.
                    Text(text = AnnotatedString.fromHtml(item.priceDesc ?: ""))
                }
            }
        }
        CommonButton(
            text = stringResource(id = R.string.TXT_NEXT_IT_CONTINUE),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 20.dp),
            onClick = { onAction?.invoke() }
        )
    }
}
