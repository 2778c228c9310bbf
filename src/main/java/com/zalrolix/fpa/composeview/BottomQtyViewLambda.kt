/*
 * Draws a quantity stepper with a subtotal above a personalize button, as an object usable
 * wherever a `@Composable () -> Unit` is expected. Every value arrives through the constructor.
 * The quantity shown is read from the shared `MutableState`, but the stepper never writes it. Taps
 * only pass a proposed new value to `onQuantityChange`, and whoever owns the state must update it
 * to change the display.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpie.R

/**
 * `scale` multiplies the theme and dp paddings and the icon sizes, but not the progress indicator
 * or the gap above the button. `minusEnabled` and `plusEnabled` gate the stepper taps, while
 * `enabled` applies only to the bottom button.
 */
class BottomQtyViewLambda(val scale: Float, val label: String?, val enabled: Boolean, val onPersonalize: () -> Unit, val textSize: TextUnit, val minusEnabled: Boolean, val onQuantityChange: Function1<Int, Unit>, val quantity: MutableState<Int>, val plusEnabled: Boolean, val loading: Boolean, val subtotalHtml: String): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The side inset is the theme's horizontal padding times `scale`, with no vertical
            // padding.
            Row(
                modifier = Modifier.padding(
                    horizontal = FPAThemeConst.horizontalPadding.times(scale),
                    vertical = 0.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.pdp_quantity),
                    fontSize = textSize
                )
                Row(
                    modifier = Modifier.padding(horizontal = 5.dp.times(scale)),
                    horizontalArrangement = Arrangement.spacedBy(6.dp.times(scale)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A tap sends `quantity.value - 1` to the callback: with quantity 3 it sends
                    // 2. No lower bound is checked here, so `minusEnabled` alone stops the value
                    // from going below what the caller allows. When disabled, the icon is drawn at
                    // half alpha.
                    Icon(
                        painter = painterResource(id = R.drawable.cart_quantity_minus_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(
                                enabled = minusEnabled,
                                onClick = {
                                    onQuantityChange(quantity.value - 1)
                                }
                            )
                            .size(29.dp.times(scale))
                            .graphicsLayer(alpha = if (minusEnabled) 1f else 0.5f),
                        tint = colorResource(R.color.primary_color)
                    )
                    // Reading `quantity.value` during composition makes this text recompose
                    // whenever the state changes.
                    Text(
                        text = quantity.value.toString(),
                        fontSize = textSize
                    )
                    // Mirrors the minus icon: a tap sends `quantity.value + 1`, gated by
                    // `plusEnabled`, and the icon is drawn at half alpha when disabled.
                    Icon(
                        painter = painterResource(id = R.drawable.cart_quantity_add_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(
                                enabled = plusEnabled,
                                onClick = { onQuantityChange(quantity.value + 1) }
                            )
                            .size(29.dp.times(scale))
                            .graphicsLayer(alpha = if (plusEnabled) 1f else 0.5f),
                        tint = colorResource(R.color.primary_color)
                    )
                }
                // The weighted spacer takes the leftover width, pushing the subtotal label and
                // value to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = stringResource(id = R.string.pdp_subtotal),
                    fontSize = textSize
                )
                Box(
                    modifier = Modifier
                        .padding(horizontal = 2.dp.times(scale))
                ) {
                    // While `loading` is true, a fixed 25.dp spinner replaces the subtotal text,
                    // and the spinner is not scaled.
                    if (loading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(25.dp)
                        )
                    } else {
                        // `subtotalHtml` is parsed as HTML into styled text rather than shown as
                        // raw markup.
                        Text(text = AnnotatedString.fromHtml(subtotalHtml), fontSize = textSize)
                    }
                }
            }
            // This fixed 10.dp gap is not multiplied by `scale`.
            Spacer(modifier = Modifier.height(10.dp))
            val text =
                label ?: stringResource(R.string.pdp_personalize)
            // A null label falls back to the personalize string resource.
            CommonButton(text, enabled = enabled, onClick = { onPersonalize() })
        }
    }
}
