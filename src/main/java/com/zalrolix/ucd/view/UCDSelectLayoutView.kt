/*
 * Shows a titled, horizontally scrolling strip of layout thumbnails with captions, and reports the
 * tapped layout to the caller. UCDSelectLayoutView works out each cell's width in pixels from the
 * screen width. It passes that width to UCDSelectLayoutOptionsViewItem, which gets the height from
 * the layout's proportions and hosts a classic Android view through AndroidView. Selection is not
 * stored here: the caller supplies selectedLayoutId and must recompose with the new id after
 * onClick for the border to move.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.ucd.editmenuview.UCDSelectLayoutOptionsView
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem

import kotlin.math.roundToInt

@Composable
fun UCDSelectLayoutView(
    selectedLayoutId: String,
    layouts: List<UCDSelectLayoutItem.UCDTemplateLayoutOptions>,
    onClick: (UCDSelectLayoutItem.UCDTemplateLayoutOptions) -> Unit,
) {
    // An empty list draws nothing at all, not even the title.
    if (layouts.isEmpty()){
        return
    }
    // remember loads the font asset only on the first composition; the FontFamily wrapper around
    // it is rebuilt on each recomposition.
    val fs_fontNormal = FontFamily(
        remember { Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/SourceSansPro-Semibold.otf") }
    )
    val context = LocalContext.current
    val lrMargin = dimensionResource(id = R.dimen.dp_8)
    Column(modifier = Modifier.padding(0.dp, lrMargin, 0.dp, lrMargin)) {
    Text(
        text = FPLocalize.getString(R.string.ucd_photo_layouts),
        style = TextStyle(fontFamily = fs_fontNormal),
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        modifier = Modifier.padding(dimensionResource(id = R.dimen.dp_15), 0.dp, 0.dp, 0.dp)
    )
    // Roughly 4.2 items visible across the screen width, minus side margins
    val itemWidth = ((DeviceUtil.getScreenWidth(context) - DeviceUtil.dipToPixels(32f)) / 4.2).roundToInt()
    // Worked case: a screen width of 1080 and a dipToPixels(32f) of 96 give (1080 - 96) / 4.2 =
    // 234.3, which rounds to 234.
    Row(
        modifier = Modifier
            .padding(0.dp, 8.dp, 0.dp, 0.dp)
            .horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {

        layouts.forEachIndexed { index, layoutConfig ->
            val leWidth = if (index == 0) {
                dimensionResource(id = R.dimen.dp_15)
            } else {
                0.dp
            }
            // The lead is added to the width and then removed again by padding, along with 12dp at
            // the end. This leaves the same content width in every cell.
            Column(
                modifier = Modifier
                    .width(leWidth + DeviceUtil.px2dp(itemWidth.toFloat()).dp)
                    .padding(leWidth,0.dp,12.dp,0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The width passed here is a pixel count, reduced by dipToPixels(12f) to match the
                // 12dp end padding.
                UCDSelectLayoutOptionsViewItem(
                    options = layoutConfig,
                    width = itemWidth - DeviceUtil.dipToPixels(12f),
                    selectedLayoutId = selectedLayoutId,
                    onClick = { onClick(layoutConfig) }
                )
                // A null caption becomes empty text, so every cell keeps the same structure.
                Text(
                    text = layoutConfig.caption ?: "",
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(dimensionResource(id = R.dimen.dp_4),
                            dimensionResource(id = R.dimen.dp_4),
                            dimensionResource(id = R.dimen.dp_4),
                            0.dp)
                        .fillMaxWidth(),
                )
            }
        }
    }
    }
}


@Composable
fun UCDSelectLayoutOptionsViewItem(
    options: UCDSelectLayoutItem.UCDTemplateLayoutOptions,
    width: Int,
    selectedLayoutId:String,
    onClick: () -> Unit,
) {
    // The height keeps the layout's proportions. For example, totalHeight 1500, totalWidth 1000
    // and width 222 give 1.5 * 222 = 333. A zero totalWidth gives no usable height.
    val height = (options.totalHeight / options.totalWidth * width).roundToInt()
    // The factory makes the view once. On recomposition, update writes the fields again and
    // invalidate makes the view redraw with them.
    AndroidView(
        { context ->
            UCDSelectLayoutOptionsView(context)
        },
        update = { view ->
            // The view draws the layout's photo and text blocks at its size.
            view.templateOptions = options
            view.viewWidth = width
            view.viewHeight = height
            view.invalidate()
        },
        // The layout chosen has the theme colour's border.
        modifier = Modifier.clickable {
            // The whole thumbnail is tappable; the border is chained after clickable and appears
            // only when the ids match.
            onClick()
        }.then(if (options.id == selectedLayoutId) Modifier.border(1.dp, colorResource(id = R.color.ucd_theme)) else Modifier),
    )
}
