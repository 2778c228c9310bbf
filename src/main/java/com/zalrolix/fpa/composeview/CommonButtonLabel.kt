package com.zalrolix.fpa.composeview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function3

/**
 * Button label drawn as 16 sp text in the given color.
 */
class CommonButtonLabel(
    private val color: Color?,
    private val text: String
) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * A null color falls back to Color.White.
     */
    private val label: @Composable RowScope.() -> Unit = {
        Text(
            text = text,
            color = color ?: Color.White,
            fontSize = 16.sp
        )
    }

    /**
     * The scope, composer and change flags are forwarded unchanged to the label.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // A composable lambda is compiled to a function that also takes the Composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        (label as (RowScope, Composer, Int) -> Unit).invoke(scope, composer, changed)
    }
}
