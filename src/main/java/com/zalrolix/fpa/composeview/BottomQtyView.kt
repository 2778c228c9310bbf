/*
 * Draws a 130dp bottom bar with an optional label, a minus/count/plus stepper and a button that
 * shows the subtotal. The count lives in a local state seeded from quantity. Each tap changes that
 * state first and then passes the new value to onQtyChange, so the parent is told of the change
 * rather than asked. The stepper buttons are gated by derived states built from the limits and
 * that count. The enabled, personalizeEnabled and loading flags come straight from the caller, and
 * text sizes scale with the screen and shrink for languages other than English.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.jallator.workflow.pages.bestphoto.compose.MutableIntStateAction
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpie.R

@Composable
fun BottomQtyView(
    quantity: Int, subtotal: String, label: String? = null, enabled: Boolean = true,
    loading: Boolean = false, personalizeEnabled: Boolean = true,
    minQuantity: Int = 1, maxQuantity: Int = 999, modifier: Modifier = Modifier,
    key: Any? = null, onQtyChange: (Int) -> Unit, onNext: () -> Unit
) {

        val DEF_SCALE = 0.92f  // default scale is not for en
        // With a screen scale of 1.0, English text stays at 15sp while other languages get 15 ×
        // 0.92 = 13.8sp.
        val newScale = if (Localize.isLaunguageEN()) 1.0f else DEF_SCALE

        val density = LocalContext.current
        // Computed once and kept while this view stays in composition, since remember is given no
        // key.
        val screenScale = remember {
            ScreenUtil.getScreenScale(density)
        }

        val defUnit = 15.sp
        // Base size for the label and the subtotal; the quantity text derives its own size from
        // defUnit.
        val scaleUnit = defUnit * (screenScale * newScale)

        // Keyed on key only: a new quantity from the caller with the same key leaves the shown
        // count alone, while a new key resets the count to quantity, so pass a fresh key when the
        // parent must override it.
        val quantityState = remember(key) {
            mutableStateOf(quantity)
        }
        // Its value is cast to Boolean below and gates the minus button; minQuantity and the count
        // state are captured when it is first remembered.
        val minusState = remember {
            derivedStateOf(MutableIntStateAction(minQuantity, quantityState, 1))
        }
        // Built the same way from maxQuantity and gates the plus button.
        val plusState = remember {
            derivedStateOf(MutableIntStateAction(maxQuantity, quantityState, 2))
        }
        // The limit check and the caller's enabled flag must both pass.
        val minusEnabled = minusState.value as Boolean && enabled
        val plusEnabled = plusState.value as Boolean && enabled
        // Unlike the stepper, Next ignores the quantity limits and depends only on these two
        // flags.
        val nextEnabled = personalizeEnabled && enabled

        Surface(
            modifier
                .height(130.dp)
                .fillMaxWidth()
                .border(0.5.dp, Color(0xFFE8E8E8))
                .shadow(20.dp),
            shape = RectangleShape,
            color = colorResource(id = R.color.cta_transparent_bg),
        ) {
            Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                Row(
                    Modifier
                        .fillMaxHeight()
                        .padding(start = 10.dp, end = 10.dp)
                        .weight(4.0f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        Modifier.padding(10.dp).weight(4.5f),
                        verticalArrangement = Arrangement.SpaceEvenly
                    ) {
                        if (label != null) {
                            Text(text = label, fontSize = scaleUnit)
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            QtyMinusButton(
                                minusEnabled,
                                color = Color(0xFF417ED7)
                            ) {
                                // The count changes before the callback runs, so onQtyChange gets
                                // the new value: at 3, a minus tap sets 2 and reports 2.
                                quantityState.value--
                                onQtyChange(quantityState.value)
                            }
                            // Drawn 20% larger than the other text: 18sp at full scale, or 16.56sp
                            // for other languages at a screen scale of 1.0.
                            Text(
                                text = "${quantityState.value}",
                                Modifier.width(50.dp),
                                fontSize = (defUnit * 1.2f) * (screenScale * newScale),
                                textAlign = TextAlign.Center
                            )
                            QtyPlusButton(
                                plusEnabled,
                                color = Color(0xFF417ED7)
                            ) {
                                quantityState.value++
                                onQtyChange(quantityState.value)
                            }
                        }
                        // Button resolves to this package's composable, which takes loading
                        // alongside enabled.
                        Button(
                            enabled = nextEnabled,
                            loading = loading,
                            modifier = Modifier.widthIn(100.dp),
                            onClick = onNext
                        ) {
                            // Held to one line so that a long subtotal cannot grow inside the
                            // fixed-height bar.
                            Text(subtotal, fontSize = scaleUnit, maxLines = 1)
                        }
                    }
                }
            }
        }
}
