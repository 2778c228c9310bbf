/*
 * Holds the shopping cart fragment's two-argument callbacks in one class, chosen by kind and bound
 * to one ShoppingCartFragment. Kinds 0 to 3 are cart actions: each takes a ShoppingCartItem and a
 * second value, then calls the fragment's ShoppingCartViewModel to change a quantity, edit, toggle
 * an upsell or remove. Kind 4, kind 5 and every other kind are composable bodies that take a
 * Composer and a changed mask. Kind 4 wraps the screen in PhotoArtApp with a kind-5 body. Kind 5
 * builds the dialogs and loading container, and creates the kind-6 instance that draws the address
 * dialog's button.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.AndroidAlertDialog_androidKt
import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.FlowExtKt
import com.zalrolix.fpa.api.FPAAddressInvalidException
import com.zalrolix.fpa.common.PhotoArtAppKt
import com.zalrolix.fpa.common.view.LoadingStateContainerKt
import com.zalrolix.fpa.common.view.OnResumeEffectKt
import com.zalrolix.fpa.dialog.CodeConflictDialogKt
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.viewmodel.ShoppingCartViewModel
import com.zalrolix.tracklib.ShoppingCartEditButtonTappedEvent
import com.zalrolix.tracklib.ShoppingCartRemoveButtonTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

public class ShoppingCartFragmentLambda(val fragment: ShoppingCartFragment, val kind: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Composer.Empty marks a slot with nothing remembered yet. Each remembered callback below
        // is built only when its slot holds this value or, where checked, when the fragment
        // instance changed.
        val empty = Composer.Empty
        when (kind) {
            0 -> {
                val item = p1 as ShoppingCartItem
                var quantity = p2 as Int
                val viewModel: ShoppingCartViewModel = fragment.viewModel
                val itemId = item.itemId
                val data: ShoppingCartResponse = viewModel.data
                val sameItems = data.items.filter { it.itemId == itemId }
                // An item spread over several cart lines keeps the quantities of its other lines
                val newQuantity = if (sameItems.size > 1) {
                    // Example: two lines with quantities 2 and 3, with the first changed to 5,
                    // give 5 - 2 + 5 = 8 for the item.
                    sameItems.sumOf { it.quantity } - item.quantity + quantity
                } else {
                    quantity
                }
                // The edited line is passed, but whenever more than one line shares its itemId,
                // the quantity is the total for that itemId.
                viewModel.updateCartItemQuantity(item, newQuantity)
                return Unit
            }
            1 -> {
                val item = p1 as ShoppingCartItem
                val mainOption = p2 as MainOption?
                TrackEventManager.dispatch(ShoppingCartEditButtonTappedEvent())
                val realCartItemId = item.realCartItemId
                // A non-blank realCartItemId goes to editUcdMyDealsItem. A null, empty or
                // whitespace-only id takes the regular editItem path with the main option.
                if (realCartItemId != null && !realCartItemId.isBlank()) {
                    val viewModel = fragment.viewModel
                    // requireActivity throws IllegalStateException when the fragment is not
                    // attached to an activity, so this branch must run while it is attached.
                    val requireActivity: FragmentActivity = fragment.requireActivity()
                    viewModel.editUcdMyDealsItem(requireActivity, item)
                } else {
                    val viewModel = fragment.viewModel
                    val requireActivity: FragmentActivity = fragment.requireActivity()
                    viewModel.editItem(requireActivity, item, mainOption)
                }
                return Unit
            }
            2 -> {
                val item = p1 as ShoppingCartItem
                val upsell = p2 as ShoppingCartUpselling
                val viewModel = fragment.viewModel
                // A cart-level upsell flips to the opposite of its current selected flag. An
                // item-level upsell is passed unchanged to updateItemUpsell.
                if (item.isCartUpsell) {
                    val selected = !upsell.selected
                    viewModel.toggleCartUpsell(upsell, selected)
                } else {
                    viewModel.updateItemUpsell(item, upsell)
                }
                return Unit
            }
            3 -> {
                val item = p1 as ShoppingCartItem
                val mainOption = p2 as MainOption?
                TrackEventManager.dispatch(ShoppingCartRemoveButtonTappedEvent())
                val viewModel = fragment.viewModel
                // Any main option other than select_size names an upsell to strip from the item.
                // With no option, or with a select_size option, the whole cart line is deleted.
                if (mainOption != null && mainOption.type != "select_size") {
                    val upsellName = mainOption.upsellName
                    viewModel.removeUpsell(item, upsellName)
                } else {
                    viewModel.deleteCartItem(item)
                    val itemId = item.itemId
                    // A missing fullData value or null configurations give a null editedItemId, so
                    // the check below then matches only a null itemId.
                    val value: UCDFullData? = UCDTemplateRepository.fullData.value
                    val configurations: UCDConfigurations? = value?.ucdConfigurations
                    val editedItemId = configurations?.itemId
                    // The removed item is the one currently open in the editor
                    if (itemId == editedItemId) {
                        viewModel.refreshing = true
                    }
                }
                return Unit
            }
            4 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // shouldExecute decides from changed and the composer state whether the body runs.
                // When it returns false, the whole group is skipped with skipToGroupEnd.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Trace events are emitted only while a trace is in progress, and each start
                    // is paired with traceEventEnd in the same branch.
                    if (isTraceInProgress()) {
                        traceEventStart(811430896, changed, -1, "com.zalrolix.fpa.pages.fragment.ShoppingCartFragment.getFragmentContent.<anonymous> (ShoppingCartFragment.kt:103)")
                    }
                    // The screen content is a kind-5 instance of this class, remembered by the
                    // composer and handed to PhotoArtApp.
                    PhotoArtAppKt.PhotoArtApp(null, false, ComposableLambdaKt.rememberComposableLambda(257926099, true, ShoppingCartFragmentLambda(fragment, 5), composer, 54), composer, 384, 3)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(257926099, changed, -1, "com.zalrolix.fpa.pages.fragment.ShoppingCartFragment.getFragmentContent.<anonymous>.<anonymous> (ShoppingCartFragment.kt:104)")
                    }
                    // changedInstance is true when a different fragment instance arrives. The
                    // onResume action is then rebuilt for it rather than kept bound to the old
                    // fragment.
                    val fragmentChanged = composer.changedInstance(fragment)
                    var onResume = composer.rememberedValue()
                    if (fragmentChanged || onResume === empty) {
                        onResume = ShoppingCartFragmentAction(fragment, 8)
                        composer.updateRememberedValue(onResume)
                    }
                    OnResumeEffectKt.OnResumeEffect(fragment, onResume as Function0<Unit>, composer, 0)
                    // The address error flow is collected in a lifecycle-aware way. A null value
                    // shows no dialog, and any FPAAddressInvalidException shows the AlertDialog.
                    val addressError = FlowExtKt.collectAsStateWithLifecycle(fragment.viewModel.addressError, null, null, null, composer, 0, 7).value as FPAAddressInvalidException?
                    if (addressError == null) {
                        // Both branches open a replace group with a distinct key, so the composer
                        // can tell the with-dialog and without-dialog layouts apart. The single
                        // endReplaceGroup after the if closes whichever group was opened.
                        composer.startReplaceGroup(180143455)
                    } else {
                        composer.startReplaceGroup(180143456)
                        val shape = RoundedCornerShapeKt.`RoundedCornerShape-0680j_4`(Dp.`constructor-impl`(5f))
                        var onDismissRequest = composer.rememberedValue()
                        // This callback does not depend on the fragment, so it is created once and
                        // then kept.
                        if (onDismissRequest === empty) {
                            onDismissRequest = DismissAction(10)
                            composer.updateRememberedValue(onDismissRequest)
                        }
                        // The confirmButton slot gets a kind-6 instance of this class, which draws
                        // the TextButton in the last branch. The title is a shared singleton
                        // lambda, and the text is CartDialogContent built from the error.
                        AndroidAlertDialog_androidKt.`AlertDialog-Oix01E0`(onDismissRequest as Function0<Unit>, ComposableLambdaKt.rememberComposableLambda(1012137349, true, ShoppingCartFragmentLambda(fragment, 6), composer, 54), null, null, null, `ComposableSingletons$ShoppingCartFragmentKt`.`lambda-2`, ComposableLambdaKt.rememberComposableLambda(-1356891360, true, CartDialogContent(addressError, 4), composer, 54), shape, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1769526, 0, 16156)
                    }
                    composer.endReplaceGroup()
                    // This outer group wraps the conflict-dialog choice. It is closed by the
                    // second endReplaceGroup below, after the inner group.
                    composer.startReplaceGroup(-1241092415)
                    if (FlowExtKt.collectAsStateWithLifecycle(fragment.viewModel.loading2, null, null, null, composer, 0, 7).value as Boolean) {
                        composer.startReplaceGroup(-762282409)
                        // The three callbacks are read from their own remembered slots in a fixed
                        // order, so each value lands in the same slot on every recomposition. Each
                        // one is rebuilt when the fragment instance changes.
                        val changedFirst = composer.changedInstance(fragment)
                        var onDismiss = composer.rememberedValue()
                        if (changedFirst || onDismiss === empty) {
                            onDismiss = ShoppingCartFragmentAction(fragment, 9)
                            composer.updateRememberedValue(onDismiss)
                        }
                        val changedSecond = composer.changedInstance(fragment)
                        var onConfirm = composer.rememberedValue()
                        if (changedSecond || onConfirm === empty) {
                            onConfirm = ShoppingCartFragmentAction(fragment, 1)
                            composer.updateRememberedValue(onConfirm)
                        }
                        val changedThird = composer.changedInstance(fragment)
                        var onCancel = composer.rememberedValue()
                        if (changedThird || onCancel === empty) {
                            onCancel = ShoppingCartFragmentAction(fragment, 2)
                            composer.updateRememberedValue(onCancel)
                        }
                        // While loading2 emits true, the dialog receives
                        // ShoppingCartFragmentAction kinds 9, 1 and 2 as onDismiss, onConfirm and
                        // onCancel.
                        CodeConflictDialogKt.CodeConflictDialog(onDismiss as Function0<Unit>, onConfirm as Function0<Unit>, onCancel as Function0<Unit>, composer, 0)
                    } else {
                        composer.startReplaceGroup(-767616207)
                    }
                    composer.endReplaceGroup()
                    composer.endReplaceGroup()
                    // LoadingStateContainer is drawn on every executed pass after the dialogs,
                    // with FragmentContentLambda kind 7 as its body.
                    LoadingStateContainerKt.LoadingStateContainer(fragment.viewModel, null, null, null, ComposableLambdaKt.rememberComposableLambda(1485673869, true, FragmentContentLambda(fragment, 7), composer, 54), composer, 24576, 14)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Any kind outside 0 to 5 is treated as the address dialog's button body, so it
                // must be called with a Composer and an Int.
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(1012137349, changed, -1, "com.zalrolix.fpa.pages.fragment.ShoppingCartFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ShoppingCartFragment.kt:112)")
                    }
                    val fragmentChanged = composer.changedInstance(fragment)
                    var onClick = composer.rememberedValue()
                    if (fragmentChanged || onClick === empty) {
                        // The button's click runs ShoppingCartFragmentAction kind 3, rebuilt when
                        // the fragment instance changes.
                        onClick = ShoppingCartFragmentAction(fragment, 3)
                        composer.updateRememberedValue(onClick)
                    }
                    ButtonKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null, null, null, null, `ComposableSingletons$ShoppingCartFragmentKt`.`lambda-1`, composer, 805306368, 510)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
