@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import com.bumptech.glide.integration.compose.GlideImageKt
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.model.Upsell
import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel
import com.zalrolix.fpa.viewmodel.ShoppingCartViewModel
import com.zalrolix.fpa.viewmodel.UpgradesViewModel
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.swbusiness.components.categories.views.AutoResizeTextViewKt
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate

// Composable content blocks of the fragments, selected by index.
class FragmentContentLambda(val captured: Any?, val index: Int) : Function3<Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // The index picks the block and fixes how captured and p1 to p3 are cast. A cast that
        // doesn't match throws ClassCastException.
        when (this.index) {
            0 -> {
                val fragment = captured as AccessoriesFragment
                val composer = p2 as Composer
                val intVar = p3 as Int
                if (isTraceInProgress()) {
                    traceEventStart(-1425904990, intVar, -1, "com.zalrolix.fpa.pages.fragment.AccessoriesFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (AccessoriesFragment.kt:48)")
                }
                // A new onPageChange reference is built and stored only when composer.changedInstance(fragment)
                // returns true or composer.rememberedValue() returned Composer.Empty. Otherwise the earlier
                // reference is reused, so the page gets the same function object across
                // recompositions.
                val pageChangeChanged = composer.changedInstance(fragment)
                var onPageChange = composer.rememberedValue()
                if (pageChangeChanged || onPageChange === Composer.Empty) {
                    onPageChange = fragment::onPageChange
                    composer.updateRememberedValue(onPageChange)
                }
                // Same rule as onPageChange, with its own check and slot. Keep these two in this
                // order, because each read is paired with the store that follows it.
                val goNextChanged = composer.changedInstance(fragment)
                var goNext = composer.rememberedValue()
                if (goNextChanged || goNext === Composer.Empty) {
                    goNext = fragment::goNext
                    composer.updateRememberedValue(goNext)
                }
                // The trailing 4 and the missing third argument go together; passing the modifier
                // would need a different mask.
                AccessoriesFragmentKt.NavigationPage(onPageChange as Function1<String, Unit>, goNext as Function1<AddToCartResponse, Unit>, null, composer, 0, 4)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            1 -> {
                val fragment = captured as FrameOptionsFragment
                val composer = p2 as Composer
                val intVar1 = p3 as Int
                if (isTraceInProgress()) {
                    traceEventStart(-463732127, intVar1, -1, "com.zalrolix.fpa.pages.fragment.FrameOptionsFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FrameOptionsFragment.kt:63)")
                }
                val viewModel = fragment.viewModelLazy.value as FrameOptionsViewModel
                val goNextChanged = composer.changedInstance(fragment)
                var goNext = composer.rememberedValue()
                if (goNextChanged || goNext === Composer.Empty) {
                    goNext = fragment::goNext
                    composer.updateRememberedValue(goNext)
                }
                // The parameter value 8 is fixed and does not come from intVar1.
                FrameOptionsFragmentKt.FrameOptionsPage(viewModel, goNext as Function0<Unit>, composer, 8, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            2 -> {
                val fragment = captured as UpgradesFragment
                val data = p1 as List<Upsell>
                val composer = p2 as Composer
                val intVar2 = p3 as Int
                if (isTraceInProgress()) {
                    traceEventStart(505545724, intVar2, -1, "com.zalrolix.fpa.pages.fragment.UpgradesFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (UpgradesFragment.kt:83)")
                }
                val viewModel = fragment.viewModelLazy.value as UpgradesViewModel
                val goNextChanged = composer.changedInstance(fragment)
                var goNext = composer.rememberedValue()
                if (goNextChanged || goNext === Composer.Empty) {
                    goNext = fragment::goNext
                    composer.updateRememberedValue(goNext)
                }
                // This moves bits 1 to 3 of intVar2 into bits 4 to 6. For example, 6 shl 3 = 48,
                // and 48 and 0x70 = 48. Other bits are dropped, so 0x0F becomes 0x78 and 0x78 and
                // 0x70 = 0x70.
                UpgradesFragmentKt.UpgradesPage(viewModel, data, goNext as Function0<Unit>, composer, (intVar2 shl 3) and 0x70, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            3 -> {
                // Null is accepted here and is passed on to GlideImage as is.
                val bannerUrl = captured as String?
                val composer = p2 as Composer
                val intVar3 = p3 as Int
                // 0x11 is 17. The second argument is false only when bit 4 is set and bit 0 is
                // clear: 16 gives 16 != 16, which is false, and 17 gives 17 != 16, which is true.
                // When A returns false, only composer.skipToGroupEnd() runs and nothing is drawn.
                if (composer.shouldExecute((intVar3 and 0x11) != 16, intVar3 and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(1499479384, intVar3, -1, "com.zalrolix.fpa.pages.fragment.CategoryAnimatedContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CategoryFragment.kt:340)")
                    }
                    // The banner fills the width and is never shorter than 20 dp; it has no upper
                    // height limit.
                    GlideImageKt.GlideImage(bannerUrl, "Banner", SizeKt.`heightIn_VpY3zN4$default`(SizeKt.`fillMaxWidth$default`(Modifier, 0.0f, 1, null), Dp.constructor_impl(20f), 0.0f, 2, null), null, ContentScale.Companion.b, 0.0f, null, null, null, null, composer, 25008, 1000)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val data = captured as CategoryFilterViewData
                val composer = p2 as Composer
                val intVar4 = p3 as Int
                if (composer.shouldExecute((intVar4 and 0x11) != 16, intVar4 and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(1216973958, intVar4, -1, "com.zalrolix.fpa.pages.fragment.FilterContentView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CategoryFragment.kt:708)")
                    }
                    val text: String
                    // A count of zero or less falls back to the text without a number. Only a
                    // positive count is formatted into see_results.
                    if (data.resultCount > 0) {
                        // Each branch opens with its own p key and closes with m() before leaving,
                        // so both paths stay balanced.
                        composer.startReplaceGroup(1280872698)
                        text = StringResources_androidKt.stringResource(com.zalrolix.fpie.R.string.see_results, arrayOf<Any>(data.resultCount), composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1280877519)
                        text = StringResources_androidKt.stringResource(com.zalrolix.fpie.R.string.see_results_text, composer, 0)
                        composer.endReplaceGroup()
                    }
                    val color = Color.White
                    // The text shrinks between 16 sp and 8 sp. The 1 is the maximum line count.
                    AutoResizeTextViewKt.AutoResizeText_oObr_t0(text, FontSizeRange(TextUnitKt.getSp(8), TextUnitKt.getSp(16)), null, color, null, null, null, 0L, null, null, 0L, 0, false, 1, null, composer, 3072, 3072, 24564)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                (captured as Function3<UCDSubTemplate?, PhotoObject?, PhotoObject?, Any?>).invoke(p1 as UCDSubTemplate?, p2 as PhotoObject?, p3 as PhotoObject?)
            }
            6 -> {
                val onClose = captured as Function0<*>
                val composer = p2 as Composer
                val intVar5 = p3 as Int
                if (composer.shouldExecute((intVar5 and 0x11) != 16, intVar5 and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-885010102, intVar5, -1, "com.zalrolix.fpa.pages.fragment.SearchStateAppBarView.<anonymous> (SearchFragment.kt:476)")
                    }
                    val painter = PainterResources_androidKt.painterResource(com.zalrolix.fpie.R.drawable.ic_close_dialog, composer, 0)
                    val tint = Color.White
                    // A 30 dp box with 5 dp of horizontal padding on each side. The vertical
                    // padding is 0.
                    val modifier = PaddingKt.`padding_VpY3zN4$default`(SizeKt.size_3ABfNKs(Modifier, Dp.constructor_impl(30f)), Dp.constructor_impl(5f), 0.0f, 2, null)
                    // The click handler is rebuilt only when composer.changed(onClose) returns true or
                    // nothing was stored yet. Otherwise the stored CallbackLambda keeps wrapping
                    // the earlier onClose.
                    val onCloseChanged = composer.changed(onClose)
                    var onClick = composer.rememberedValue()
                    if (onCloseChanged || onClick === Composer.Empty) {
                        onClick = CallbackLambda(onClose, 10)
                        composer.updateRememberedValue(onClick)
                    }
                    IconKt.Icon_ww6aTOc_2(painter, "Clear", ClickableKt.`clickable_oSLSa3U$default`(modifier, false, null, null, null, onClick as Function0<Unit>, 15, null), tint, composer, Painter.`$stable` or 0xc30, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val fragment = captured as ShoppingCartFragment
                val response = p1 as ShoppingCartResponse
                val composer = p2 as Composer
                val intVar6 = p3 as Int
                if (isTraceInProgress()) {
                    traceEventStart(1485673869, intVar6, -1, "com.zalrolix.fpa.pages.fragment.ShoppingCartFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (ShoppingCartFragment.kt:137)")
                }
                // Failures while restoring the locale are ignored.
                runCatching {
                    // requireActivity throws when the fragment is not attached to an activity.
                    // That exception is swallowed here as well, and the page is still drawn.
                    Localize.fixLocale(fragment.requireActivity(), Localize.getCurrentLocale())
                }
                // showEmptyPage is checked first. When it is set, a blank full-size Box is drawn
                // even if the items list is not empty.
                if (response.showEmptyPage) {
                    composer.startReplaceGroup(72456095)
                    BoxKt.Box(SizeKt.`fillMaxSize$default`(Modifier, 0.0f, 1, null), composer, 6)
                    composer.endReplaceGroup()
                } else if (response.items.isEmpty()) {
                    composer.startReplaceGroup(72579630)
                    val changed02 = composer.changedInstance(fragment)
                    var function02 = composer.rememberedValue()
                    if (changed02 || function02 === Composer.Empty) {
                        function02 = ShoppingCartFragmentAction0(fragment, 4)
                        composer.updateRememberedValue(function02)
                    }
                    ShoppingCartFragmentKt.EmptyCart(function02 as ShoppingCartFragmentAction0, composer, 0, 0)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(72817865)
                    // True only outside the upsell flow and unless upsellFrom counts as both
                    // from-drawer and deals. Because booleanVar1 is isUpsellFlow(), the two flags
                    // are never both true.
                    val booleanVar = !ShoppingCartViewModel.isUpsellFlow() &&
                            (!MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().upsellFrom) ||
                                    !MDUpsellFrom.isDeals(MDUpsellManager.getInstance().upsellFrom))
                    val booleanVar1 = ShoppingCartViewModel.isUpsellFlow()

                    // Each handler wraps the same fragment with a distinct action index. Swapping
                    // indexes or argument positions below changes which fragment action each
                    // callback runs.
                    val changed0 = composer.changedInstance(fragment)
                    var function0 = composer.rememberedValue()
                    if (changed0 || function0 === Composer.Empty) {
                        function0 = ShoppingCartFragmentAction0(fragment, 6)
                        composer.updateRememberedValue(function0)
                    }
                    val changed1 = composer.changedInstance(fragment)
                    var function1 = composer.rememberedValue()
                    if (changed1 || function1 === Composer.Empty) {
                        function1 = ShoppingCartFragmentAction1(fragment, 0)
                        composer.updateRememberedValue(function1)
                    }
                    val changed11 = composer.changedInstance(fragment)
                    var function11 = composer.rememberedValue()
                    if (changed11 || function11 === Composer.Empty) {
                        function11 = ShoppingCartFragmentAction1(fragment, 1)
                        composer.updateRememberedValue(function11)
                    }
                    val changed2 = composer.changedInstance(fragment)
                    var function2 = composer.rememberedValue()
                    if (changed2 || function2 === Composer.Empty) {
                        function2 = ShoppingCartFragmentAction2(fragment, 0)
                        composer.updateRememberedValue(function2)
                    }
                    val changed3 = composer.changedInstance(fragment)
                    var function3 = composer.rememberedValue()
                    if (changed3 || function3 === Composer.Empty) {
                        function3 = ShoppingCartFragmentAction2(fragment, 1)
                        composer.updateRememberedValue(function3)
                    }
                    val changed4 = composer.changedInstance(fragment)
                    var function4 = composer.rememberedValue()
                    if (changed4 || function4 === Composer.Empty) {
                        function4 = ShoppingCartFragmentAction1(fragment, 2)
                        composer.updateRememberedValue(function4)
                    }
                    val changed5 = composer.changedInstance(fragment)
                    var function5 = composer.rememberedValue()
                    if (changed5 || function5 === Composer.Empty) {
                        function5 = ShoppingCartFragmentAction2(fragment, 2)
                        composer.updateRememberedValue(function5)
                    }
                    val changed6 = composer.changedInstance(fragment)
                    var function6 = composer.rememberedValue()
                    if (changed6 || function6 === Composer.Empty) {
                        function6 = ShoppingCartFragmentAction2(fragment, 3)
                        composer.updateRememberedValue(function6)
                    }
                    val changed7 = composer.changedInstance(fragment)
                    var function7 = composer.rememberedValue()
                    if (changed7 || function7 === Composer.Empty) {
                        function7 = ShoppingCartFragmentAction1(fragment, 3)
                        composer.updateRememberedValue(function7)
                    }
                    // intVar6 and 0xe keeps bits 1 to 3 only. For example, 15 becomes 14 and 16
                    // becomes 0.
                    ShoppingCartFragmentKt.ShoppingCartPage(
                        response, booleanVar, booleanVar1,
                        function0 as ShoppingCartFragmentAction0,
                        function1 as ShoppingCartFragmentAction1,
                        function11 as ShoppingCartFragmentAction1,
                        function2 as ShoppingCartFragmentAction2,
                        function3 as ShoppingCartFragmentAction2,
                        function4 as ShoppingCartFragmentAction1,
                        function5 as ShoppingCartFragmentAction2,
                        function6 as ShoppingCartFragmentAction2,
                        function7 as ShoppingCartFragmentAction1,
                        composer, intVar6 and 0xe, 0, 0
                    )
                    // The dialog is shown only while upsellingState holds a non-null value. The
                    // null branch still opens and closes its own p/m pair.
                    val upselling = fragment.viewModel.upsellingState.value as ShoppingCartUpselling?
                    if (upselling == null) {
                        composer.startReplaceGroup(74852580)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(74852581)
                        val changed01 = composer.changedInstance(fragment)
                        var function01 = composer.rememberedValue()
                        if (changed01 || function01 === Composer.Empty) {
                            function01 = ShoppingCartFragmentAction0(fragment, 5)
                            composer.updateRememberedValue(function01)
                        }
                        ShoppingCartFragmentKt.UpsellingDialog(upselling, function01 as ShoppingCartFragmentAction0, composer, 0)
                        composer.endReplaceGroup()
                    }
                    // This closes p(72817865), after the nested upselling pair has been closed.
                    composer.endReplaceGroup()
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> {
                // value must be a Boolean. Any other type makes the cast below throw.
                val editingState = captured as MutableState<*>
                val composer = p2 as Composer
                val intVar7 = p3 as Int
                if (composer.shouldExecute((intVar7 and 0x11) != 16, intVar7 and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-1509036625, intVar7, -1, "com.zalrolix.fpa.pages.fragment.CartItemView.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ShoppingCartFragment.kt:740)")
                    }
                    val textRes: Int
                    // true shows the cancel text; false shows the change text.
                    if (editingState.value as Boolean) {
                        composer.startReplaceGroup(1514752306)
                        textRes = com.zalrolix.fpie.R.string.TXT_CANCEL
                    } else {
                        composer.startReplaceGroup(1514753684)
                        textRes = com.zalrolix.fpie.R.string.change
                    }
                    val text = StringResources_androidKt.stringResource(textRes, composer, 0)
                    // This single m() closes whichever p was opened in the branch above.
                    composer.endReplaceGroup()
                    val weight = FontWeight.SemiBold
                    TextKt.Text_Nvy7gAk(text, null, MaterialTheme.a(composer, 0).a, null, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
