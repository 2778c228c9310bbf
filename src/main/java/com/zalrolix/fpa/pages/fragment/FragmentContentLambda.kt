@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.viewmodel.ShoppingCartViewModel
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.swbusiness.components.categories.views.AutoResizeText
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate
import unnamed.composeBody

// Composable content blocks of the fragments, selected by index; p1 is the block's argument, p2
// and p3 the composer and change flags it is composed with.
class FragmentContentLambda(val captured: Any?, val index: Int) : Function3<Any?, Any?, Any?, Unit> {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // The index picks the block and fixes how captured and p1 are cast. A cast that doesn't
        // match throws ClassCastException.
        when (this.index) {
            0 -> composeBody(p2, p3) {
                val fragment = captured as AccessoriesFragment
                NavigationPage(remember(fragment) { fragment::onPageChange }, remember(fragment) { fragment::goNext })
            }
            1 -> composeBody(p2, p3) {
                val fragment = captured as FrameOptionsFragment
                FrameOptionsPage(fragment.viewModel, remember(fragment) { fragment::goNext })
            }
            2 -> composeBody(p2, p3) {
                val fragment = captured as UpgradesFragment
                UpgradesPage(fragment.viewModel, p1 as List<CommonUpsellItem>, remember(fragment) { UpgradesContinueAction(fragment) })
            }
            3 -> composeBody(p2, p3) {
                // Null is passed on to GlideImage as is. The banner fills the width and is never
                // shorter than 20 dp; it has no upper height limit.
                GlideImage(captured as String?, "Banner", Modifier.fillMaxWidth().heightIn(min = 20.dp), contentScale = ContentScale.Fit)
            }
            4 -> composeBody(p2, p3) {
                val data = captured as CategoryFilterViewData
                // A count of zero or less falls back to the text without a number. Only a
                // positive count is formatted into see_results.
                val text = if (data.filterFittedCount > 0) {
                    stringResource(com.zalrolix.fpie.R.string.see_results, data.filterFittedCount)
                } else {
                    stringResource(com.zalrolix.fpie.R.string.see_results_text)
                }
                // The text shrinks between 16 sp and 8 sp on one line.
                AutoResizeText(text, FontSizeRange(8.sp, 16.sp), color = Color.White, maxLines = 1)
            }
            5 -> {
                (captured as Function3<UCDSubTemplate?, PhotoObject?, PhotoObject?, Any?>).invoke(p1 as UCDSubTemplate?, p2 as PhotoObject?, p3 as PhotoObject?)
            }
            6 -> composeBody(p2, p3) {
                val onClose = captured as () -> Unit
                // A 30 dp box with 5 dp of horizontal padding on each side.
                Icon(painterResource(com.zalrolix.fpie.R.drawable.ic_close_dialog), "Clear",
                    Modifier.size(30.dp).padding(horizontal = 5.dp).clickable(onClick = onClose), Color.White)
            }
            7 -> composeBody(p2, p3) {
                val fragment = captured as ShoppingCartFragment
                val response = p1 as ShoppingCartResponse
                // Failures while restoring the locale are ignored, and the page is still drawn.
                runCatching {
                    Localize.fixLocale(fragment.requireActivity(), Localize.getCurrentLocale())
                }
                // showEmptyPage is checked first: a blank full-size Box is drawn even if the items
                // list is not empty.
                if (response.showEmptyPage) {
                    Box(Modifier.fillMaxSize())
                } else if (response.items.isEmpty()) {
                    EmptyCart(remember(fragment) { { ShoppingCartFragmentAction(fragment, 4)() } })
                } else {
                    // True only outside the upsell flow and unless upsellFrom counts as both
                    // from-drawer and deals.
                    val showBottomCTA = !ShoppingCartViewModel.hasMyDealsUpsell() &&
                            (!MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().upsellFrom) ||
                                    !MDUpsellFrom.isDeals(MDUpsellManager.getInstance().upsellFrom))
                    // Each handler wraps the same fragment with a distinct action index (the
                    // fragment's Function0 actions and its Function1 callbacks).
                    ShoppingCartPage(
                        response, showBottomCTA, ShoppingCartViewModel.hasMyDealsUpsell(),
                        remember(fragment) { { ShoppingCartFragmentAction(fragment, 6)() } },
                        remember(fragment) { ShoppingCartCallbacks(fragment, 0) },
                        remember(fragment) { ShoppingCartCallbacks(fragment, 1) },
                        remember(fragment) { ShoppingCartFragmentAction2(fragment, 0) },
                        remember(fragment) { ShoppingCartFragmentAction2(fragment, 1) },
                        remember(fragment) { ShoppingCartCallbacks(fragment, 2) },
                        remember(fragment) { ShoppingCartFragmentAction2(fragment, 2) },
                        remember(fragment) { ShoppingCartFragmentAction2(fragment, 3) },
                        remember(fragment) { ShoppingCartCallbacks(fragment, 3) },
                    )
                    // The dialog is shown only while cartState holds an upselling.
                    fragment.viewModel.cartState.value?.let { upselling ->
                        UpsellingDialog(upselling, remember(fragment) { { ShoppingCartFragmentAction(fragment, 5)() } })
                    }
                }
            }
            else -> composeBody(p2, p3) {
                // true shows the cancel text; false shows the change text.
                val editingState = captured as MutableState<*>
                val text = stringResource(if (editingState.value as Boolean) com.zalrolix.fpie.R.string.TXT_CANCEL else com.zalrolix.fpie.R.string.change)
                Text(text, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
