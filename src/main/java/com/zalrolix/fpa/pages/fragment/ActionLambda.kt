/*
 * Runs one of three zero-argument actions, chosen by kind. Kind 0 starts item creation from a
 * PDPFragment, kind 1 forwards a cart item and an optional main option to a two-argument callback,
 * and any other kind copies one Color state into another and clears a third. Each branch casts
 * target, target2 and target3 to the types its kind expects, so a mismatched set of arguments
 * throws ClassCastException when invoked.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem

public class ActionLambda(val target: Any?, val kind: Int, val target2: Any?, val target3: Any?) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val fragment = target as PDPFragment
                val finalPrice = target2 as String
                val createItemParams = target3 as CreateItemParams
                // Only start item creation once
                if (!fragment.stopped) {
                    // The flag is set before the call, so later invokes on the same fragment do
                    // nothing while stopped stays true.
                    fragment.stopped = true
                    val activity: FragmentActivity = fragment.requireActivity()
                    FPAManager.handleCreateItem(activity, createItemParams, null, finalPrice)
                }
                return Unit
            }
            1 -> {
                (target as Function2<ShoppingCartItem, MainOption?, Unit>).invoke(target2 as ShoppingCartItem, target3 as MainOption?)
                return Unit
            }
            else -> {
                val colorState = target as MutableState<Color>
                val sourceState = target2 as MutableState<Color>
                val clearedState = target3 as MutableState<Any?>
                colorState.value = sourceState.value
                clearedState.value = null
                return Unit
            }
        }
    }
}
