/*
 * Hosts a size-selection screen in a fragment and draws it with Compose. The fragment wraps each
 * lifecycle callback in start and stop trace calls, sends tracking events when it starts, hides
 * the toolbar and the navigation bar, and returns a ComposeView as its content. SelectSizePage
 * lays out one row per size option, and each row has its own looping horizontal image pager. The
 * pagers follow whichever pager is moving, and the first pager auto-advances every five seconds.
 * All rows share one selected-index state, so choosing a row replaces the previous choice. Each
 * image is drawn either as a design-slot view over the user's data or as a plain Glide image.
 */
package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.MakeItBiggerScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.view.CheckBoxView
import com.zalrolix.fpa.common.view.HorizontalPagerIndicator
import com.zalrolix.fpa.common.view.SingleDesignSlotView
import com.zalrolix.fpa.composeview.BottomButton
import com.zalrolix.fpa.model.Images
import com.zalrolix.fpa.model.SelectInfo
import com.zalrolix.fpa.model.SelectSizeData
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectSizeFragment : FPABaseFragment() {
    /**
     * Returns bundleParams cast with as?, so the result is null both when there are no params and
     * when they are some other type.
     */
    fun getPageConfig4(): SelectSizePageConfig? {
        bundleParams?.let {
            if (it != null){
                return it as? SelectSizePageConfig
            }
        }
        return null
    }

    /**
     * The live chat context uses the fixed key "MakeItBigger" and the localized make_it_bigger
     * string as its title.
     */
    override fun getChatParams() : LiveChatParams {
        val title = getString(R.string.make_it_bigger)
        return LiveChatParams("MakeItBigger", title)
    }

    /**
     * Each lifecycle override brackets the super call with a matching start and stop trace call,
     * so each measured span includes the base class's work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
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
        // The displayed event is dispatched on every start, including when the user returns to
        // this screen.
        TrackEventManager.dispatch(MakeItBiggerScreenDisplayedEvent())
        // "select_size_view" is sent only when the config is neither edit-from-cart nor PCU type.
        // A null config passes both checks because null != true, so the event is still sent.
        if (getPageConfig4()?.isEditFromCart != true) {
            if (getPageConfig4()?.isPcuType != true) {
                TrackRepository.trackEventWithCallback("select_size_view", null)
            }
        }
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // The editor title is set before the toolbar is hidden, and then the activity's system
        // navigation bar is hidden as well.
        setEditorTitle(getString(R.string.make_it_bigger))
        toolbar?.visibility = View.GONE
        ActivityUtils.hideNavigationBar(requireActivity())
        stopOnViewCreatedTrace()
    }

    /**
     * The screen has no options menu.
     */
    override fun isMenuEnabled(): Boolean {
        return false
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The Compose content is SelectSizeContentLambda, built with this fragment passed twice
        // and 0, then cast to a composable lambda.
        return ComposeView(requireContext()).apply {
            @Suppress("UNCHECKED_CAST")
            setContent(SelectSizeContentLambda(this@SelectSizeFragment, this@SelectSizeFragment, 0) as @Composable () -> Unit)
        }
    }
}

