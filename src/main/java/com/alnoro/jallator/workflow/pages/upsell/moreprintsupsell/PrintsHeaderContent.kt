/*
 * Three-argument composable body called with an argument, a Composer and change flags. Kind 0
 * renders PrintsUpsellPage for the captured fragment's view model with a remembered next action.
 * Any other kind embeds a LiveText banner built from the captured string through AndroidView, with
 * CategoryListAdapter kinds 0 and 1 as factory and update.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.alnoro.wrenda.commonlibrary.view.LiveText

class PrintsHeaderContent(private val captured: Any?, private val kind: Int) : (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = captured as PrintsUpsellFragment
                val composer = p2 as Composer
                // p1 is passed through as the body argument, and this body does not read it.
                runComposable(p1, composer, p3 as Int) {
                    PrintsUpsellPage(
                        fragment.viewModel,
                        remember(fragment) { { fragment.viewModel.goNext(fragment) } }
                    )
                }
            }

            else -> {
                val html = captured as String
                val composer = p2 as Composer
                runComposable(p1, composer, p3 as Int) {
                    val modifier = Modifier.fillMaxWidth()
                    // Both callbacks are remembered per html string, so a new string creates new
                    // factory and update callbacks.
                    val bookableBook = remember(html) { CategoryListAdapter(html, 0) }
                    val close = remember(html) { CategoryListAdapter(html, 1) }
                    AndroidView(
                        bookableBook as (Context) -> LiveText,
                        modifier,
                        close as (LiveText) -> Unit
                    )
                }
            }
        }
        return Unit
    }
}

// Runs a composable body with the argument, composer and change flags this function object was called with.
@Suppress("UNCHECKED_CAST")
private fun runComposable(arg: Any?, composer: Composer, changed: Int, content: @Composable (Any?) -> Unit) {
    (content as (Any?, Composer, Int) -> Any?).invoke(arg, composer, changed)
}
