/*
 * Lays out a row of equal-width option boxes, each showing a caption and a price string that may
 * carry a small subset of HTML, turned into an AnnotatedString. The selected key is kept in local
 * state, re-synced from selectedValue and handed to each box's click handler together with
 * onItemChange. Price markup is parsed in two layers: font color tags are matched here, and every
 * piece of text, inside or between them, goes through appendHtmlText for strikethrough spans and
 * tag stripping.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpa.composeview.border
import com.zalrolix.fpie.R

@Composable
fun AttributeOptionList(
    title: String,
    selectedValue: String?,
    list: List<OptionItem>,
    onItemChange: (String) -> Unit
) {
    // remember keeps only the first selectedValue, and this same state object is passed to every
    // click handler and drives the border of the matching box.
    val selectedState = remember { mutableStateOf(selectedValue) }
    val listState = rememberLazyListState()

    // Because remember ignores later arguments, this effect overwrites the local state whenever
    // the caller supplies a different selectedValue.
    LaunchedEffect(selectedValue) {
        selectedState.value = selectedValue
    }


    // Runs once, on first composition; a key with no match gives indexOfFirst -1, which is raised
    // to 0. A scroll happens only when the index lies past the first visible index plus the
    // visible count, e.g. first visible 0 with 4 visible and index 6 scrolls, index 3 does not.
    LaunchedEffect(Unit) {
        var selectIndex = list.indexOfFirst {
            it.key == selectedState.value
        }
        selectIndex = selectIndex.coerceAtLeast(0)

        if (selectIndex > listState.layoutInfo.visibleItemsInfo.size + listState.firstVisibleItemIndex) {
            listState.scrollToItem(selectIndex)
        }
    }


    // On a folded device the row takes 60% of the available width, otherwise all of it.
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth(
                if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                    0.6f
                } else {
                    1f
                }
            ),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Every box has weight 1, so the boxes share the row equally; a disabled option is drawn
        // at 20% opacity and its click is disabled.
        list.forEach {
            Box(
                modifier = Modifier
                    .alpha(if (it.enable) 1f else 0.2f)
                    .border(selectedState.value == it.key)
                    .clip(RoundedCornerShape(6.dp))
                    .weight(1f)
                    .clickable(
                        enabled = it.enable,
                        onClick = OptionSelectAction(
                            opt = it,
                            onSelectBlock = onItemChange,
                            selectedValue = selectedState
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.padding(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text(text = it.caption ?: "")

                    // A null price becomes an empty string, which yields an empty annotated text.
                    val priceText = it.price ?: ""
                    val priceAnnotation = buildAnnotatedString {
                        // Removes only a leading <html> and a trailing </html>; other tags are
                        // left for later steps.
                        val cleanedText = priceText.replace(Regex("^<html>|</html>$"), "")

                        // Group 1 captures the color value between single or double quotes and
                        // group 2 the inner text; the lazy .*? with DOT_MATCHES_ALL lets content
                        // span lines and stops at the first </font>.
                        val colorPattern =
                            "<font[^>]*color=['\"]([^'\"]*)['\"][^>]*>(.*?)</font>".toRegex(
                                RegexOption.DOT_MATCHES_ALL
                            )
                        val colorMatches = colorPattern.findAll(cleanedText)

                        // With no font tag the whole cleaned text is handled by appendHtmlText
                        // alone.
                        if (colorMatches.none()) {
                            appendHtmlText(this, cleanedText)

                        } else {
                            // lastIndex marks the first character not yet appended, so text
                            // between matches is emitted unstyled before each styled segment.
                            var lastIndex = 0
                            colorMatches.forEach { match ->
                                if (match.range.first > lastIndex) {
                                    val textBefore =
                                        cleanedText.substring(lastIndex, match.range.first)
                                    appendHtmlText(this, textBefore)
                                }

                                val color = match.groupValues[1]
                                val content = match.groupValues[2]

                                withStyle(
                                    SpanStyle(
                                        color = try {
                                            // Only "#rrggbb" and "#rgb" forms produce a color,
                                            // e.g. "#f80" becomes "ff", "88", "00", i.e. 255, 136,
                                            // 0; other lengths or non-hash values give
                                            // Color.Unspecified, and non-hex digits throw inside
                                            // toInt and are caught to the same result.
                                            if (color.startsWith("#")) {
                                                val hex = color.substring(1)
                                                val colorValue = when (hex.length) {
                                                    6 -> {
                                                        val r = hex.substring(0, 2).toInt(16)
                                                        val g = hex.substring(2, 4).toInt(16)
                                                        val b = hex.substring(4, 6).toInt(16)
                                                        Color(r, g, b)
                                                    }

                                                    // Short form: each hex digit is doubled
                                                    3 -> {
                                                        val r =
                                                            hex.substring(0, 1).repeat(2)
                                                                .toInt(16)
                                                        val g =
                                                            hex.substring(1, 2).repeat(2)
                                                                .toInt(16)
                                                        val b =
                                                            hex.substring(2, 3).repeat(2)
                                                                .toInt(16)
                                                        Color(r, g, b)
                                                    }

                                                    else -> Color.Unspecified
                                                }
                                                colorValue
                                            } else {
                                                Color.Unspecified
                                            }
                                        } catch (e: Exception) {
                                            Color.Unspecified
                                        }
                                    )
                                ) {
                                    // The colored content still goes through appendHtmlText, so
                                    // strikethrough spans inside a font tag keep their style
                                    // within the color span.
                                    appendHtmlText(this, content)
                                }


                                // range.last is inclusive, so adding 1 points at the first
                                // character after the closing </font>.
                                lastIndex = match.range.last + 1
                            }

                            // Appends whatever follows the last font tag, e.g. trailing plain text
                            // after a colored price.
                            if (lastIndex < cleanedText.length) {
                                val remainingText = cleanedText.substring(lastIndex)
                                appendHtmlText(this, remainingText)
                            }
                        }
                    }


                    // The resource color is the base; segments whose span color was resolved
                    // override it, and Unspecified segments fall back to it.
                    Text(
                        text = priceAnnotation,
                        color = colorResource(R.color.clrPriceRed),
                        textAlign = TextAlign.Start
                    )
                }

            }
        }
    }

}



/**
 * Appends html to builder, giving LineThrough to the content of span tags whose inline style
 * contains text-decoration: line-through, and removing every other tag from the text outside those
 * spans. The captured inner text of a strikethrough span is appended as matched, without tag
 * removal.
 */
