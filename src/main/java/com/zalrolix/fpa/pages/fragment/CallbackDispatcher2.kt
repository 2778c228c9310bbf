/*
 * Bundles fifteen small UI actions into one zero-argument function object. The constructor's mode
 * picks the branch, and target and argument carry whatever that branch needs. invoke casts both to
 * the types its branch expects, runs the action and returns Unit, except mode 11, which returns a
 * Boolean. Any mode outside 0 to 13 falls into the shopping-cart branch, so each caller must pair
 * its mode with matching target and argument types.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.viewmodel.AIPosterViewModel
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.categorys.CategoryPill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.HangingOptionsViewModel

class CallbackDispatcher2(
    private val mode: Int,
    private val target: Any?,
    private val argument: Any?,
) : () -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // A target or argument of the wrong type fails with ClassCastException only when invoke
        // runs, not when the object is built.
        when (mode) {
            0 -> {
                val fragment = target as DesignerFragment
                val callback = argument as DesignerFragmentCallback
                fragment.lifecycleScope.launch { }
                callback.invoke(true)
            }

            1 -> {
                val scope = target as CoroutineScope
                val pagerState = argument as PagerState
                scope.launch {
                    // launch is needed because animateScrollToPage suspends until the animation
                    // ends; the target is one past whatever page is current when the coroutine
                    // runs.
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }
            }

            2 -> {
                val callback = target as (ProductItem) -> Unit
                val item = argument as ProductItem
                callback(item)
            }

            3 -> {
                val callback = target as ((CategoryPill) -> Unit)?
                val pill = argument as CategoryPill
                callback?.invoke(pill)
            }

            4 -> {
                val mutableState = target as MutableState<Boolean>
                val block = argument as (() -> Unit)?
                mutableState.value = !mutableState.value
                // Runs after the toggle, so block sees the flipped value; a null block leaves just
                // the toggle.
                block?.invoke()
            }

            5 -> {
                val fragment = target as DesignerFragment
                val acquirement = argument as TextObject
                fragment.editTextObject(acquirement)
                fragment.editTextObject(acquirement)
            }

            6 -> {
                val fragment = target as DesignerFragment
                val param = argument as PhotoObject
                fragment.designViewModel.editPhotoObject(param, DesignerFragmentAction(fragment, 16))
                fragment.designViewModel.refreshDesign()
            }

            7 -> {
                val viewModel = target as AIPosterViewModel
                val callback = argument as () -> Unit
                // The dialog is hidden before the callback runs, so a callback that sets
                // showDialog again has the last word.
                viewModel.showDialog.value = false
                callback.invoke()
            }

            8 -> {
                val clickHandler = target as (Any?) -> Unit
                // The state is read when invoke runs, not when the dispatcher is built, so the
                // handler gets the latest value.
                val value = (argument as MutableState<*>).value
                clickHandler.invoke(value)
            }

            9 -> {
                val completed = target as Boolean
                val action = argument as () -> Unit
                if (completed) action.invoke()
            }

            10 -> {
                val viewModel = target as HangingOptionsViewModel
                val fragment = argument as HangingOptionsFragment
                viewModel.goNext(fragment)
            }

            11 -> {
                val input = target as String
                val data = argument as Collection<*>
                // Mode 11 alone returns a computed value: "ab" with a one-element collection gives
                // true, while an empty string or an empty collection gives false.
                return input.isNotEmpty() && data.isNotEmpty()
            }

            12 -> {
                val fragment = target as SearchFragment
                val input = argument as MutableState<String>
                // A non-empty query toggles isSearchActive. An empty one asks the host activity to
                // go back, and does nothing if that activity is not an IBackPressable.
                if (input.value.length > 0) {
                    val expanded = fragment.viewModel.isSearchActive
                    expanded.value = !expanded.value
                } else {
                    (fragment.activity as? IBackPressable)?.onBackPressedV2()
                }
            }

            13 -> {
                val callback = target as (ShoppingCartUpselling) -> Unit
                val upselling = argument as ShoppingCartUpselling
                callback.invoke(upselling)
            }

            else -> {
                val callback = target as (ShoppingCartItem, Any?) -> Unit
                val cart = argument as ShoppingCartItem
                // Every unlisted mode, negatives included, reaches this branch; the second
                // callback argument is always null here.
                callback.invoke(cart, null)
            }
        }
        return Unit
    }
}
