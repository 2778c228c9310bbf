/*
 * Supplies sheet content chosen by kind: kind 0 places the optional content in a top-start Column
 * padded for the navigation bars, and any other kind emits it unwrapped.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function3

class SheetContentLambda(
    private val kind: Int,
    private val content: (@Composable () -> Unit)?
) : Function3<Any?, Any?, Any?, Unit> {
    private val body: @Composable (Any?) -> Unit = {
        when (kind) {
            0 -> {
                Column(
                    modifier = Modifier.navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // With null content the Column is still emitted, only empty.
                    content?.invoke()
                }
            }
            else -> {
                content?.invoke()
            }
        }
    }

    /**
     * The second argument must be the Composer and the third the change flags as an Int; the first
     * is passed on, and the body ignores it.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // A composable lambda is compiled to a function that also takes the Composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        (body as (Any?, Composer, Int) -> Unit).invoke(p1, p2 as Composer, p3 as Int)
    }
}
