/*
 * Renders the drawer's zone entries with Jetpack Compose inside a ComposeView. setupWithViewModel
 * sets content that collects the view model's items StateFlow, so each new list recomposes
 * DrawerSpringBoardView. Each item is drawn in one of two row styles, chosen by newDrawerAppStyle.
 * Both styles send taps to DrawerSpringBoardViewModel.handleItemClick. Color strings pass through
 * parseHexColor and fall back to Color.Unspecified. Titles and subtitles are parsed as HTML and
 * shrink in steps to fit their line limits.
 */
package com.zalrolix.fp.commonbusiness.springboard

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.fpie.R

object DrawerSpringBoardComposer {

    /**
     * 为给定的 ComposeView 注入 Drawer Spring Board UI
     */
    @JvmStatic
    fun setupWithViewModel(
        composeView: androidx.compose.ui.platform.ComposeView?,
        viewModel: DrawerSpringBoardViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        // A null view is ignored, and no content or collection is set up.
        composeView ?: return

        /* ---- set content ---- */
        composeView.setContent {
            MaterialTheme {
                // collectAsState starts from the flow's current value and recomposes the theme
                // body each time updateSpringBoardItems publishes a new list.
                val items by viewModel.items.collectAsState()

                // Provides the caller's lifecycle owner to lifecycle-aware code below, in place of
                // the one the composition would otherwise find.
                CompositionLocalProvider(
                    LocalLifecycleOwner provides lifecycleOwner
                ) {
                    DrawerSpringBoardView(items = items, viewModel = viewModel)
                }
            }
        }
    }
}

/**
 * Null and empty strings give null, so callers can pick a fallback with ?:. Any other string is
 * parsed by ColorUtil. For example, a null backgroundColor leads to Color.Unspecified in
 * DrawerAppItemView.
 */
fun String?.parseHexColor(): Color? = takeIf { !it.isNullOrEmpty() }?.let {
    Color(ColorUtil.colorWithHexString(it))
}

/**
 * Card-style row used when newDrawerAppStyle is true: an icon, a title and subtitle, an optional
 * right button and an optional badge.
 */
