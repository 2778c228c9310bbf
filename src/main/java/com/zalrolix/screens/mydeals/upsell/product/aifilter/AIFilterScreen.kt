/*
 * Builds the Compose UI for an AI filter upsell: a loading ring, a pager of the original and
 * generated photos, a row of style thumbnails, add-to-order and no-thanks actions, and an error
 * dialog. AIFilterScreen collects the AIFilterViewModel's state flows, derives from them whether
 * the add button is enabled, and passes plain values and callbacks down to private composables.
 * The pager position is kept in step with the ViewModel both ways: a published lastIndex scrolls
 * the pager, and every page change is sent back through setPageIndex. SmartAIFilterLoading drives
 * the progress value that AIFilterLoading draws as a gradient arc, and AIFilterErrorDialogHost
 * shows a dialog whenever the ViewModel exposes an error.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.annotation.FloatRange
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.withoutVisualEffect
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.view.HorizontalPagerIndicator
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpie.R

/**
 * Shows the dialog only while errorState holds a non-null value; dismissing calls dismissError and
 * the confirm button calls retryCurrentStyle, so all handling of the error stays in the ViewModel.
 */
@Composable
fun AIFilterErrorDialogHost(viewModel: AIFilterViewModel) {
    val error by viewModel.errorState.collectAsStateWithLifecycle()
    error?.let {
        AIFilterErrorDialog(
            state = it,
            onDismiss = viewModel::dismissError,
            onConfirm = { viewModel.retryCurrentStyle() }
        )
    }
}

/**
 * Full-screen loading view whose ring keeps running while progress is true; once progress turns
 * false the ring completes and onflinished is called from SmartAIFilterLoading.
 */
@Composable
fun AIFilterLoadingScreen(
    progress: Boolean = true,
    subtitle: String = "",
    desc: String = "",
    onflinished: () -> Unit = {}
) {
    // A blank caller value falls back to the string resource, so the default "" or a value such as
    // "  " both show the resource title; the same rule applies to desc below.
    val safeTitle =
        subtitle.takeIf { !it.isNullOrBlank() } ?: stringResource(R.string.ai_filter_loading_title)
    val safeDesc =
        desc.takeIf { !it.isNullOrBlank() } ?: stringResource(R.string.ai_filter_loading_subtitle)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFDFDFD)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SmartAIFilterLoading(
                visible = progress,
                size = 120.dp,
                onFinished = onflinished
            )
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = safeTitle,
                color = Color(0xFF1C1C1C),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = safeDesc,
                color = Color(0xFF8D89AC),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
        }
    }
}

/**
 * Collects the ViewModel state flows, derives when adding to the order is allowed, and wires the
 * photo card, style row and buttons to the ViewModel and the navigation callbacks.
 */
