/*
 * Shows form content in a bottom sheet below a header row that holds Close, the title and Done.
 * Dismissing the sheet and tapping Close both call onCancel, and only Done calls onDone. The
 * header buttons come from the private row-scoped helper, which shares the row's width with the
 * title by weight.
 */
package com.zalrolix.fpa.composeview.form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Text
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.OpenSans26ptFontFamily
import com.zalrolix.fpa.composeview.CommonBottomSheet

@Composable
fun CommonFormBottomSheet(
    title: String,
    onDone: () -> Unit,
    onCancel: () -> Unit,
    content: @Composable () -> Unit
) {
    // Dismissing the sheet by a swipe or an outside tap is treated as a cancel, the same as
    // tapping Close.
    CommonBottomSheet(
        onDismissRequest = { onCancel.invoke() }
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Providing null turns off the ripple for the header buttons only. The content is
            // invoked outside this provider, so it keeps the default ripple.
            CompositionLocalProvider(LocalRippleConfiguration provides null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weights 1, 2 and 1 split the row's width in a 1:2:1 ratio, so the title
                    // gets about half and each button about a quarter.
                    BottomViewButton(text = "Close", weight = 1f, onDone = { onCancel.invoke() })
                    Text(
                        modifier = Modifier.weight(2f),
                        text = title,
                        color = FPAThemeConst.colorTheme.titleText,
                        fontSize = 14.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        fontFamily = OpenSans26ptFontFamily,
                        fontWeight = FontWeight.SemiBold
                    )
                    BottomViewButton(text = "Done", weight = 1f, onDone = { onDone.invoke() })
                }
            }

            content.invoke()
        }
    }
}

/** A header text button that takes [weight] of the row's width. */
@Composable
private fun RowScope.BottomViewButton(text: String, weight: Float, onDone: () -> Unit) {
    // The weight modifier only exists in a Row scope, so this helper can only be called inside a
    // Row.
    TextButton(onClick = onDone, modifier = Modifier.weight(weight)) {
        Text(text = text, fontSize = 14.sp, fontFamily = OpenSans26ptFontFamily)
    }
}
