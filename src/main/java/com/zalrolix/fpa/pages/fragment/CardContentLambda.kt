/*
 * Draws one of three Compose screens from a single function object: the constructor stores three
 * untyped values and an integer selector, and invoke casts them to the types the chosen branch
 * needs. Kind 0 uses the SelectSizeData argument to pick an upgrade page, a make-it-bigger page or
 * a size list page, then may add a flash sale block. Kind 1 draws a search history list, and any
 * other kind draws a cart item card with a quantity control and a close icon. Callbacks are
 * wrapped in remember, so the same instances survive recomposition while their keys stay equal.
 */
package com.zalrolix.fpa.pages.fragment

import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.view.QuantityView
import com.zalrolix.fpa.model.SelectSizeData
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel
import com.zalrolix.fpie.R

// Composable content shared by the size selection page, the search history card and the
// shopping cart accessory card; [kind] selects which one is drawn.
class CardContentLambda(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?
) : @Composable (Any?) -> Unit {

    /**
     * arg1 is read only in kind 0, where it must be SelectSizeData; the other kinds ignore it. A
     * non-generic cast to the wrong type throws ClassCastException when its branch composes.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    override fun invoke(arg1: Any?) {
        when (kind) {
            0 -> {
                // second and third are both cast to SelectSizeFragment: fragment goes only into
                // the action lambdas, while fragment2 is also used for its activity and toolbar.
                val viewModel = first as SelectSizeViewModel
                val pageItems = viewModel.pendingUpgrades
                val fragment = second as SelectSizeFragment
                val fragment2 = third as SelectSizeFragment
                val data = arg1 as SelectSizeData
                val pcuInfo = data.pcuInfo
                // The checks run in a fixed order: pcuInfo wins over selectSizePoInfo, which wins
                // over a non-empty selectInfo. If none applies, no page is drawn, but the flash
                // sale block below can still appear.
                if (pcuInfo != null) {
                    // The two SelectSizeActionLambda instances differ only in their last argument,
                    // 0 or 1, and are keyed on viewModel and fragment.
                    UpgradeSizePage(
                        pcuInfo,
                        viewModel,
                        viewModel::onUpgradePhotoChange,
                        viewModel::onUpgradeTextLoadComplete,
                        remember(viewModel, fragment) { SelectSizeActionLambda(viewModel, fragment, 0) },
                        remember(viewModel, fragment) { SelectSizeActionLambda(viewModel, fragment, 1) }
                    )
                } else if (data.selectSizePoInfo != null) {
                    // This call sits in the composition body, so it runs again each time this
                    // branch recomposes, not just once.
                    fragment2.requireActivity().enableEdgeToEdge()
                    val selectedIndex = viewModel.selectedIndex
                    // Passes action code 0 to SelectSizeNextAction, where the size list page below
                    // passes 1; both are keyed on viewModel and both fragments.
                    MakeItBiggerPage(
                        data,
                        pageItems,
                        selectedIndex,
                        viewModel::photoPositionChange,
                        viewModel::textLoadComplete,
                        remember(viewModel, fragment, fragment2) { SelectSizeNextAction(viewModel, fragment, fragment2, 0) }
                    )
                } else if (data.selectInfo.isNotEmpty()) {
                    ActivityUtils.showNavigationBar(fragment2.requireActivity())
                    fragment2.toolbar?.visibility = View.VISIBLE // the bar onViewCreated hid
                    val selectedIndex2 = viewModel.selectedIndex
                    SelectSizePage(
                        data,
                        pageItems,
                        selectedIndex2,
                        viewModel::photoPositionChange,
                        viewModel::textLoadComplete,
                        remember(viewModel, fragment, fragment2) { SelectSizeNextAction(viewModel, fragment, fragment2, 1) }
                    )
                }
                val flashSalePO = data.flashSalePO
                // Runs after whichever page was drawn. It shows the block only when the list is
                // non-null, non-empty and upgradeVisible holds true.
                if (flashSalePO != null && flashSalePO.isNotEmpty() && viewModel.upgradeVisible.value) {
                    // Each click builds a new ViewModelActionLambda with code 6, invokes it and
                    // returns Unit.
                    FlashSalePO(flashSalePO, remember(viewModel) { { ViewModelActionLambda(viewModel, 6).invoke(); Unit } })
                }
            }
            1 -> {
                // Star-projected casts: items and both callbacks are passed unchanged to
                // SearchHistoryListContent, so type mismatches surface there.
                val items = first as List<*>
                val onSelect = second as Function1<*, *>
                val onInfoHint = third as Function1<*, *>
                Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                    LazyColumn(
                        contentPadding = PaddingValues(horizontal = 15.dp),
                        content = remember(items, onSelect, onInfoHint) {
                            SearchHistoryListContent(items, onSelect, onInfoHint)
                        }
                    )
                }
            }
            else -> {
                val onDismiss = first as Function2<*, *, *>
                val item = second as ShoppingCartItem
                // This generic cast is unchecked, so a mismatched function type fails only when it
                // is invoked.
                val onQuantityChange = third as Function2<Int, ShoppingCartItem?, Unit>
                Box(modifier = Modifier.fillMaxWidth().background(Color.White)) {
                    Column(
                        modifier = Modifier.padding(FPAThemeConst.sizeTheme.cardPadding)
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A fixed width of 100dp with aspect ratio 1 gives a 100×100dp square,
                            // whatever the image's own size.
                            GlideImage(
                                model = item.previewUrl,
                                contentDescription = null,
                                modifier = Modifier.width(100.dp).aspectRatio(1f)
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            Column {
                                Spacer(modifier = Modifier.height(5.dp))
                                Text(text = item.title, fontSize = 16.sp)
                                Spacer(modifier = Modifier.height(2.dp))
                                // A null subtitle becomes empty text, which keeps the spacers and
                                // row layout unchanged.
                                Text(text = item.subTitle ?: "", color = Color.Gray)
                                Spacer(modifier = Modifier.height(4.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // amountDesc is parsed as HTML into an AnnotatedString, so
                                    // tags in it style the price text.
                                    Text(text = AnnotatedString.fromHtml(item.amountDesc), color = Color.Red, fontWeight = FontWeight.Medium)
                                    // QuantityView reports the new quantity, and it is forwarded
                                    // together with this card's item.
                                    QuantityView(item, item.quantity) { qty ->
                                        onQuantityChange.invoke(qty, item)
                                    }
                                }
                            }
                        }
                    }
                    // Placed after the Column inside the Box, the icon draws over the card at the
                    // top-end corner. Because padding comes after size and before clickable, both
                    // the glyph and the click area shrink to 25 − 2×5 = 15dp. The click handler is
                    // remembered per onDismiss and item, and passes both to CallbackDispatcher2
                    // with code 14.
                    Icon(
                        painter = painterResource(R.drawable.ic_close_dialog),
                        contentDescription = "Close",
                        modifier = Modifier.size(25.dp)
                            .align(Alignment.TopEnd)
                            .padding(5.dp, 5.dp, 5.dp, 5.dp)
                            .clickable(onClick = remember(onDismiss, item) { { CallbackDispatcher2(14, onDismiss, item)() } })
                    )
                }
            }
        }
    }
}