@Composable
fun AIFilterScreen(
    viewModel: AIFilterViewModel,
    onAddToOrder: () -> Unit,
    onNoThanks: () -> Unit,
    onChangePhoto: () -> Unit,
    onRetry: () -> Unit
) {
    val styleItems by viewModel.styleItems.collectAsStateWithLifecycle()
    val selectedIndex by viewModel.selectedIndex.collectAsStateWithLifecycle()
    val pagerItems by viewModel.pagerItems.collectAsStateWithLifecycle()
    val config by viewModel.config.collectAsStateWithLifecycle()
    val lastIndex by viewModel.lastIndex.collectAsStateWithLifecycle()

    // The page count is read through a lambda, so the pager picks up a new size whenever
    // pagerItems changes.
    val pagerState = rememberPagerState(pageCount = { pagerItems.size })
    // An out-of-range current page gives null from getOrNull and so counts as not original.
    val isOriginalPage = pagerItems.getOrNull(pagerState.currentPage)?.isOriginal == true
    val selectedStyleId = styleItems.getOrNull(selectedIndex)?.aiStickerTheme
    // True only if some generated page matches the selected style, e.g. selected theme "A" with
    // pages [original, A] gives true, but [original, B] gives false.
    val hasStyledPage = selectedStyleId != null &&
        pagerItems.any { !it.isOriginal && it.styleTheme == selectedStyleId }
    // Adding needs a generated page of the selected style that is not the original photo
    val canAddToOrder = pagerItems.isNotEmpty() && !isOriginalPage && hasStyledPage
    // With no config loaded yet, generation counts as enabled, so the change-photo link is shown.
    val isGenerateEnabled = config?.enableGenerate ?: true
    val selectedThumb = styleItems.getOrNull(selectedIndex)?.themeUrl

    // Move the pager to the page index published by the ViewModel
    LaunchedEffect(lastIndex) {
        // Re-runs only when lastIndex changes; null jumps to page 0, and the jump is instant
        // rather than animated. The page change it causes is then reported back by the effect
        // below.
        pagerState.scrollToPage(lastIndex ?: 0)
    }
    // Report the current page to the ViewModel
    LaunchedEffect(pagerState) {
        // Keyed on the pager state, so one collector runs for the life of that state; snapshotFlow
        // emits the first page and then each change of currentPage.
        snapshotFlow { pagerState.currentPage }
            .collect { viewModel.setPageIndex(it) }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.ai_filter_page_bg))
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spacer and banner appear together, and only when the config has a non-blank
            // banner URL.
            config?.banner?.takeIf { it.isNotBlank() }?.let {
                Spacer(modifier = Modifier.height(24.dp))
                AIFilterBannerImage(it)
            }
            // The weight gives the photo card whatever height the banner, style row and buttons
            // leave free.
            Box(modifier = Modifier.weight(1f)) {
                // The selected style's thumbnail URL goes in as subtitle, which the card shows as
                // a placeholder while there are no pager items; the card counts as enabled only
                // once pages exist.
                AIFilterPhotoCard(
                    state = pagerState,
                    list = pagerItems,
                    subtitle = selectedThumb,
                    desc = config?.hintText,
                    enabled = pagerItems.isNotEmpty(),
                    showChange = isGenerateEnabled,
                    onClick = onChangePhoto
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            AIFilterStyleSection(
                list = styleItems,
                selectedIndex = selectedIndex,
                onStyleSelected = viewModel::selectStyle
            )
            AIFilterBottomButtons(
                onAddToOrder = onAddToOrder,
                onNoThanks = onNoThanks,
                enabled = canAddToOrder,
                modifier = Modifier
            )
        }
    }
}

/**
 * While visible, the value moves linearly toward progress (0.99 by default) over duration, e.g.
 * about 0.495 after 30 s of 60 s, so the ring never looks complete on its own. When visible turns
 * false it animates to 1 and only then calls onFinished, because animateTo suspends until the
 * animation ends; if visible flips again first, the effect is cancelled and onFinished is skipped.
 */
@Composable
fun SmartAIFilterLoading(
    visible: Boolean,
    modifier: Modifier = Modifier,
    duration: Int = 60000,
    @FloatRange progress: Float = .99f,
    size: Dp = 120.dp,
    spacing: Dp = 12.dp,
    onFinished: () -> Unit = {}
) {
    // Remembered once and never reset, so showing the loader again animates from the current
    // value, e.g. from 1 back down to 0.99, rather than from 0.
    val target = remember { Animatable(0f) }
    LaunchedEffect(visible) {
        if (visible) {
            target.animateTo(
                targetValue = progress,
                animationSpec = tween(durationMillis = duration, easing = LinearEasing)
            )
        } else {
            target.animateTo(1f)
            onFinished()
        }
    }
    AIFilterLoading(
        progress = target.value,
        modifier = modifier,
        size = size,
        spacing = spacing
    )
}

/**
 * Width fills the screen minus 40 dp on each side, and the height follows the image's own aspect
 * ratio through FillWidth with wrapContentHeight.
 */
@Composable
fun AIFilterBannerImage(url: String) {
    GlideImage(
        model = url,
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 40.dp, vertical = 16.dp),
        contentScale = ContentScale.FillWidth
    )
}

