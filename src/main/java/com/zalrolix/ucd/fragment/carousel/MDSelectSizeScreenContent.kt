/*
 * Builds a white, full-screen size-selection layout with an optional overlay preview at the top,
 * an option list, and an add-to-cart button at the bottom. The preview is composed only when
 * previewKey is non-null: openSizePreview is launched with an empty overlayPreview holder, and
 * once that holder has a value it is shown in an AndroidView. A configuration-keyed effect and the
 * view's update callback both call the same remembered update function. The caller owns
 * selectedOption and isSelectionValid: the option list writes the selection, and the button reads
 * both values.
 */
package com.zalrolix.ucd.fragment.carousel

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.view.mduucd.AttributeOptionList
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps no state of its own. Writes to the two MutableState parameters are visible to whoever
 * passed them in.
 */
class MDSelectSizeScreenContent(
    private val attributeOptions: List<OptionItem>,
    private val onAddToCart: ((productId: String?, productOptionId: String?, designId: String?, response: B2BUucdShopProductResponse?) -> Unit)?,
    private val productId: String?,
    private val designId: String?,
    private val productResponse: B2BUucdShopProductResponse?,
    private val coroutineScope: CoroutineScope,
    private val previewKey: String?,
    private val onSizeSelected: (() -> Unit)?,
    private val configuration: Configuration,
    private val selectedOption: MutableState<String?>,
    private val isSelectionValid: MutableState<Boolean>
) {

    @Composable
    fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                // Consumes clicks on the screen background without any visual feedback
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // With a null previewKey the Box has no children, so it takes no height and the
                // option list sits right under the spacer.
                previewKey?.let {
                    val context = LocalContext.current
                    // This local scope shadows the constructor's coroutineScope and is bound to
                    // this composition. The button below still uses the constructor's scope.
                    val coroutineScope = rememberCoroutineScope()
                    val overlayPreview = remember { mutableStateOf<WrappingPaperPreview?>(null) }

                    // Keyed on previewKey, so the preview is opened again when the key changes,
                    // and the launch is cancelled if this block leaves composition.
                    LaunchedEffect(previewKey) {
                        openSizePreview(context, coroutineScope, onSizeSelected, overlayPreview)
                    }

                    overlayPreview.value?.let { preview ->
                        val updateFunction = remember(productResponse, context, previewKey) {
                            OverlayPreviewFunction(productResponse, context, previewKey, overlayPreview)
                        }

                        // Runs again when the screen size changes, for example on rotation,
                        // calling the update function with true.
                        LaunchedEffect(configuration.screenWidthDp, configuration.screenHeightDp, productResponse) {
                            updateFunction(true)
                        }
                        // The factory runs only when the view is created. Later changes reach the
                        // view through the update callback.
                        AndroidView(
                            factory = { OverlayPreviewFactory(preview, 2)(it) as WrappingPaperPreview },
                            modifier = if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                                Modifier.wrapContentWidth()
                                    .align(Alignment.Center)
                            } else Modifier.fillMaxWidth(),
                            update = remember(updateFunction) { MDDesignerViewCallback(10) { updateFunction(it) } }
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // With no options the row is skipped and the weighted spacer takes the freed space.
            if (attributeOptions.isNotEmpty()) {
                Row {
                    AttributeOptionList(
                        title = "",
                        selectedValue = selectedOption.value,
                        attributeOptions,
                        onItemChange = { selectedOption.value = it }
                    )

                }
            }

            // Takes all leftover height, which keeps the button at the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))

            // Enabled only with both a selection and a valid flag. For example, a selection of "M"
            // with isSelectionValid false leaves the button disabled.
            CommonButton(
                stringResource(R.string.ucd_add_to_cart),
                modifier = Modifier.padding(0.dp, 20.dp, 0.dp, 10.dp),
                enabled = selectedOption.value != null && isSelectionValid.value,
                onClick = remember(
                    onAddToCart,
                    productId,
                    designId,
                    productResponse,
                    coroutineScope
                ) {
                    ConfirmSelectionAction(
                        onAddToCart,
                        productId,
                        designId,
                        productResponse,
                        coroutineScope,
                        isSelectionValid,
                        selectedOption
                    )
                }
            )
        }
    }
}