@Composable
internal fun SelectSizeItem(
    index: Int,
    data: SelectInfo,
    ucdState: MutableState<UCDFullData?>,
    pagerState: PagerState,
    imageCount: Int,
    selectedIndexState: MutableState<Int>,
    onImageClick: ((image: PhotoObject, custom: Boolean) -> Unit)? = { _, _ -> },
    onItemSelected: ((textObject: TextObject) -> Unit)? = { _ -> },
) {
    // hasUcd gates both the row click and the checkbox, so a row can't be selected until its UCD
    // data has loaded.
    val hasUcd = ucdState.value != null
    Row(
        modifier = Modifier.clickable(hasUcd) {
            // Writing this row's index into the shared state deselects any other row, because
            // every row compares against the same value.
            selectedIndexState.value = index
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.weight(6f)) {
            // The pager's height follows the first image's aspect ratio, and falls back to square
            // when the option has no images.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(data.images.firstOrNull()?.imageAspectRatio ?: 1f)
            ) { page ->
                SelectSizePageItem(
                    data.images[page % imageCount],
                    ucdState,
                    onImageClick,
                    onItemSelected,
                )
            }
            // The indicator appears only when there is more than one image, and clicks on it map
            // back to an image index modulo imageCount.
            if (imageCount > 1) {
                Box(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .align(Alignment.BottomCenter)
                ) {
                    HorizontalPagerIndicator(
                        pagerState,
                        imageCount,
                        onIndicatorClick = { it % imageCount },
                    )
                }
            }
        }

        Column(modifier = Modifier.weight(4f), horizontalAlignment = Alignment.CenterHorizontally) {
            // A row is checked when the shared selected index equals its own index.
            val checked = selectedIndexState.value == index
            CheckBoxView(checked, Modifier.size(30.dp)) {
                if (!hasUcd) return@CheckBoxView
                selectedIndexState.value = index
            }
            // A null size or name is shown as empty text rather than being skipped.
            Text(
                data.size ?: "",
                fontSize = 16.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            Text(
                data.name ?: "",
                fontSize = 16.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            // priceDesc is parsed as HTML into an AnnotatedString, so markup in it controls
            // styling within the red text.
            Text(
                AnnotatedString.fromHtml(data.priceDesc ?: ""),
                color = Color.Red,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }
    }
    // Each option row is followed by a divider.
    HorizontalDivider()
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SelectSizePage(
    data: SelectSizeData,
    ucdStates: List<MutableState<UCDFullData?>>,
    selectedIndexState: MutableState<Int>,
    onImageClick: ((image: PhotoObject, position: Int) -> Unit)? = { _, _ -> },
    onItemSelected: ((textObject: TextObject, position: Int) -> Unit)? = { _, _ -> },
    onAction: ((Any) -> Unit)? = null,
) {
    // The page count is chosen from the first option only. If that option has exactly one image,
    // every pager gets one page and can't be swiped. Otherwise every pager gets 10000 pages, which
    // makes the pagers appear to loop.
    val pageLimit = if (data.selectInfo.firstOrNull()?.images?.size == 1) 1 else 10000
    // rememberPagerState is called once per option in order, so the number of options has to stay
    // the same across recompositions. Each initial page is a multiple of that option's image
    // count, so it starts on the first image. For example, 4 images give page 4000, which leaves
    // 4000 pages behind it and 5999 ahead.
    val pagerStateList = data.selectInfo.map {
        rememberPagerState(
            initialPage = it.images.size * 1000,
            pageCount = { pageLimit }
        )
    }

    var isAutoScrolling = remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // Keep the other pagers in step with the one being scrolled
    pagerStateList.forEachIndexed { index, pageState ->
        LaunchedEffect(pageState) {
            // Each change in this pager's offset moves the others to the same page, with the
            // offset clamped to ±0.5. Syncing is skipped while any other pager is scrolling, so a
            // follower's own updates aren't pushed back onto the pager that is driving it.
            snapshotFlow { pageState.currentPageOffsetFraction }.collect { _ ->
                coroutineScope.launch {
                    if (pagerStateList.filterIndexed { i, _ -> i != index }.all { !it.isScrollInProgress }) {
                        pagerStateList.filterIndexed { i, _ -> i != index }.forEach {
                            it.scrollToPage(
                                pageState.currentPage,
                                pageState.currentPageOffsetFraction.coerceIn(-0.5f, 0.5f)
                            )
                        }
                    }
                }
            }
        }
    }
    // Every 5 seconds, if the flag is set, this animates the first pager one page forward, and the
    // sync effect then carries the other pagers along. Once the flag is false, the loop suspends
    // in delay(Long.MAX_VALUE). The effect is keyed on the state object itself rather than its
    // value, so it launches once.
    LaunchedEffect(isAutoScrolling) { // Launch coroutine for auto-scrolling
        coroutineScope.launch {
            while (true) {
                delay(5000)
                if (isAutoScrolling.value) {
                    val pageState = pagerStateList.first()
                    pageState.animateScrollToPage(pageState.currentPage + 1)
                } else {
                    delay(Long.MAX_VALUE)
                }
            }
        }
    }

    Box {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .pointerInput(Unit) { isAutoScrolling.value = false },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ucdStates and pagerStateList are indexed in step with selectInfo, so ucdStates needs
            // at least as many entries. The wrappers add the row index as the position and drop
            // the custom flag.
            data.selectInfo.forEachIndexed { index, it ->
                SelectSizeItem(
                    index,
                    it,
                    ucdStates[index],
                    pagerStateList[index],
                    it.images.size,
                    selectedIndexState,
                    { p, _ -> onImageClick?.invoke(p, index) },
                    { t -> onItemSelected?.invoke(t, index) },
                )
            }
            // This spacer matches the 66dp bottom button so the last row can scroll clear of it.
            Spacer(Modifier.height(66.dp))
        }

        // The bottom button overlays the list and reports action 3 to onAction.
        BottomButton(
            Modifier
                .fillMaxWidth()
                .height(66.dp)
                .align(Alignment.BottomCenter)
        ) { onAction?.invoke(3) }
    }
}

/**
 * Uses the design-slot view only when the image has ucdSizeInfo, passing the link, the current UCD
 * data (which may be null), the slot rectangle data and both click callbacks. Otherwise Glide
 * loads the link full size with "image" as its content description.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun SelectSizePageItem(
    image: Images,
    ucdState: MutableState<UCDFullData?>,
    onImageClick: ((image: PhotoObject, custom: Boolean) -> Unit)? = { _, _ -> },
    onItemSelected: ((textObject: TextObject) -> Unit)? = { _ -> },
) {
    val ucdSizeInfo = image.ucdSizeInfo
    if (ucdSizeInfo != null) {
        val ucdUserData = ucdState.value
        SingleDesignSlotView(
            image.link,
            ucdUserData,
            image.slotRectRatio,
            image.slotRect,
            modifier = Modifier.fillMaxSize(),
            onPhotoClick = onImageClick,
            onTextClick = onItemSelected,
        )
    } else {
        GlideImage(
            image.link,
            "image",
            modifier = Modifier
                .fillMaxSize(),
        )
    }
}
