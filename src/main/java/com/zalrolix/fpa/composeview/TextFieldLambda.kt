/*
 * Serves two composable roles, picked by which constructor built the instance. The
 * index-and-callback form returns a Modifier that reacts to global positioning. The text-and-index
 * form draws a text field decoration that shows a count hint while the text is empty. Both run
 * through one body, invoked with the Composer and change flags the caller passes.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zalrolix.fpie.R
import kotlin.jvm.functions.Function3

class TextFieldLambda : Function3<Any?, Any?, Any?, Any?> {
    private val kind: Int
    private val index: Int
    private val payload: Any?

    constructor(index: Int, payload: Function1<*, *>) { kind = 0; this.index = index; this.payload = payload }
    constructor(payload: String, index: Int) { kind = 1; this.payload = payload; this.index = index }

    private val body: @Composable (Any?) -> Any? = { p1 ->
        when (kind) {
            0 -> {
                val callback = payload as Function1<*, *>
                // The positioning handler is remembered with index and callback as keys, so it is
                // rebuilt only when one of them changes.
                Modifier.onGloballyPositioned(remember(index, callback) {
                    androidx.compose.runtime.snapshots.d(index, callback, 3)
                } as (LayoutCoordinates) -> Unit)
            }
            else -> {
                // Here the first argument must be the text field's inner content composable.
                TextFieldLambda_innerTextField(payload as String, index, p1 as @Composable () -> Unit)
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // A composable lambda is compiled to a function that also takes the Composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        return (body as (Any?, Composer, Int) -> Any?).invoke(p1, p2 as Composer, p3 as Int)
    }
}

@Composable
private fun TextFieldLambda_innerTextField(
    payload: String,
    index: Int,
    innerTextField: @Composable () -> Unit
) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        // With empty text and index 50, the hint reads 50 followed by the resource string.
        if (payload.isEmpty()) {
            Text(
                modifier = Modifier.align(Alignment.CenterStart),
                text = "$index ${stringResource(R.string.Characters_Max)}",
                color = Color.LightGray,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The inner field is drawn after the hint, so it lies on top of it in the same Box.
        innerTextField()
    }
}