fun appendHtmlText(builder: AnnotatedString.Builder, html: String) {
    // The style attribute must be quoted, and any whitespace may follow the colon; matching stops
    // at the first </span> after the opening tag.
    val strikethroughPattern = "<span[^>]*style=['\"][^'\"]*text-decoration:\\s*line-through[^'\"]*['\"][^>]*>(.*?)</span>".toRegex(RegexOption.DOT_MATCHES_ALL)
    val matches = strikethroughPattern.findAll(html)

    if (matches.none()) {
        // Without strikethrough spans every tag is dropped and only the text between tags remains.
        builder.append(html.replace(Regex("<[^>]*>"), ""))
        return
    }

    var lastIndex = 0
    matches.forEach { match ->
        if (match.range.first > lastIndex) {
            val textBefore = html.substring(lastIndex, match.range.first)
            builder.append(textBefore.replace(Regex("<[^>]*>"), ""))
        }

        builder.withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) {
            append(match.groupValues[1])
        }

        // As in the font loop, the inclusive range end plus 1 is where the next unstyled slice
        // begins.
        lastIndex = match.range.last + 1
    }

    if (lastIndex < html.length) {
        val remainingText = html.substring(lastIndex)
        builder.append(remainingText.replace(Regex("<[^>]*>"), ""))
    }
}
