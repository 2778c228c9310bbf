/*
 * Draws a button sized to the screen width minus the side padding, and routes its taps through a
 * time-based debounce. The debounce is offered both as a Modifier extension and as a plain
 * callback wrapper. Each keeps the last handled time in remembered state and checks the system
 * clock on every call.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.common.calculateScreenWidth
import com.zalrolix.fpa.common.theme.FPAThemeConst
import kotlin.math.absoluteValue

@Composable
fun CommonButton(
    text: String, modifier: Modifier = Modifier, enabled: Boolean = true,
    color: Color? = null,
    containerColor: Color? = null,
    onClick: () -> Unit
) {

    // With the default 300 ms interval, rapid repeated taps run onClick only once per window.
    val onClickDebounce = debounceClick { onClick() }

    Button(
        onClick = onClickDebounce,
        modifier = modifier
            .width(calculateScreenWidth() - FPAThemeConst.horizontalPadding * 2)
            .height(42.dp),
        enabled = enabled,
        shape = RoundedCornerShape(6.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor ?: MaterialTheme.colorScheme.primary
        )
    ) {
        Text(text = text, color = color ?: Color.Unspecified)
    }
}

// Clicks that arrive within intervalMillis of the last handled click are ignored.
@Composable
fun Modifier.debounceClick(
    enabled: Boolean = true,
    intervalMillis: Long = 300,
    onClick: () -> Unit
): Modifier {
    // This sits in its own remember, outside the keyed one below, so the last handled time
    // survives when the wrapper is rebuilt. Starting at 0 lets the first click pass.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    val onClickDebounce: () -> Unit = remember(intervalMillis, onClick) {
        {
            val currentTime = System.currentTimeMillis()
            val interval = (currentTime - lastClickTime).absoluteValue
            // The check is strictly greater: after a handled click at 1000 ms with interval 300, a
            // click at 1300 is dropped and one at 1301 runs.
            if (interval > intervalMillis) {
                onClick()
                // The time is recorded only for handled clicks, after onClick returns, so dropped
                // clicks don't extend the window.
                lastClickTime = currentTime
            }
        }
    }
    return this.clickable(enabled = enabled, onClick = onClickDebounce)
}

// Wraps onClick so that calls within intervalMillis of the last handled one are ignored.
@Composable
fun debounceClick(
    intervalMillis: Long = 300,
    onClick: () -> Unit
): () -> Unit {
    var lastClickTime by remember { mutableLongStateOf(0L) }
    return remember(intervalMillis, onClick) {
        {
            val currentTime = System.currentTimeMillis()
            // absoluteValue keeps the gap positive if the clock moves backwards.
            val interval = (currentTime - lastClickTime).absoluteValue
            if (interval > intervalMillis) {
                onClick()
                lastClickTime = currentTime
            }
        }
    }
}
