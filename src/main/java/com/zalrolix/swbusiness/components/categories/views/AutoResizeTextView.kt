/*
 * Draws text at the largest font size that fits, found by trial layouts. The String overload wraps
 * its text in an AnnotatedString and hands every argument to the AnnotatedString overload, which
 * does the work. That overload keeps the current size and a draw flag as state. Each layout result
 * either lowers the size by one step, which recomposes and lays the text out again, or sets the
 * flag. Until the flag is set the text is laid out but not painted, so the sizes tried on the way
 * are never seen.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Text that starts at the largest size of [fontSizeRange] and shrinks by its step until it fits
 * its space and maxLines, down to the smallest size; it is drawn only once it fits or can shrink
 * no more.
 */
@Composable
@JvmName("AutoResizeText_oObr_t0")
fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) {
    AutoResizeText(
        AnnotatedString(text), fontSizeRange, modifier, color, fontStyle, fontWeight, fontFamily,
        letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, style
    )
}

@Composable
@JvmName("AutoResizeText_oObr_t0")
fun AutoResizeText(
    text: AnnotatedString,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) {
    // Keyed on text and fontSizeRange, so new text or a new range starts again from the largest
    // size. Otherwise the size only ever goes down, so text that fits at a small size stays small
    // even if its space later grows.
    var fontSizeValue by remember(text, fontSizeRange) { mutableStateOf(fontSizeRange.max.value) }
    var readyToDraw by remember(text, fontSizeRange) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        color = color,
        fontSize = fontSizeValue.sp,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        style = style,
        onTextLayout = { result ->
            val next = fontSizeValue - fontSizeRange.step.value
            if (result.didOverflowHeight || result.didOverflowWidth || result.hasVisualOverflow) {
                // With max 20, min 12 and step 3, 20 overflows, so 17 is tried, then 14. At 14 the
                // next size, 11, is below 12, so the else branch sets 12 and draws.
                if (next >= fontSizeRange.min.value) {
                    fontSizeValue = next
                } else {
                    // The smallest size is drawn even if the text still overflows; overflow and
                    // maxLines then decide how it is cut.
                    fontSizeValue = fontSizeRange.min.value
                    readyToDraw = true
                }
            } else {
                readyToDraw = true
            }
        },
    )
}
