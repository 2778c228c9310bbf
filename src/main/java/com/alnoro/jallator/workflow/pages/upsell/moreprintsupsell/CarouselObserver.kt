/*
 * Dispatches on kind to one of three behaviours behind one two-argument function type. Kinds 0 and
 * 1 are composable bodies called with a Composer and change flags: kind 0 wraps a kind-1 instance
 * in FPATheme. Kind 1 registers a resume callback that loads prices, then renders the page through
 * LoadingStateContainer from the fragment's view model state. Any other kind appends a
 * PrintsUpsellItem, parsed from JSON, to a captured list under a string key.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellItem
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.fpa.common.view.LoadingStateContainer
import com.zalrolix.fpa.common.view.OnResumeEffect

/**
 * captured must match kind: a PrintsUpsellFragment for kinds 0 and 1, an ArrayList of
 * PrintsUpsellItem otherwise, or the cast throws ClassCastException.
 */
class CarouselObserver(private val captured: Any?, private val kind: Int) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(key: Any?, data: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = captured as PrintsUpsellFragment
                val it = key as Composer
                // key is the Composer and data the change flags, handed straight to the body by
                // runComposable.
                runComposable(it, data as Int) {
                    FPATheme {
                        // The inner kind-1 body gets the current composer and change flags 0.
                        CarouselObserver(fragment, 1)(currentComposer, 0)
                    }
                }
            }

            1 -> {
                val fragment = captured as PrintsUpsellFragment
                val it = key as Composer
                runComposable(it, data as Int) {
                    OnResumeEffect(
                        fragment,
                        remember(fragment) { ComposableLambdaContent(fragment, 0) } as () -> Unit
                    )
                    // The value LoadingStateContainer hands the lambda goes to PrintsHeaderContent
                    // kind 0, which renders PrintsUpsellPage.
                    LoadingStateContainer(fragment.viewModel.value) { list ->
                        PrintsHeaderContent(fragment, 0)(list, currentComposer, 0)
                    }
                }
            }

            else -> {
                val list = captured as ArrayList<PrintsUpsellItem>
                val scriptId = key as String
                val value = data
                // Any non-null value is parsed through its toString, and a null value adds
                // nothing.
                val jsonString = value?.toString()
                var item: PrintsUpsellItem? = null
                if (jsonString != null) {
                    try {
                        item = GSONUtil.getGsonInstance()
                            .fromJson(jsonString, PrintsUpsellItem::class.java)
                    } catch (e: Exception) {
                        // Malformed JSON is only logged, and item stays null, so that entry is
                        // dropped without stopping the caller.
                        e.printStackTrace()
                    }
                }
                if (item != null) {
                    // Only an explicit selectable=false or disabled=true drops the item, so an
                    // item with both fields null is kept.
                    if (item.selectable == false || item.disabled == true) {
                        item = null
                    }
                    if (item != null) {
                        // The key becomes upgradeKey, which goNext and applyUpsells use to update
                        // the cart.
                        item.upgradeKey = scriptId
                        list.add(item)
                    }
                }
            }
        }
        return Unit
    }
}

// Runs a composable body with the composer and change flags this function object was called with.
@Suppress("UNCHECKED_CAST")
private fun runComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Any?).invoke(composer, changed)
}