/**
 * Draws progress as a clockwise arc starting at the top, 360 degrees times the progress, with a
 * half-size animated icon in the centre.
 */
@Composable
@JvmName("AIFilterLoading_UuyPYSY")
fun AIFilterLoading(
    progress: Float,
    modifier: Modifier = Modifier,
    size: Dp,
    spacing: Dp
) {
    // Clamping keeps the sweep within one full turn, and the 300 ms tween smooths jumps such as
    // the move to 1 when loading ends.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 300),
        label = "AIFilterProgress"
    )
    // The first and last colours match, so the sweep gradient joins smoothly where it wraps
    // around.
    val gradientColors = listOf(
        Color(0xFFDAB0EE),
        Color(0xFFB7F2C9),
        Color(0xFFB7F2C9),
        Color(0xFFDAB0EE),
        Color(0xFF78BCFB),
        Color(0xFF78BCFB),
        Color(0xFFDAB0EE)
    )
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.size(size)) {
            // A stroke is drawn centred on its path, so the arc is inset by half the stroke width
            // to stay inside the canvas; e.g. size 120 dp and spacing 12 dp give a 108 dp diameter
            // at a 6 dp offset, with the outer edge at 0 and 120 dp.
            val strokeWidth = spacing.toPx()
            val diameter = size.toPx() - strokeWidth
            drawArc(
                brush = Brush.sweepGradient(gradientColors),
                startAngle = -90f,
                sweepAngle = 360f * animatedProgress,
                useCenter = false,
                topLeft = Offset(strokeWidth / 2, strokeWidth / 2),
                size = Size(diameter, diameter),
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
        }
        // The icon is half the ring's size, e.g. 60 dp inside a 120 dp ring.
        GlideImage(
            model = R.drawable.ic_ai_filter_animation, contentDescription = null, modifier = Modifier
                .size(size * .5f)
        )
    }
}

/**
 * With no pages, shows the selected style's thumbnail (or nothing if its URL is blank); otherwise
 * shows a swipeable pager of the page URLs. When enabled it shows the hint text and, if
 * showChange, an underlined change-photo link. When disabled it always shows an outlined
 * change-photo button, whatever showChange says.
 */
