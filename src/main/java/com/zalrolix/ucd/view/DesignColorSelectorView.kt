/*
 * Composable color pickers. ChooseColorItem draws one tappable swatch: a bordered frame when the
 * item's isChecked is set, a grey rounded frame otherwise, and an inner fill taken from the item's
 * hex string or, for the custom entry, from CustomColorView's gradient quadrants.
 * DesignColorSelectorView lays the recommended swatches out in a horizontally scrolling row, and
 * DesignColorSelectorGridView lays them out in a wrapping grid; both append the optional custom
 * item last. Every tap only forwards the tapped ColorItem to the caller's onClick, so the caller
 * owns the selection state. The Color helpers convert hex strings to colors and back.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize

/**
 * Choose Color Selector
 */
@Composable
fun ChooseColorItem(
    modifier: Modifier = Modifier,
    colorItem: ColorItem,
    isCustom: Boolean = false,
    onClick: () -> Unit
) {
    // Remembered so clickable keeps the same interaction source across recompositions; with
    // indication = null below, taps show no ripple.
    val indicationSource = remember { MutableInteractionSource() }
    val modifierTmp = modifier.size(dimensionResource(R.dimen.dp_40))

    // Kept as a nested composable because dimensionResource and colorResource can only be read
    // during composition.
    @Composable
    fun getBackgroundModifier(): Modifier {
        val backgroundModifier = modifierTmp
            .clickable(
                interactionSource = indicationSource,
                indication = null,
                onClick = { onClick() }
            )
        // A checked item gets a dp_1 theme-colored border with rounded corners; an unchecked item
        // is clipped and filled light grey instead. Both then pad by dp_8 and clip again, so the
        // inner swatch is the dp_40 box minus twice dp_8 (24dp if those resolve to 40dp and 8dp).
        val result = if (colorItem.isChecked) {
            backgroundModifier.border(
                dimensionResource(R.dimen.dp_1),
                colorResource(R.color.ucd_theme),
                RoundedCornerShape(dimensionResource(R.dimen.dp_4))
            )
        } else {
            backgroundModifier
                .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_4)))
                .background(Color.fromHex("F5F5F5"))
        }.padding(dimensionResource(R.dimen.dp_8))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_4)))

        // The custom entry gets no fill here; CustomColorView paints the padded inner area
        // instead.
        return if (isCustom) {
            result
        } else {
            val colorValue = colorItem.color
            // An empty string would give Transparent from fromHex, so white is used to keep the
            // swatch visible.
            if (colorValue.isEmpty()) {
                result.background(Color.White)
            } else {
                result.background(Color.fromHex(colorValue))
            }
        }
    }

    Box(
        modifier = getBackgroundModifier()
    ) {
        if (isCustom) {
            CustomColorView()
        }
    }
}

/**
 * Returns Transparent for empty input; otherwise adds a leading "#" when missing and lets
 * parseColor read it, so "F5F5F5" becomes "#F5F5F5", an opaque grey. parseColor throws
 * IllegalArgumentException for text it cannot read.
 */
fun Color.Companion.fromHex(colorString: String): Color {
    if (colorString.isEmpty()) return Color.Transparent
    return if (colorString.startsWith("#")) {
        Color(
            android.graphics.Color.parseColor(
                colorString.trim()
            )
        )
    } else {
        Color(
            android.graphics.Color.parseColor(
                "#" + colorString.trim()
            )
        )
    }
}

/**
 * Treats the first six hex digits after an optional "#" as RRGGBB and averages the three channels
 * without weighting. For "FED362": (254 + 211 + 98) / 255 / 3 ≈ 0.736, so it is light. Null or
 * empty input returns false.
 */
fun Color.Companion.isLightColor(colorString: String?): Boolean {
    if (colorString.isNullOrEmpty()) return false
    val hex = if (colorString.startsWith("#")) colorString.substring(1) else colorString
    val r = hex.substring(0, 2).toInt(16) / 255f
    val g = hex.substring(2, 4).toInt(16) / 255f
    val b = hex.substring(4, 6).toInt(16) / 255f
    val luminance = (r + g + b) / 3
    return luminance > 0.5f
}

/**
 * Transparent maps to the eight-digit "00000000"; every other color drops its alpha and gives six
 * uppercase digits, e.g. White → 0xFFFFFFFF → "FFFFFF".
 */
fun Color.toHex(): String {
    if (this == Color.Transparent) {
        return "00000000"
    }
    val argb = this.toArgb()
    return "%06X".format(argb and 0xFFFFFF)
}

