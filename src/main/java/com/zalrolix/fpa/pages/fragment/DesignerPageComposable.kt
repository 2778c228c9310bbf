/*
 * Provides editor building blocks: a bottom bar surface, a labelled option row, a bottom sheet for
 * choosing an option value, a tool menu for adding text or changing layout, and the controls and
 * status view for AI posters. Most of them read a screen scale from ScreenUtil once via remember
 * and multiply font and icon sizes by it, so the same layout grows or shrinks with the device.
 * They keep almost no state: taps go out through callbacks, and DesignSheetView alone keeps a
 * mutable value, the choice in progress.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.CommonBottomSheet
import com.zalrolix.fpa.composeview.border
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpa.model.AIPosterMenu
import com.zalrolix.fpa.viewmodel.AIPosterViewModel
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.categories.views.AutoResizeText
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.fromHex

/**
 * Draws a full-width rectangular bar with a 0.5dp light grey border, a 20dp shadow and the
 * cta_transparent_bg colour; callers place it through the modifier they pass.
 */
@Composable
fun BottomView(
    modifier: Modifier,
    enabled: Boolean = true,
    onNext: () -> Unit
) {
    Surface(
        shape = RectangleShape,
        modifier = modifier
            .fillMaxWidth()
            .border(0.5.dp, Color(0xFFE8E8E8))
            .shadow(20.dp),
        color = colorResource(R.color.cta_transparent_bg)
    ) {
    }
}

@Composable
fun DesignSelectView(
    name: String,
    content: String,
    hint: String = "",
    onClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // Computed once when the row enters composition and reused across recompositions rather than
    // re-read from ScreenUtil.
    val scale = remember { ScreenUtil.getScreenScale(context) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = FPAThemeConst.horizontalPadding)
            .height(45.dp)
            .border(false)
            .debounceClick { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The label gets a ": " suffix only when there is a value to show after it; with no value
        // a 5dp spacer separates it from the hint instead.
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = if (content.isNotEmpty()) "$name: " else name,
            fontSize = 15.sp * scale
        )
        if (content.isEmpty()) {
            Spacer(modifier = Modifier.width(5.dp))
        }
        Box(modifier = Modifier.weight(1f)) {
            // The value style is chosen by comparing the label with localized strings, so the
            // branch follows the current locale's text. For the background colour row the content
            // is a hex colour string shown as a 25dp swatch with a grey ring.
            if (name == stringResource(R.string.Background_Color)) {
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, Color.Gray, CircleShape)
                        .background(Color.fromHex(content))
                        .size(25.dp)
                )
            } else if (name == stringResource(R.string.wall_art_options)) {
                // Wall art options may wrap to two lines, shrinking between 8sp and 15sp scaled
                // with an 18sp scaled line height.
                AutoResizeText(
                    content,
                    FontSizeRange(
                        min = 8.sp * scale,
                        max = 15.sp * scale
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.primary_color),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp * scale,
                    maxLines = 2
                )
            } else {
                // Every other option stays on one line, shrinking between 8sp and 16sp; unlike the
                // rows above, these sizes are not scaled.
                AutoResizeText(
                    content,
                    FontSizeRange(
                        min = 8.sp,
                        max = 16.sp
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.primary_color),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )
            }
        }
        // The hint is parsed as HTML; the default "" yields an empty text before the arrow.
        Text(
            modifier = Modifier.padding(end = 4.dp),
            text = AnnotatedString.fromHtml(hint),
            fontSize = 15.sp * scale
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "",
            tint = colorResource(R.color.primary_color),
            modifier = Modifier.padding(end = 6.dp)
        )
    }
}


@Composable
fun DesignSheetView(
    sheetContent: EditSelectType,
    selectValue: String,
    ucdFullData: UCDFullData,
    onClose: (String) -> Unit = {},
    onItemSelected: (String) -> Unit = {}
) {
    // Seeded from selectValue and remembered without a key, so a new selectValue passed while the
    // sheet is shown does not reset the choice in progress.
    val state = remember { mutableStateOf(selectValue) }
    val selectSizeImage = ucdFullData.ucdConfigurations?.getCurrentOrientation()?.selectSizeImage
    // Only a size choice with non-empty size images lets the sheet take its content's height;
    // every other choice gets a fixed 350dp sheet.
    val sheetHeight = if(sheetContent == EditSelectType.Size && selectSizeImage?.isNotEmpty() == true) Dp.Unspecified else 350.dp
    // Dismissing the sheet by swipe or outside tap reports an empty string through onItemSelected,
    // not through onClose.
    CommonBottomSheet(onDismissRequest = { onItemSelected("") }) {
        // A null close reports "", and an unspecified height lets the sheet wrap its content.
        DesignSheetContent(
            sheetHeight.value, { onItemSelected(it ?: "") }, sheetContent, state,
            selectSizeImage, ucdFullData, { onClose(it?.value ?: "") }
        )()
    }
}

