/*
 * Shows frame options as a horizontal row of cards above a continue button, drawn by Compose
 * inside the fragment's content view. The view model's result flow supplies the options, and its
 * upsellState holds the upsellName of the chosen option, which each card compares with its own
 * name to show itself checked. On every resume the fragment either clears that choice or
 * preselects one from the customer configuration in UCDTemplateRepository or from the options' own
 * selected flags. goNext passes the configured item id to the view model.
 */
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
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.CommonButton

class FrameOptionsFragment : FPABaseFragment() {

    /**
     * Public so GoNextCallback can reach it.
     */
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
        val vm = viewModel
        val flow = vm.result
        val state = vm.upsellState
        val model = flow.value
        // May be null; config is then null too, and only the options' own selected flags can
        // preselect.
        val configurations: UCDConfigurations? = UCDTemplateRepository.getConfigurations()
        val config = configurations?.customerConfig
        var next: CommonUpsellItem? = null
        // Clear the choice when the upsell matching the upgrade is already selected, otherwise preselect a frame option
        if (config?.upsellings?.firstOrNull { it.upsellKey == model?.upgrade?.upsellName }?.selected == true) {
            state.value = null
        } else {
            // When model or its frameOptions is null, next stays null and the state is left as it
            // was.
            model?.frameOptions?.run {
                if (config != null) {
                    // The configuration's choice wins over an option's own selected flag, which is
                    // only checked when this finds nothing.
                    next = firstOrNull { config.upsellSelected(it.upsellName) }
                }

                if (next == null) {
                    next = firstOrNull { it.selected == true }
                }
            }

            // If neither search matches, the previous choice is kept rather than cleared.
            next?.let {
                state.value = it.upsellName
            }
        }
        stopOnResumeTrace()
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The composable built by FrameOptionsContent from this fragment becomes the whole content
        // of the view.
        return ComposeView(requireContext()).apply {
            @Suppress("UNCHECKED_CAST")
            setContent(FrameOptionsContent(this@FrameOptionsFragment, 0) as @Composable () -> Unit)
        }
    }

    /** Continue: the chosen frame goes into the item's template, then the item into the cart. */
    fun goNext() {
        // Without configurations or an item id, an empty string is passed on.
        viewModel.goNext(UCDTemplateRepository.getConfigurations()?.itemId ?: "", this)
    }
}

/**
 * Draws nothing while result or its frameOptions is null. A null onNext leaves the button doing
 * nothing.
 */
@Composable
fun FrameOptionsPage(viewModel: FrameOptionsViewModel, onNext: (() -> Unit)? = {}) {
    val frameOptions = viewModel.result.collectAsState().value?.frameOptions ?: return
    Column {
        // weight(1f) gives the row the column height left over after the button.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentPadding = PaddingValues(FPAThemeConst.horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each card fills the row's height with width 0.618 times that height, so a 500dp row
            // gives cards about 309dp wide.
            items(frameOptions) { item ->
                FrameOptionsView(item = item, modifier = Modifier.fillParentMaxHeight().aspectRatio(0.618f))
            }
        }
        CommonButton(
            text = stringResource(id = R.string.TXT_NEXT_IT_CONTINUE),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 20.dp),
            onClick = { onNext?.invoke() }
        )
    }
}

/**
 * Unless a model is passed in, viewModel() resolves one from the composition's
 * ViewModelStoreOwner.
 */
@Composable
fun FrameOptionsView(
    item: CommonUpsellItem,
    modifier: Modifier = Modifier,
    model: FrameOptionsViewModel = viewModel()
) {
    // A card is checked only when the chosen upsellName equals its own, so a null choice leaves
    // every card unchecked.
    val checked = model.upsellState.value == item.upsellName
    Card(
        modifier = modifier.clip(RoundedCornerShape(8.dp)),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors().copy(containerColor = Color.Transparent),
        border = BorderStroke(1.dp, Color.LightGray),
        content = {
            UpsellCardContent(item, checked, model)(this)
        }
    )
}
