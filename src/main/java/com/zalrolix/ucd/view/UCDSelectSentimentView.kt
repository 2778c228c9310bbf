/*
 * Shows a horizontally scrolling row of bordered, clickable sentiment cards and outlines the one
 * whose id matches the current selection. UCDSelectSentimentView collects the option list from a
 * state flow and draws nothing while that list is null. Otherwise it draws a heading, a spacer and
 * a LazyRow that wraps each option's UCDSelectSentimentItem in a bordered Box. A tap only reports
 * the option through onSelect, so the highlight moves only when the caller recomposes with a new
 * selection.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.components.categories.views.AutoResizeText
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem.UCDSentimentOption
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun UCDSelectSentimentItem(option: UCDSentimentOption?) {
    // A null option renders nothing, not even an empty Column.
    if (option == null) return
    val msg = option.msg
    val label = option.title

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // An empty title is skipped entirely, so no blank padded line is drawn above the message.
        if (label.isNotEmpty()) {
            AutoResizeText(
                text = label,
                fontSizeRange = FontSizeRange(10.sp, 14.sp),
                modifier = Modifier.padding(dimensionResource(R.dimen.dp_5)),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        if (msg.isNotEmpty()) {
            Text(
                text = msg.replace("\\n", "\n"),
                modifier = Modifier.padding(dimensionResource(R.dimen.dp_5)),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}


@Composable
fun UCDSelectSentimentView(
    sentimentListState: MutableStateFlow<List<UCDSentimentOption>?>,
    selection: Int,
    onSelect: ((option: UCDSentimentOption)->Unit)? = null
) {
    // Each emission of the flow triggers recomposition with the new list.
    val sentimentList by sentimentListState.collectAsState()

    // remember keeps the loaded Typeface across recompositions, so the asset file is read only on
    // first composition.
    val typeface = remember {
        Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/SourceSansPro-Semibold.otf")
    }
    val fontFamily = FontFamily(typeface!!)

    sentimentList?.let { data ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = dimensionResource(R.dimen.dp_8)),
            verticalArrangement = Arrangement.Top
        ) {
            Text(text = stringResource(R.string.ucd_sentiments),
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.dp_15))
                    .wrapContentHeight(), fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                style = TextStyle(fontFamily = fontFamily)
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dp_8)))

            LazyRow(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(R.dimen.dp_0))
            ) {
                itemsIndexed(data) { index, opt ->
                    val fraction = if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) 0.22222222f else 0.4f

                    // Only the first card gets a 15dp leading inset, which lines it up with the
                    // heading's 15dp start padding.
                    val firstPadding = if (index == 0) dimensionResource(R.dimen.dp_15) else 0.dp
                    // The Int selection is compared as text, so selection 3 matches id "3" but not
                    // "03".
                    val borderColor = if (opt.id == selection.toString()) colorResource(R.color.colorPrimary) else colorResource(R.color.ucd_grey_96)

                    // Padding comes after fillParentMaxWidth, so it is taken from inside the slot.
                    // The border and the click area therefore cover only the inner part. In the
                    // 160dp phone slot, a card after the first has a 148dp outline after its 12dp
                    // end gap.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .fillParentMaxWidth(fraction)
                            .padding(start = firstPadding, end = dimensionResource(R.dimen.dp_12))
                            .wrapContentHeight()
                            .clickable {
                                // With no onSelect given, a tap does nothing and the outline stays
                                // where it is.
                                onSelect?.invoke(opt)
                            }
                            .border(dimensionResource(R.dimen.dp_1), borderColor, RoundedCornerShape(dimensionResource(R.dimen.dp_5)))
                    ) {
                        UCDSelectSentimentItem(opt)
                    }
                }

            }
        }
    }
}
