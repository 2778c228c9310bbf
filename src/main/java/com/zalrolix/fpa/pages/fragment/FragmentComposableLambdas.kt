/*
 * Implements one two-argument function whose behaviour is chosen by kind, fixed at construction.
 * Kinds 0 through 6 treat the arguments as a Composer and a changed bitmask and emit UI: icons for
 * a search top bar, cart dialog texts, a full-screen loading Box, or nothing at all. Each of those
 * branches keeps the same order: decide whether to run or skip the group, open a trace section if
 * tracing is active, emit content, then close the trace. Kinds 7 through 28 and every other value
 * only cast their two arguments and return Unit, except kind 10, which returns the upsell item's
 * name.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate

/**
 * 搜尋頁與購物車頁的兩參數 lambda 集合，依 [kind] 選擇內容：
 * 0–6 為 Compose 內容，其餘為不做事的回呼（10 回傳 upsell 名稱）。
 */
class FragmentComposableLambdas(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        // Modifier.Companion is the empty modifier that the sizing calls extend; kinds 0, 1 and 5
        // build on it, while kind 2 passes null instead.
        val baseModifier = Modifier.Companion
        // Any kind not matched by 0 to 28, including negative values, falls to the else branch, so
        // every input reaches some branch.
        when (kind) {
            0 -> {
                // For kinds 0 to 6 a wrong argument type fails here with a cast exception before
                // anything is composed.
                val composer = first as Composer
                val changed = second as Int
                // shouldExecute gets false as its first argument only when the low two bits of
                // changed are exactly 2: changed = 6 gives 6 and 3 = 2, so the composer may skip,
                // while changed = 1 gives 1 and also passes bit 0 set as the second argument.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The trace section is opened only while a trace is in progress, and the
                    // matching traceEventEnd at the end of the branch keeps start and end
                    // balanced.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -294269386, changed, -1,
                            "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$SearchFragmentKt.lambda\$-294269386.<anonymous> (SearchFragment.kt:536)"
                        )
                    }
                    // painterResource is itself composable, so it has to be called inside this
                    // executing branch with the same composer.
                    val painter: Painter = PainterResources_androidKt.painterResource(
                        com.zalrolix.fpie.R.drawable.ic_action_arrow_left, composer, 0
                    )
                    val tint = Color.White
                    // The icon gets an empty content description, a 24 dp square size and a white
                    // tint.
                    IconKt.Icon_ww6aTOc_2(
                        painter, "", SizeKt.size_3ABfNKs(baseModifier, Dp.constructor_impl(24f)), tint,
                        composer, Painter.`$stable` or 0xdb0, 0
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipping jumps past this group, so the icon composed earlier stays as it
                    // was.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = first as Composer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1756290083, changed, -1,
                            "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$SearchFragmentKt.lambda\$1756290083.<anonymous> (SearchFragment.kt:546)"
                        )
                    }
                    // The drawable is chosen per app: when AppInfo.isSAApp() is true
                    // ic_help_livechat is used, otherwise live_chat_help; size and tint match kind
                    // 0.
                    val painter: Painter = PainterResources_androidKt.painterResource(
                        if (AppInfo.isSAApp()) com.zalrolix.fpie.R.drawable.ic_help_livechat
                        else com.zalrolix.fpie.R.drawable.live_chat_help,
                        composer, 0
                    )
                    val tint = Color.White
                    IconKt.Icon_ww6aTOc_2(
                        painter, "", SizeKt.size_3ABfNKs(baseModifier, Dp.constructor_impl(24f)), tint,
                        composer, Painter.`$stable` or 0xdb0, 0
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // As in kind 0, a skipped group keeps the previously composed icon.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = first as Composer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1684306336, changed, -1,
                            "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$SearchFragmentKt.lambda\$1684306336.<anonymous> (SearchFragment.kt:600)"
                        )
                    }
                    // Unlike kinds 0 and 1, no modifier is passed, the resource id and tint are
                    // literal values, and the content description is "Search".
                    IconKt.Icon_ww6aTOc_2(
                        PainterResources_androidKt.painterResource(2131232824, composer, 0),
                        "Search", null, ColorKt.Color(4280757301L), composer, Painter.`$stable` or 0xc30, 4
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When skipped, the search icon stays as last composed.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = first as Composer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -24092159, changed, -1,
                            "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$ShoppingCartFragmentKt.lambda\$-24092159.<anonymous> (ShoppingCartFragment.kt:117)"
                        )
                    }
                    // The cart-error title string is resolved through the composer and drawn with
                    // every other Text argument left as null, zero or false.
                    TextKt.Text_Nvy7gAk(
                        StringResources_androidKt.stringResource(com.zalrolix.fpie.R.string.DLG_TITLE_CART_ERROR, composer, 0),
                        null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 262142
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = first as Composer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            938085895, changed, -1,
                            "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$ShoppingCartFragmentKt.lambda\$938085895.<anonymous> (ShoppingCartFragment.kt:796)"
                        )
                    }
                    // Same as kind 3 but showing TXT_CART_REMOVE_MSG with a 16 sp font size, the
                    // only style argument that is set.
                    TextKt.Text_Nvy7gAk(
                        StringResources_androidKt.stringResource(com.zalrolix.fpie.R.string.TXT_CART_REMOVE_MSG, composer, 0),
                        null, 0L, null, TextUnitKt.getSp(16), null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262126
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = first as Composer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1210787017, changed, -1,
                            "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$ShoppingCartFragmentKt.lambda\$-1210787017.<anonymous> (ShoppingCartFragment.kt:980)"
                        )
                    }
                    // 全螢幕 Box，中間放載入中的圓形進度條
                    val boxModifier = SizeKt.`fillMaxSize$default`(baseModifier, 0.0f, 1, null)
                    // The policy, key hash, composition local map and materialized modifier are
                    // all gathered before the node starts, because the updater writes them onto
                    // the node right after it is created or reused.
                    val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.a, false)
                    // hashCode() reduces the current composite key to an Int before it is handed
                    // to the updater.
                    val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap: PersistentCompositionLocalMap = composer.currentCompositionLocalMap
                    // materializeModifier resolves the fill-max-size modifier against this
                    // composer before it is set on the node.
                    val materialized = ComposedModifierKt.materializeModifier(composer, boxModifier)
                    val nodeFactory = ComposeUiNode.Companion.b
                    // invalidApplier() throws, so none of the node setup below runs when
                    // composer.applier returns null.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // startReusableNode pairs with the endNode after the indicator; everything
                    // emitted between them becomes a child of this Box node.
                    composer.startReusableNode()
                    // While inserting, a new node is built from nodeFactory; on recomposition the
                    // existing node is reused, so only the updater writes below change it.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The updater wraps the same composer, so each call applies its value to the
                    // current node through the setter given with it.
                    val updater = Updater.constructor_impl(composer)
                    Updater.set_impl(updater, policy, ComposeUiNode.Companion.f)
                    Updater.set_impl(updater, localMap, ComposeUiNode.Companion.e)
                    Updater.init_impl_2(updater, hashCode, ComposeUiNode.Companion.g)
                    Updater.reconcile_impl(updater, ComposeUiNode.Companion.h)
                    Updater.set_impl(updater, materialized, ComposeUiNode.Companion.d)
                    // The indicator is 30 dp square and is placed inside the Box through
                    // BoxScopeInstance with the alignment taken on the next line.
                    val indicatorModifier = SizeKt.size_3ABfNKs(baseModifier, Dp.constructor_impl(30f))
                    val alignment: BiasAlignment = Alignment.Companion.e
                    ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                        BoxScopeInstance.a(indicatorModifier, alignment), 0L,
                        0.0f, 0L, 0, 0.0f, composer, 0, 62
                    )
                    // endNode closes the node opened by startReusableNode; without it, later
                    // emissions would nest inside this Box.
                    composer.endNode()
                    // The trace closes only after composer.endNode(), so it covers the whole Box and its
                    // indicator.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When skipped, the existing Box and its indicator are kept as composed.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = first as Composer
                val changed = second as Int
                // Kind 6 composes no content: when it runs, it only opens and closes a trace
                // section.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            849135480, changed, -1,
                            "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$ShoppingCartFragmentKt.lambda\$849135480.<anonymous> (ShoppingCartFragment.kt:988)"
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                // Kinds 7 to 28 and the else branch only check argument types; a cast throws if
                // its argument is null or of another type, except where the target type is
                // nullable, as in kinds 8, 21, 23, 24 and 26 to 28.
                first as PhotoObject
                second as Boolean
                return Unit
            }
            8 -> {
                first as UCDSubTemplate
                // A null second argument passes here because the cast target is nullable.
                second as UCDNonDataUIState?
                return Unit
            }
            9 -> {
                first as PhotoObject
                second as Boolean
                return Unit
            }
            10 -> {
                // The Int in first is only type-checked; the result depends solely on the upsell
                // item, whose upsellName is returned as is.
                first as Int
                val item = second as CommonUpsellItem
                return item.upsellName
            }
            11 -> {
                first as PhotoObject
                second as Int
                return Unit
            }
            12 -> {
                first as TextObject
                second as Int
                return Unit
            }
            13 -> {
                first as PhotoObject
                second as Int
                return Unit
            }
            14 -> {
                first as PhotoObject
                second as Boolean
                return Unit
            }
            15 -> {
                first as TextObject
                second as Int
                return Unit
            }
            16 -> {
                first as PhotoObject
                second as Boolean
                return Unit
            }
            17 -> {
                // The cart-item kinds take a ShoppingCartItem first and, depending on the kind, an
                // upselling entry, a main option (nullable in some kinds) or an Int second.
                first as ShoppingCartItem
                second as ShoppingCartUpselling
                return Unit
            }
            18 -> {
                first as ShoppingCartItem
                second as MainOption
                return Unit
            }
            19 -> {
                first as ShoppingCartItem
                second as MainOption
                return Unit
            }
            20 -> {
                first as ShoppingCartItem
                second as Int
                return Unit
            }
            21 -> {
                first as ShoppingCartItem
                // Here the main option may be null without failing the cast.
                second as MainOption?
                return Unit
            }
            22 -> {
                first as ShoppingCartItem
                second as ShoppingCartUpselling
                return Unit
            }
            23 -> {
                first as ShoppingCartItem
                second as MainOption?
                return Unit
            }
            24 -> {
                first as ShoppingCartItem
                second as MainOption?
                return Unit
            }
            25 -> {
                first as ShoppingCartItem
                second as ShoppingCartUpselling
                return Unit
            }
            26 -> {
                first as ShoppingCartItem
                second as MainOption?
                return Unit
            }
            27 -> {
                first as ShoppingCartItem
                second as MainOption?
                return Unit
            }
            28 -> {
                first as ShoppingCartItem
                second as MainOption?
                return Unit
            }
            else -> {
                // Every unmatched kind, such as 29 or -1, expects a ShoppingCartItem and a
                // ShoppingCartUpselling and returns Unit.
                first as ShoppingCartItem
                second as ShoppingCartUpselling
                return Unit
            }
        }
    }
}
