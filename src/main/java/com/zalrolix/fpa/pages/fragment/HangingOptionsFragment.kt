/*
 * Shows the hanging-options upsell page: a horizontal row of option cards above a continue button,
 * backed by the item list in the view model supplied through LocalHangingOptionsViewModel.
 * ExtraOptionsPage measures its own box to size the cards, and CardRow lists only items whose
 * display flag is true. A card tap flips that item's selected flag by writing a new list back to
 * the view model's result, which the page collects and redraws. The fragment adds lifecycle
 * tracing, a screen-view event, the page title and chat parameters, and reads an upsellName
 * argument on create.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.material3.pulltorefresh.IndicatorLayoutContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.HangingOptionsScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import unnamed.LocalHangingOptionsViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.PageConfig
import com.zalrolix.fpa.common.PageConfigs
import com.zalrolix.tracklib.HangingOptionsScreenDisplayedEvent

/**
 * A composable lambda built once when the file loads, from ComposeLambdaDispatcher entry 1, with a
 * fixed key for the Compose runtime.
 */
internal val hangingOptionsLambda1 = composableLambdaInstance(
    key = -986336186, tracked = false, block = ComposeLambdaDispatcher(1)
)

@Composable
fun CardItem(
    data: CommonUpsellItem,
    width: Dp,
    cardHeight: Dp,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val scale = remember { ScreenUtil.getScreenScale(context) }

    // Padding comes first, so the 16dp start and 30dp top space sit inside the given width; the
    // shadow is applied before the clip so it is not cut off by the rounded shape.
    Card(
        modifier = Modifier
            .width(width)
            .padding(start = 16.dp, top = 30.dp)
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(8.dp),
                ambientColor = Color(0xFFDBDBDB),
                spotColor = Color(0xFFDBDBDB)
            )
            .clip(RoundedCornerShape(8.dp))
            .debounceClick(onClick = onClick)
    ) {
        // The card's content stands in IndicatorLayoutContent's mode 1, in its compiled form.
        IndicatorLayoutContent(data, cardHeight, scale).invoke(this, currentComposer, 0)
    }
}

@Composable
fun CardRow(
    height: Dp,
    width: Dp,
    cardData: List<CommonUpsellItem>,
) {
    val hangingOptionsViewModel = LocalHangingOptionsViewModel.current
    // Displayed items mapped to their position in cardData
    val indexedMap = cardData.mapIndexedNotNull { index, item ->
        if (item.display == true) item to index else null
    }.toMap()
    val data = indexedMap.keys.toList()
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
    ) {
        // Each item is its own lazy key; toggling selected produces a different item, so the card
        // comes back under a new key.
        itemsIndexed(
            items = data,
            key = { _, item -> item },
        ) { index, item ->
            CardItem(
                data = item,
                width = width,
                cardHeight = height,
                onClick = {
                    val showIndex = indexedMap[item] ?: index
                    val itemTitle = item.title ?: ""
                    TrackEventManager.dispatch(HangingOptionsScreenClickedEvent())
                    // Toggle the selection of the clicked item in the view model's list
                    val list = hangingOptionsViewModel.result.value?.toMutableList()
                    if (list != null && showIndex in 0 until list.size) {
                        // Reads the view model's current entry rather than the card's item, so the
                        // toggle starts from the latest stored value.
                        val newItem = list[showIndex]
                        // A null selected counts as false, so the first tap on such an item
                        // selects it.
                        val selected = newItem.selected ?: false
                        // The new copy also records its position in the full list, as a string, in
                        // index.
                        list[showIndex] = newItem.copy(selected = !selected, index = showIndex.toString())
                        // A new list is assigned instead of editing the old one, so the collector
                        // in ExtraOptionsPage sees a changed value and redraws.
                        hangingOptionsViewModel.result.value = list
                    }
                })
        }
    }
}

@Composable
fun ExtraOptionsPage(
    onClick: () -> Unit
) {
    val hangingOptionsViewModel = LocalHangingOptionsViewModel.current
    val result = hangingOptionsViewModel.result.collectAsState()
    // Both start at 0 and are filled in after the box's first layout, which triggers a
    // recomposition with the measured size in pixels.
    var parentHeight by remember { mutableStateOf(0) }
    var parentWidth by remember { mutableStateOf(0) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                parentHeight = coordinates.size.height
                parentWidth = coordinates.size.width
            }
            .background(colorResource(R.color.clrWhite))
    ) {
        val density = LocalDensity.current
        // Cards are 40dp narrower than the page, and the row may use the page height minus 102dp.
        val cardWidth = with(density) { parentWidth.toDp() } - 40.dp
        val maxRowHeight = with(density) { parentHeight.toDp() } - 102.dp
        // Row height follows the card width, capped by the available height
        val rowHeight = (230.dp + cardWidth * 0.98660713f).coerceAtMost(maxRowHeight)
        // Until the view model has a list, the row is built from an empty list and shows no cards.
        val cardData = result.value ?: listOf()
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
            ) {
                CardRow(rowHeight, cardWidth, cardData = cardData)
            }
            // The continue button is pinned 30dp above the bottom, on top of the card row's box.
            CommonButton(
                text = stringResource(id = R.string.TXT_NEXT_IT_CONTINUE),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 30.dp),
                onClick = onClick
            )
        }
    }
}

class HangingOptionsFragment : FPABaseFragment() {
    /**
     * Looked up once per instance by this class in PageConfigs; null when no config is registered
     * for it.
     */
    private val pageConfig: PageConfig? = PageConfigs.pageConfigs[HangingOptionsFragment::class.java]
    /**
     * Set in onCreate from the "upsellName" argument, or "" when it is missing; reading it before
     * onCreate throws.
     */
    private lateinit var upsellName: String

    /**
     * This page shows no menu.
     */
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
        upsellName = arguments?.getString("upsellName") ?: ""
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        // apply stops the trace after the base view is built and still returns that view, null or
        // not.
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
        // The screen-view event is sent on every start, including returns from other pages.
        TrackEventManager.dispatch(HangingOptionsScreenDisplayedEvent())
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        setEditorTitle(getString(R.string.hangging_options))
        stopOnViewCreatedTrace()
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A fresh ComposeView is made on each call with requireContext, which throws if the
        // fragment is not attached.
        return ComposeView(requireContext()).apply {
            setContent { }
        }
    }
}