@Composable
fun CustomColorView(
    modifier: Modifier = Modifier
) {
    // Eight stops, used in pairs by the four rectangles below: 0–1, 2–3, 4–5, 6–7.
    val colors = listOf("E87BB1", "F25657", "FCAB5C", "FED362", "D6E696", "94CE91", "7FD2EC", "AD93C5")
       .map { Color.fromHex(it) }
    // The rotate call turns the whole drawing by this angle around the canvas center, so the
    // quadrants end up rotated a quarter turn counterclockwise.
    val startAngle = -90f
    Canvas(modifier = modifier.fillMaxSize()) {
        val borderRadius = CornerRadius(4f, 4f)
        rotate(startAngle) {
            // Covers the full top half. The next rectangle paints over its right half, so only the
            // top-left quarter keeps stops 0–1; the order of these calls matters.
            drawRoundRect(
                brush = Brush.linearGradient(listOf(colors[0], colors[1]), start = Offset(0f, 0f), end =  Offset(size.width, size.height)),
                cornerRadius = borderRadius,
                topLeft = Offset(0f, 0f),
                size = Size(size.width, size.height / 2)
            )
            // Each gradient runs corner to corner across the whole canvas, so a quadrant shows
            // only its own slice of its gradient.
            drawRoundRect(
                brush = Brush.linearGradient(listOf(colors[2], colors[3]), start = Offset(0f, 0f), end =  Offset(size.width, size.height)),
                cornerRadius = borderRadius,
                topLeft = Offset(size.width / 2, 0f),
                size = Size(size.width / 2, size.height / 2)
            )
            drawRoundRect(
                brush = Brush.linearGradient(listOf(colors[4], colors[5]), start = Offset(0f, 0f), end =  Offset(size.width, size.height)),
                cornerRadius = borderRadius,
                topLeft = Offset(0f, size.height / 2),
                size = Size(size.width / 2, size.height / 2)
            )
            drawRoundRect(
                brush = Brush.linearGradient(listOf(colors[6], colors[7]), start = Offset(0f, 0f), end =  Offset(size.width, size.height)),
                cornerRadius = borderRadius,
                topLeft = Offset(size.width / 2, size.height / 2),
                size = Size(size.width / 2, size.height / 2)
            )
        }
    }
}

@Composable
fun DesignColorSelectorView(
    modifier: Modifier = Modifier,
    title: String = FPLocalize.getString(R.string.ucd_design_color),
    recommendColors: List<ColorItem>,
    item: ColorItem?,
    onClick: (ColorItem) -> Unit,
    ) {
    // With no recommended colors nothing is drawn, not even the title or the custom item.
    if (recommendColors.isEmpty()) return
    // The font is loaded from assets once and kept across recompositions; FontFamily below is
    // rebuilt around it each time.
    val typeface = remember {
        Typeface.createFromAsset(
            AppInfo.getApplication().assets, "fonts/SourceSansPro-Semibold.otf"
        )
    }
    val fontFamily = FontFamily(typeface)
    Column(
        modifier = modifier.padding(horizontal = 0.dp, vertical = dimensionResource(R.dimen.dp_8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Text(
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.dp_15),
            ),
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            style = TextStyle(fontFamily = fontFamily)
        )

        // Color List
        Row(
            modifier = Modifier
                .padding( top = dimensionResource(R.dimen.dp_8))
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Only the first swatch gets dp_15 start padding, which lines it up with the title's
            // inset; every swatch gets dp_12 end padding as the gap to the next one.
            recommendColors.forEachIndexed { index, colorItem ->
                val startPadding = if (index == 0) {
                    dimensionResource(R.dimen.dp_15)
                } else {
                    0.dp
                }
                val endPadding = dimensionResource(R.dimen.dp_12)

                // This local modifier shadows the function's parameter; the caller's modifier
                // applies only to the Column.
                val modifier = Modifier.padding(start = startPadding, end = endPadding)
                ChooseColorItem(modifier = modifier,
                    colorItem = colorItem, isCustom = false,
                ) {
                    onClick(colorItem)
                }
            }
            // The custom entry is added last and only when item is non-null; tapping it passes
            // that item back unchanged.
            item?.also {
                ChooseColorItem(
                    colorItem = it, isCustom = true,
                ) {
                    onClick(it)
                }
            }
        }
    }
    
}



/**
 * Choose Color Selector Grid
 */
@Composable
fun DesignColorSelectorGridView(
    modifier: Modifier = Modifier,
    title: String = FPLocalize.getString(R.string.ucd_design_color),
    recommendColors: List<ColorItem>,
    item: ColorItem?,
    onClick: (ColorItem) -> Unit,
) {
    if (recommendColors.isEmpty()) return
    val typeface = remember {
        Typeface.createFromAsset(
            AppInfo.getApplication().assets, "fonts/SourceSansPro-Semibold.otf"
        )
    }
    val fontFamily = FontFamily(typeface)
    Column(
        modifier = modifier.padding(horizontal = 0.dp, vertical = dimensionResource(R.dimen.dp_8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Text(
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.dp_15), )
                .align(Alignment.CenterHorizontally),
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            style = TextStyle(fontFamily = fontFamily)
        )

        // Color List
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.dp_15),
                    top = dimensionResource(R.dimen.dp_8),
                    end = dimensionResource(R.dimen.dp_15),
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            recommendColors.forEachIndexed { _, colorItem ->
                ChooseColorItem(
                    modifier = Modifier,
                    colorItem = colorItem, isCustom = false
                ) {
                    onClick(colorItem)
                }
            }
            // As in the row version, the custom entry comes after all recommended colors and
            // appears only for a non-null item.
            item?.also {
                ChooseColorItem(
                    colorItem = it, isCustom = true,
                ) {
                    onClick(it)
                }
            }
        }
    }
}