@Composable
private fun AIFilterPhotoCard(
    state: PagerState,
    list: List<AIFilterPagerItem>,
    subtitle: String?,
    desc: String?,
    enabled: Boolean,
    showChange: Boolean,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (list.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                if (!subtitle.isNullOrBlank()) {
                    GlideImage(
                        model = subtitle,
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        } else {
            // Keep the pager's overscroll behaviour but without the stretch/glow visuals
            val overscrollEffect = rememberOverscrollEffect()?.withoutVisualEffect()
            HorizontalPager(
                state = state,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                overscrollEffect = overscrollEffect
            ) { page ->
                GlideImage(
                    model = list[page].url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        // The dot indicator is drawn only when there are two or more pages to swipe between.
        if (list.size > 1) {
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalPagerIndicator(
                pagerState = state,
                activeColor = colorResource(R.color.black),
                inactiveColor = Color(0xFF9BB2DC)
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The hint needs both a non-null text and at least one page; an empty string still
        // produces an empty Text.
        if (desc != null && enabled) {
            Text(
                text = desc,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
        if (enabled) {
            if (showChange) {
                Text(
                    text = stringResource(R.string.ai_filter_change_photo),
                    color = colorResource(R.color.ai_filter_add_btn),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.debounceClick { onClick() }
                )
            }
        } else {
            // The border is built from the enabled style and then given a 2 dp width and the
            // add-button colour.
            OutlinedButton(
                onClick = { onClick() },
                border = ButtonDefaults.outlinedButtonBorder(enabled = true).copy(
                    width = 2.dp,
                    brush = SolidColor(colorResource(R.color.ai_filter_add_btn))
                )
            ) {
                Text(
                    text = stringResource(R.string.ai_filter_change_photo)
                )
            }
        }
    }
}

/**
 * Section label over a horizontally scrollable row of style thumbnails; every item is clickable
 * and reports its list index to onStyleSelected.
 */
@Composable
private fun AIFilterStyleSection(
    list: List<AIFilterStyleItem>,
    selectedIndex: Int,
    onStyleSelected: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white)),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.ai_filter_section_label),
            color = colorResource(R.color.ai_filter_section_label),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
            modifier = Modifier.padding(start = 16.dp)
        )
        // Caps the row's visible width, e.g. 360 dp on a 360 dp wide screen but 404 dp on a 600 dp
        // one; the 16 dp padding is applied inside the scroll, so it scrolls with the items.
        val maxRowWidth = 404.dp
        BoxWithConstraints {
            Row(
                modifier = Modifier
                    .width(minOf(maxWidth, maxRowWidth))
                    .horizontalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                list.forEachIndexed { index, item ->
                    AIFilterStyleItem(
                        item = item,
                        selected = selectedIndex == index,
                        enabled = true,
                        onClick = {
                            onStyleSelected(index)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Square thumbnail with a title of up to two lines, 84 dp wide by default. The selected item gets
 * a 2 dp rounded border with the image inset on a grey tile; an unselected item is a plain grey
 * square with the image padded by 8 dp.
 */
@Composable
internal fun AIFilterStyleItem(
    item: AIFilterStyleItem,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier.width(84.dp)
) {
    val borderColor = if (selected) {
        colorResource(R.color.ai_filter_selected_border)
    } else {
        Color.Unspecified
    }
    val borderWidth = if (selected) 2.dp else 0.dp
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // In the selected branch the box is clipped to 12 dp rounded corners before the border, so
        // the border follows the same rounded shape.
        if (selected) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .border(borderWidth, borderColor, RoundedCornerShape(12.dp))
                    .padding(5.dp)
                    .debounceClick(enabled) { onClick() }
            ) {
                GlideImage(
                    model = item.themeUrl,
                    contentDescription = item.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(6.dp))
                        .background(colorResource(R.color.ai_sticker_bg_grey))
                        .padding(3.dp),
                    contentScale = ContentScale.Fit
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(colorResource(R.color.ai_sticker_bg_grey))
                    .debounceClick(enabled) { onClick() }
            ) {
                GlideImage(
                    model = item.themeUrl,
                    contentDescription = item.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = item.title,
            color = colorResource(R.color.ai_filter_section_label),
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
            maxLines = 2
        )
    }
}

/**
 * Keeps both actions above the system navigation bar; the add button turns grey when disabled, and
 * each action goes through debounceClick.
 */
@Composable
private fun AIFilterBottomButtons(
    onAddToOrder: () -> Unit,
    onNoThanks: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .padding(horizontal = 16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Together with the 8 dp arrangement spacing, this 1 dp spacer leaves a 9 dp gap above the
        // add button.
        Spacer(modifier = Modifier.height(1.dp))
        Button(
            onClick = debounceClick { onAddToOrder() },
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp),
            enabled = enabled,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.ai_filter_add_btn),
                disabledContainerColor = colorResource(R.color.colorDisableGray)
            )
        ) {
            Text(text = stringResource(R.string.ai_filter_add_to_order))
        }

        // No Thanks — plain link text
        Text(
            text = stringResource(id = R.string.ai_filter_no_thanks),
            color = colorResource(id = R.color.text_colors_primary_black),
            fontSize = 14.sp,
            textDecoration = TextDecoration.Underline,
            modifier = Modifier
                .padding(vertical = 4.dp)
                .debounceClick { onNoThanks() }
        )
    }
}

/**
 * The title falls back to an empty string, and a blank message drops the text slot, so the dialog
 * then has no body. The confirm button uses the same string resource as the loading screen's
 * default title.
 */
@Composable
private fun AIFilterErrorDialog(
    state: AIFilterErrorState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onConfirm) {
                Text(text = stringResource(id = R.string.ai_filter_loading_title))
            }
        },
        title = {
            Text(text = state.title.orEmpty())
        },
        text = state.message
            .takeIf { it.isNotBlank() }
            ?.let { { Text(text = it) } }
    )
}
