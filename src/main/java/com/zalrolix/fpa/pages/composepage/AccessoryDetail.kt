/*
 * Shows the detail page for the accessory whose option id matches optionId in the view model's
 * result list. The page has a square cropped image, the title and price, a product info label, and
 * the subtitle rendered from HTML. A bottom quantity bar follows, bound to the view model's
 * loading, quantity and subtotal. Nothing is drawn while the list is null or has no match. The
 * subtotal is requested again whenever the quantity changes.
 */
package com.zalrolix.fpa.pages.composepage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.fpa.common.FPATextStyle
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.BottomQtyView
import com.zalrolix.fpa.helper.ComposeStringUtil
import com.zalrolix.fpa.model.AccessoryItem
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.AddToCartResponse
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun AccessoryDetail(viewModel: AccessoryViewModel, optionId: String, goNext: (AddToCartResponse) -> Unit) {
    // Collecting as state makes the page recompose whenever the result list changes.
    val scope = viewModel.result.collectAsState()
    val items = scope.value

    // The first item with that option id wins; a null list or no match leaves item null.
    val item = items?.firstOrNull { it.getOptionId() == optionId }

    if (item != null) {
        val previewImg = item.getImage()
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The image spans the full width and is kept square, e.g. 360dp wide gives 360dp tall,
            // with Crop filling the box. A null contentDescription leaves it unlabelled for
            // accessibility.
            GlideImage(
                model = previewImg,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives this text block all height left between the image and the bottom
            // bar, which keeps the bar at the bottom.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(FPAThemeConst.defaultPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val displayName = item.getDetailTitle()
                Text(
                    text = displayName,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )

                val priceDesc = item.getPriceDesc()
                Text(
                    text = priceDesc,
                    modifier = Modifier.padding(vertical = Dp(6f)),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal
                )

                val productInfoText = ComposeStringUtil.appendColon(ResourceUtil.getStringById(R.string.product_info))
                Text(
                    text = productInfoText,
                    style = FPATextStyle.titleTextStyle.value
                )

                // Parsing as HTML turns markup in the subtitle into styled text instead of showing
                // the raw tags.
                Text(
                    text = AnnotatedString.fromHtml(item.getSubTitle()),
                    style = FPATextStyle.titleTextStyle.value
                )
            }

            // The same loading value both disables the button and shows the loading state.
            val isAtcProgress = viewModel.loading.collectAsState().value
            val qty = viewModel.quantity.value
            val subtotal = viewModel.subTotal.value
            val atcText = stringResource(R.string.ucd_add_to_cart)
            // Disabling during add-to-cart stops the action from being started again while one is
            // running.
            val saveEnabled = !isAtcProgress

            // Runs on first composition and again on every quantity change; a change cancels the
            // running effect before restarting it.
            LaunchedEffect(qty) {
                viewModel.getSubtotal(optionId)
            }

            // Remembered per viewModel, so recompositions reuse one dispatcher instead of building
            // a new one.
            val dispatcher = remember(viewModel) { ActionDispatcher(viewModel, 8) }

            // Keyed on all three inputs, so the action is rebuilt and never keeps a stale option
            // id or goNext callback.
            val saveAction = remember(viewModel, optionId, goNext) {
                androidx.compose.foundation.gestures.NoArgDispatchingLambda(viewModel, 11, optionId, goNext)
            }
            BottomQtyView(
                quantity = qty,
                subtotal = subtotal,
                label = atcText,
                enabled = saveEnabled,
                loading = isAtcProgress,
                onQtyChange = { dispatcher(it) },
                onNext = { saveAction() }
            )
        }
    }
}