@Composable
fun ToolMenu(modifier: Modifier = Modifier, showChangeLayout: Boolean, onAddText: () -> Unit = {}, onChangeLayout: () -> Unit = {}) {
    val context = LocalContext.current
    val scale = remember { ScreenUtil.getScreenScale(context) }
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val addTextLabel = stringResource(R.string.addText)
        // When the change-layout action is hidden its label counts as zero characters, so the
        // add-text label alone sets the size.
        val changeLayoutLabel = if (showChangeLayout) stringResource(R.string.ucd_change_layout) else ""

        // Shrink the labels when both of them together get long
        val totalChars = addTextLabel.length + changeLayoutLabel.length
        // For example labels of 12 and 18 characters total 30, which is not above 30 but is above
        // 25, giving 15sp; 31 characters give 14sp. The chosen size is multiplied by the screen
        // scale where used.
        val fontSize = when {
            totalChars > 35 -> 13.sp
            totalChars > 30 -> 14.sp
            totalChars > 25 -> 15.sp
            else -> 16.sp
        }

        // Both actions are pushed to the end of the row, change layout first and add text last.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            if (showChangeLayout) {
                Row(
                    modifier = Modifier
                        .padding(start = FPAThemeConst.horizontalPadding)
                        .debounceClick { onChangeLayout() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = 5.dp),
                        fontSize = fontSize * scale,
                        text = stringResource(R.string.ucd_change_layout)
                    )
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(color = colorResource(R.color.clr_white_smoke)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(R.drawable.fpa_change_layout_left),
                            modifier = Modifier
                                .padding(6.dp)
                                .size(28.dp * scale),
                            contentDescription = "icon"
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .padding(horizontal = FPAThemeConst.horizontalPadding)
                    .clickable(onClick = onAddText),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(modifier = Modifier.padding(horizontal = 5.dp), fontSize = fontSize * scale, text = stringResource(R.string.addText))
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(color = colorResource(R.color.clr_white_smoke)),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(R.drawable.add_text),
                        modifier = Modifier
                            .padding(10.dp)
                            .size(20.dp * scale),
                        contentDescription = "icon"
                    )
                }
            }
        }
    }
}

@Composable
fun ReplaceButton(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    val context = LocalContext.current
    val scale = remember { ScreenUtil.getScreenScale(context) }
    // Height is 36dp times the screen scale; the border is drawn before the click area and the
    // inner padding, so it surrounds the whole button.
    Row(
        modifier = modifier
            .height(36.dp * scale)
            .border(1.dp, color = colorResource(R.color.primary_color))
            .debounceClick(onClick = onClick)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_ai_generate),
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(colorResource(R.color.primary_color))
        )
        // The label's width is held between 100dp and 200dp scaled, and its font steps between
        // 12sp and 16sp scaled to fit one line.
        Text(
            modifier = Modifier.requiredWidthIn(100.dp * scale, 200.dp * scale),
            text = stringResource(R.string.ai_another_photo),
            autoSize = TextAutoSize.StepBased(12.sp * scale, 16.sp * scale),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            color = colorResource(R.color.primary_color)
        )
    }
}

@Composable
fun AIMenu(
    modifier: Modifier = Modifier,
    aiPosterMenu: AIPosterMenu,
    onGenerate: () -> Unit = {},
    onPrevious: () -> Unit = {},
    onNext: () -> Unit = {}
) {
    val context = LocalContext.current
    val scale = remember { ScreenUtil.getScreenScale(context) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A non-empty hint is shown above the controls; a null or empty hint leaves a 14dp scaled
        // gap instead, so the controls keep the same top offset.
        aiPosterMenu.hint?.let {
            if (it.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(bottom = 8.dp),
                    text = it,
                    fontSize = 12.sp * scale,
                    textAlign = TextAlign.Center,
                    color = colorResource(R.color.ai_poster_hint)
                )
            } else {
                Spacer(Modifier.height((14.dp.value * scale).dp))
            }
        } ?: Spacer(Modifier.height((14.dp.value * scale).dp))


        if (aiPosterMenu.showIndicator) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = FPAThemeConst.horizontalPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null enableGenerate omits the replace button; false draws it at half opacity
                // and ignores taps; true calls onGenerate.
                aiPosterMenu.enableGenerate?.let {
                    ReplaceButton(
                        modifier = Modifier.alpha(if (it) 1f else 0.5f),
                        onClick = { if (it) onGenerate() }
                    )
                }

                // The pager appears only for more than one poster. Previous is enabled above 1 and
                // next below the total, so at 1 of 3 only next works and at 3 of 3 only previous
                // does.
                if (aiPosterMenu.totalCount > 1) {
                    Spacer(modifier = Modifier.width(12.dp))
                    val current = aiPosterMenu.currentIndex
                    val total = aiPosterMenu.totalCount
                    IconButton(
                        enabled = current > 1,
                        onClick = onPrevious
                    ) {

                    }
                    Text(
                        text = "$current/$total",
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp * scale,
                        color = colorResource(R.color.text_colors_primary_black),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                    IconButton(
                        enabled = current < total,
                        onClick = onNext
                    ) {

                    }
                }

            }
        }

    }
}

@Composable
fun AIPosterLoadingAndError(viewModel: AIPosterViewModel, onButtonClick: () -> Unit = {}) {
    val context = LocalContext.current
    val scale = remember { ScreenUtil.getScreenScale(context) }
    // Each flag and notice is read from the view model on every composition of this view.
    val showLoading = viewModel.showLoading.value
    val showError = viewModel.showError.value
    val showPosterLoading = viewModel.showPosterLoading.value
    val loading = viewModel.loadingNotice.value
    val error = viewModel.errorNotice.value
    // The progress value is shifted up by 10, so a raw progress of 0 becomes 10.
    val loadingProgress = viewModel.loadingProgress + 10
    FPATheme {
    }
}
