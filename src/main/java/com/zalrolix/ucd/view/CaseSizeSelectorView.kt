/*
 * Draws a titled, horizontally scrolling row of case size chips, one per entry in the given list.
 * CaseSizeSelectorView works out a width for each item from the screen size. It then hands each
 * size, the shared selectedId and the onSelect callback to CaseSizeItemView. An item counts as
 * selected when its id, turned into a string, equals selectedId, and it then uses the theme color
 * for both its border and its text. Tapping an item only reports it through the callback, so the
 * caller must pass the new selectedId back in for the highlight to move.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.ucd.model.CaseSize

@Composable
fun CaseSizeItemView(
    modifier: Modifier = Modifier,
    caseSize: CaseSize,
    selectedId: String?,
    onClick: (CaseSize) -> Unit
) {
    // Selection is a string comparison: an id of 7 matches a selectedId of "7", and a null id
    // matches a null selectedId, which also marks that item as selected.
    val selectedModifier = if (caseSize.id?.toString() == selectedId) {
        modifier
            .fillMaxHeight()
            .border(
                dimensionResource(id = R.dimen.dp_1),
                colorResource(id = R.color.ucd_theme),
                RoundedCornerShape(dimensionResource(R.dimen.dp_4))
            )
    } else {
        modifier
            .fillMaxHeight()
            .border(
                dimensionResource(id = R.dimen.dp_1),
                Color.fromHex("6c6c6c"),
                RoundedCornerShape(dimensionResource(R.dimen.dp_4))
            )
    }
    // The padding comes after the border, so the text sits 20 inside the outline horizontally and
    // 8 vertically. The clickable comes after the padding, so only the inner text area takes taps.
    Text(
        modifier = selectedModifier.padding(
            horizontal = dimensionResource(id = R.dimen.dp_20),
            vertical = dimensionResource(id = R.dimen.dp_8)
        )
            .clickable {
                onClick(caseSize)
            },
        text = caseSize.caption ?: "",
        color = if (caseSize.id?.toString() == selectedId) colorResource(id = R.color.ucd_theme) else Color.fromHex(
            "6c6c6c"
        ),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

@Composable
fun CaseSizeSelectorView(
    caseSizes: List<CaseSize>,
    selectedId: String?,
    onSelect: (CaseSize) -> Unit
) {
    Column(
        modifier = Modifier.padding(top = dimensionResource(R.dimen.dp_10))
    ) {
        // The typeface is read from the app assets once and kept across recompositions by
        // remember.
        val font = remember {
            Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/SourceSansPro-Semibold.otf")
        }
        val fontFamily = FontFamily(font)
        // Screen width in dp minus the side margins; each item takes half of it
        val width = DeviceUtil.px2dp(DeviceUtil.getScreenWidth(LocalContext.current).toFloat()) - 40
        // The title uses the semi-bold asset font and a localized string looked up through
        // FPLocalize.
        Text(
            text = FPLocalize.getString(R.string.ucd_banner_size),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.dp_15)),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            style = TextStyle(fontFamily = fontFamily)
        )
        // Remembered so that the scroll offset survives recomposition.
        val scrollState = rememberScrollState()
        Row(
            modifier = Modifier
                .horizontalScroll(scrollState)
                .padding(start = dimensionResource(id = R.dimen.dp_15))
        ) {
            caseSizes.forEach {
                it?.let { size ->
                    CaseSizeItemView(
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = dimensionResource(R.dimen.dp_8),
                                end = dimensionResource(R.dimen.dp_10),
                                bottom = dimensionResource(R.dimen.dp_8)
                            )
                            .width((width / 2).dp),
                        caseSize = size,
                        selectedId = selectedId,
                        onClick = onSelect
                    )
                }
            }
        }
    }
}