@Composable
fun DrawerAppItemView(item: DrawerAppItem, model: DrawerSpringBoardViewModel = DrawerSpringBoardViewModel()) {
    val context = LocalContext.current
    // clickable comes before padding, so the whole 70dp-high width, including the 10dp side
    // insets, reacts to taps.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(70.dp)
        .clickable(
            onClick = { DrawerSpringBoardViewModel.handleItemClick(context, item) }
        )
        .padding(horizontal = 10.dp)
    ) {
        // Color.Unspecified as the background color leaves the card without a fill.
        val bgColor = item.backgroundColor.parseHexColor() ?: Color.Unspecified
        val borderColor = item.borderColor.parseHexColor() ?: Color.Unspecified
        // The outer padding sets the card 10dp in from top and bottom, which leaves a 50dp-high
        // card inside the 70dp row. Border and background then follow the 6dp rounded shape, and
        // the inner padding insets the content from the border.
        Row(modifier = Modifier
            .padding(start = 5.dp, top = 10.dp, end = 5.dp, bottom = 10.dp)
            .fillMaxSize()
            .border(1.dp, borderColor, RoundedCornerShape(6.dp))
            .background(bgColor, RoundedCornerShape(6.dp))
            .align(Alignment.Center)
            .padding(start = 7.dp, end = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // iconResId must be set; the !! throws on null.
            Image(
                painter = painterResource(item.iconResId!!),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
            )
            // weight(1f) gives the text column all the width the icon and right button leave.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp, 2.dp),
            ) {
                // A null title becomes an empty string before HTML parsing. The font steps down
                // from 16sp toward 5sp until the text fits one line.
                Text(
                    text = AnnotatedString.fromHtml(item.title.orEmpty()),
                    color = colorResource(id = R.color.text_colors_primary_black),
                    autoSize = TextAutoSize.StepBased(minFontSize = 5.sp, maxFontSize = 16.sp),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )
                // Shown only for a non-null, non-empty subtitle; subTitleVisibility is not
                // consulted in this style.
                item.subTitle?.let {
                    if (it.isNotEmpty()) {
                        Text(
                            text = AnnotatedString.fromHtml(it),
                            color = colorResource(id = R.color.text_colors_primary_black),
                            autoSize = TextAutoSize.StepBased(minFontSize = 5.sp, maxFontSize = 12.sp),
                            fontWeight = FontWeight.Black,
                            maxLines = 1
                        )
                    }
                }
            }

            // No rightButton config means nothing is drawn at the row's end.
            item.rightButton?.let {
                // The parsed color is kept only for style "round". With any other style, or with
                // no color string, the text is drawn white with no fill.
                val buttonBgColor = it.bgColor.parseHexColor().takeIf { _ -> it.style == "round" }
                // widthIn caps the button at 80dp, so longer text shrinks toward 5sp instead of
                // widening the button.
                Text(
                    text = AnnotatedString.fromHtml(it.text.orEmpty()),
                    color = Color.White,
                    modifier = Modifier
                        .widthIn(max = 80.dp)
                        .background(buttonBgColor ?: Color.Unspecified, RoundedCornerShape(12.dp))
                        .padding(10.dp, 5.dp),
                    autoSize = TextAutoSize.StepBased(minFontSize = 5.sp, maxFontSize = 14.sp),
                    maxLines = 1
                )
            }
        }

        if (item.isShowNewText) {
            // The localized label gets a trailing "!" unless it already ends with one, so a label
            // "X" becomes "X!".
            var newText = stringResource(R.string.TXT_NEW)
            if (!newText.endsWith("!")) {
                newText += "!"
            }
            // Declared after the Row in the same Box, so the badge draws on top at the Box's
            // default top-start corner. The offset comes before background, so the red circle
            // moves with it.
            Box(modifier = Modifier
                .size(24.dp)
                .offset(x = -3.dp, y = 3.dp)  // 添加偏移
                .background(Color.Red, CircleShape)
                .padding(4.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = newText,
                    color = Color.White,
                    autoSize = TextAutoSize.StepBased(minFontSize = 5.sp, maxFontSize = 10.sp),
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
        }
        // Aligned to the Box bottom, so the divider sits under the card and starts 7dp in.
        HorizontalDivider(
            modifier = Modifier
                .padding(start = 7.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            thickness = 0.5.dp,
            color = colorResource(id = R.color.gray_colors_light_border)
        )
    }
}

/**
 * Composes every item at once in list order, with no lazy loading, so the whole list is laid out
 * on each recomposition.
 */
@Composable
fun DrawerSpringBoardView(items: List<DrawerAppItem>, viewModel: DrawerSpringBoardViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        items.forEach {
            // The style is chosen per item, so both row styles can be mixed in one list.
            if (it.newDrawerAppStyle) {
                DrawerAppItemView(it, viewModel)
            } else {
                SpringBoardItemView(it, viewModel)
            }
        }
    }
}

/**
 * Older row style used when newDrawerAppStyle is false: a 32dp icon column, text beside it and a
 * full-width divider below.
 */
@Composable
fun SpringBoardItemView(item: DrawerAppItem, model: DrawerSpringBoardViewModel = DrawerSpringBoardViewModel()) {
    val context = LocalContext.current
    // The Row takes weight(1f) of this fixed 70dp height, leaving the rest to the divider below
    // it.
    Column(modifier = Modifier
        .fillMaxWidth()
        .height(70.dp)
        .clickable(
            onClick = { DrawerSpringBoardViewModel.handleItemClick(context, item) }
        )
        .padding(start = 20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 32dp width keeps texts aligned across rows. The optional NEW label stacks
            // above the icon and pushes it down.
            Column(
                modifier = Modifier
                    .width(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Unlike the card style, this label is used as-is, with no "!" appended.
                if (item.isShowNewText) {
                    Text(
                        text = stringResource(R.string.TXT_NEW),
                        color = Color(0xFFF44336),
                        autoSize = TextAutoSize.StepBased(minFontSize = 5.sp, maxFontSize = 14.sp),
                        maxLines = 1
                    )
                }
                // aspectRatio(1f) on the 32dp width makes a 32×32 icon box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(item.iconResId!!),
                        contentDescription = null,
                        modifier = Modifier.matchParentSize()
                    )

                    // Only in the CalendarApp build, a small yellow check is drawn when
                    // PackageUtil.isAppInstalled reports the zone's code as installed. The offset
                    // pushes it 5dp past the box's top-right corner.
                    if (AppInfo.appName == APP_NAME.CalendarApp) {
                        if (PackageUtil.isAppInstalled(context, item.appZoneType.code)){
                            Image(
                                painter = painterResource(R.drawable.ic_checkbox_marked_yellow),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(12.dp)
                                    .align(Alignment.TopEnd)
                                    .offset(x = 5.dp, y = -5.dp)  // 添加偏移
                            )
                        }
                    }
                }
            }

            Column(modifier = Modifier
                .weight(1f)
                .padding(10.dp, 2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = AnnotatedString.fromHtml(item.title.orEmpty()),
                    color = colorResource(id = R.color.text_colors_primary_black),
                    autoSize = TextAutoSize.StepBased(minFontSize = 5.sp, maxFontSize = 16.sp),
                    maxLines = 1
                )

                // The subtitle needs subTitleVisibility true and non-empty text. It may wrap to
                // two lines, unlike the card style's one.
                item.subTitle?.let {
                    if (item.subTitleVisibility && it.isNotEmpty()) {
                        Text(
                            text = AnnotatedString.fromHtml(it),
                            color = colorResource(id = R.color.colorPrimary),
                            autoSize = TextAutoSize.StepBased(minFontSize = 5.sp, maxFontSize = 15.sp),
                            fontWeight = FontWeight.Black,
                            maxLines = 2
                        )
                    }
                }
            }
        }
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 0.5.dp,
            color = colorResource(id = R.color.gray_colors_light_border)
        )
    }
}
