/*
 * Renders a product detail page in Jetpack Compose from the state held by UcdPdpViewModel.
 * PDPPageView reads the view model's config LiveData and detail flow. It shows an overlay or image
 * carousel for the current option, then stacks the option picker, the detail sections and a bottom
 * quantity bar over a scrolling column. PDPOptionsView writes picks back through
 * updateSelectedOption and then has the page scroll the shared pager to its first page.
 * PDPDetailView and DetailInfoView only draw the detail data, and nothing is drawn until the
 * detail flow holds a non-null value.
 */
@file:JvmName("PDPFragmentKt")

package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.FPATextStyle
import com.zalrolix.fpa.common.calculateScreenWidth
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.BottomQtyView
import com.zalrolix.fpa.composeview.ImageCarouselView
import com.zalrolix.fpa.composeview.OrientationSelector
import com.zalrolix.fpa.composeview.OverlayCarouselView
import com.zalrolix.fpa.composeview.border
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.helper.ComposeStringUtil
import com.zalrolix.ucd.fragment.UcdPdpViewModel
import com.zalrolix.ucd.model.DetailInfo
import kotlinx.coroutines.launch
import unnamed.OptionValue
import unnamed.PdpDetailData

@Composable
fun PDPPageView(
    viewModel: UcdPdpViewModel,
    pageName: String?,
    onBottomClick: () -> Unit = {}
) {
    val configState = viewModel.configLiveData.observeAsState()
    val detailData = viewModel.pdpDetailFlow.collectAsState()
    // observeAsState yields null until the config LiveData emits, so the quantity falls back to 1
    // and the subtotal text to empty.
    val quantity = configState.value?.quantity ?: 1
    val amount = configState.value?.subtotalDesc ?: ""

    val selectedOptionId = configState.value?.selectedOptionId
    // The option id and orientation id are the remember keys, so the image list is fetched from
    // the view model again only when one of them changes. Other recompositions reuse the stored
    // list, and the overlay items below follow the same rule.
    val optionImages = remember(selectedOptionId, configState.value?.selectOrientationId) {
        viewModel.getSelectedOptionImages()
    }

    val selectedOptionItems = remember(selectedOptionId, configState.value?.selectOrientationId) {
        viewModel.getSelectedOptionItems()
    }
    // The pager counts overlay items whenever there are any, and option images otherwise. This matches the carousel
    // branch below, so the page count always fits the carousel being shown.
    val optionImageCount = if (selectedOptionItems.isNotEmpty()) selectedOptionItems.size else optionImages.size
    val isCreating = viewModel.createLoading
    val isPricing = viewModel.priceLoading
    // The bottom bar is enabled only while neither a price request nor a create request is
    // loading.
    val bottomEnable = !isPricing && !isCreating

    // The Unit key runs this once, when the page enters composition, and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.cacheAllOptionImage()
    }
    // The pager and the coroutine scope are created before the null check below, so they exist
    // even while there is no detail data yet.
    val pagerState = rememberPagerState(pageCount = { optionImageCount })
    val coroutineScope = rememberCoroutineScope()
    // Until the detail flow emits, the page draws nothing, though the effect above has already
    // been started.
    val pdpData = detailData.value ?: return
    Box {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            if (selectedOptionItems.isNotEmpty()) {
                OverlayCarouselView(
                    list = selectedOptionItems,
                    state = pagerState
                )
            } else {
                ImageCarouselView(
                    list = optionImages,
                    modifier = Modifier.aspectRatio(1f),
                    pagerState = pagerState
                )
            }
            // A new option or orientation replaces the carousel list, so the pager is animated
            // back to page 0 and never sits past the end of the new list.
            PDPOptionsView(viewModel) {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(0)
                }
            }
            PDPDetailView(value = pdpData)
            // BottomQtyView is aligned to the bottom of the Box on top of this column, and this
            // 120 dp gap keeps the last detail content from staying hidden beneath it.
            Spacer(modifier = Modifier.height(120.dp))
        }
        BottomQtyView(
            quantity, amount, pageName, bottomEnable, isPricing, modifier = Modifier.align(
                alignment = Alignment.BottomCenter
            ), key = detailData,
            onQtyChange = { q ->
                viewModel.updateCurrentQuantity(q)
            }, onNext = onBottomClick
        )        // 居中加载指示器
        // While creating, a spinner is drawn in the middle of the Box, over both the column and
        // the bottom bar.
        if (isCreating) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        }

    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PDPDetailView(value: PdpDetailData) {
    val spacing =FPAThemeConst.sizeTheme.spacing
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(spacing),
        verticalArrangement = Arrangement.spacedBy(spacing)
    ) {
        val info = value.productInfo
        // The section is shown only when invisible is exactly false. With a nullable flag, null
        // hides it just as true does.
        if ( info != null && info.invisible == false){
            // A null or empty title is skipped, and a non-empty one gets a colon added by
            // appendColon.
            info.title?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = ComposeStringUtil.appendColon(it),
                    style= FPATextStyle.captionTextStyle.value
                )
            }
            info.content?.takeIf { it.isNotEmpty() }?.let {
                // The content string is parsed as HTML, so its markup shows as styled text.
                Text(
                    text = AnnotatedString.fromHtml(it),
                    style= FPATextStyle.titleTextStyle.value
                )
            }

        }
        val qualityInfo = value.qualityInfo
        if (qualityInfo != null && qualityInfo.invisible == false) {
            // FillWidth stretches the quality image to the column width and scales its height to
            // keep the aspect ratio.
            GlideImage(
                model = qualityInfo.image ,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }

        DetailInfoView(value.detailInfo)
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun DetailInfoView(info: DetailInfo?) {
    if (info == null) return
    val spacing = FPAThemeConst.sizeTheme.spacing
    val contents = info.contents
    // The same rule as PDPDetailView applies: only an explicit false shows the block. A null or
    // empty contents list draws nothing.
    if (info.invisible != false || contents.isNullOrEmpty()) {
        return
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        // Each entry draws its image, its title and then its body text, in that order. Any part
        // that is null or empty is skipped.
        contents.forEach { content ->
            content.image?.takeIf { it.isNotEmpty() }?.let {
                GlideImage(
                    model = it,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = spacing)
                )
            }
            content.title?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = AnnotatedString.fromHtml(it),
                    modifier = Modifier
                        .padding(start = spacing, end = spacing, bottom = 6.dp)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Start,
                    style = FPATextStyle.titleTextStyle.value
                )
            }
            content.txt?.takeIf { it.isNotEmpty() }?.let {
                val txt = AnnotatedString.fromHtml(it)
                // Body text is indented 24 dp on each side, while the title above uses the theme
                // spacing, so bodies sit further in.
                Text(
                    text = txt,
                    modifier = Modifier
                        .padding(start = 24.dp, end = 24.dp, bottom = spacing)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Start,

                    style = FPATextStyle.titleTextStyle.value
                )
            }
        }
    }
}

@Composable
fun PDPOptionsView (viewModel: UcdPdpViewModel,onClick: () -> Unit = {}) {
    val spacing = FPAThemeConst.sizeTheme.spacing
    // This view collects the detail flow itself and draws nothing while it is null.
    val value =
        viewModel.pdpDetailFlow.collectAsState().value ?: return
    val option = value.option
    // Unlike the detail sections, the options are hidden only when invisible is exactly true, so
    // null still shows them.
    if (option?.invisible == true )return
    val value1 = option?.value ?: return
    val title = option.title
    val showOptionTitle by remember {
        derivedStateOf { title.isNotEmpty() }
    }
    // The selected id is read from the LiveData's current value, not observed. A null or empty id
    // becomes an empty string, so the comparison below gets a non-null value.
    val selectedOptionId=
        viewModel.configLiveData.value?.selectedOptionId.takeIf { !it.isNullOrEmpty() } ?: ""
    // A comparison with true treats a null loading flag as not loading.
    val bottomEnable = viewModel.priceLoading != true &&
                viewModel.createLoading != true
    val screenWidth = calculateScreenWidth()
    // Four tiles per screen width need five gaps: the column's start and end padding plus three
    // spacedBy gaps. For example, a 360 dp screen with 16 dp spacing gives (360 - 80) / 4 = 70 dp
    // per tile.
    val itemWidth = (screenWidth - 5 * spacing) / 4
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(start = spacing, end = spacing, top = spacing)
    ) {
        val info = value.info
        Text(text = info?.subCaption ?: "" , style = FPATextStyle.bodyTextStyle.value)
        if (showOptionTitle) {
            Text(text = ComposeStringUtil.appendColon(title), modifier = Modifier.padding(start = 0.dp, top = spacing, end = 0.dp, bottom = 8.dp), fontSize = 16.sp)
        }
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            items(value1) {
                val optionValue = it as OptionValue
                // The tile is marked selected when its optionId equals the selected id read above,
                // and border draws the selected state from this flag.
                val isSelected = selectedOptionId == optionValue.optionId
                Column(
                    modifier = Modifier
                        .width(itemWidth)
                        .aspectRatio(1.18F)
                        .padding(horizontal = 2.dp)
                        .border(isSelected)
                        .debounceClick(bottomEnable) {
                            // bottomEnable is passed to debounceClick. A tap stores the new option
                            // in the view model first, and then onClick lets PDPPageView scroll
                            // its pager back to page 0.
                            viewModel.updateSelectedOption(optionValue.optionId, optionValue.optionName)
                            onClick()
                        },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The word-wrapped name is used when there is one, else the plain name.
                    // StepBased auto-size shrinks the text from 15 sp down to 8 sp so it fits in
                    // two lines.
                    BasicText(
                        text = optionValue.optionWordwrapName ?: optionValue.optionName,
                        style = TextStyle(textAlign = TextAlign.Start),
                        maxLines = 2,
                        autoSize = TextAutoSize.StepBased(minFontSize = 8.sp, maxFontSize = 15.sp)
                    )
                    // The price uses the option's hex colour. If there is none, or the conversion
                    // gives null, it falls back to the theme's error colour.
                    val priceColor = optionValue.amountColor?.let { colors ->
                        ComposeColorUtil.colorFromHex(colors)
                    } ?: MaterialTheme.colorScheme.error
                    Text(text = AnnotatedString.fromHtml(optionValue.priceDesc) , color = priceColor )
                }
            }
        }

        val orientation = value.orientation
        val items = orientation?.value
        // The selector is drawn only when there are orientation values. Its change callback
        // ignores both arguments and only calls onClick, and bottomEnable is passed as selected.
        if (orientation != null && items != null && items.isNotEmpty()){
           OrientationSelector (orientation = orientation, selected = bottomEnable , onOrientationChange = { _, _ ->
               onClick()
           })
        }
    }
}
