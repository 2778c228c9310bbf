package com.zalrolix.ucd.fragment.carousel

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperType
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

@Composable
fun MDSelectSizeScreen(
    viewModel: MdUucdPdpInfoViewModel,
    designId: String?,
    configuration: Configuration,
    onProductLoaded: ((B2BUucdShopProductResponse?) -> Unit)? = {},
    onClose: (() -> Unit)? = null,
    onAddToCart: ((String?, String?, String?, B2BUucdShopProductResponse?) -> Unit)?
) {
    val uiState = viewModel.uiStateHandle.value
    val response = uiState.response
    // Keyed on response, so the callback fires once per new response, not on every recomposition;
    // null responses are skipped.
    LaunchedEffect(response) {
        if (response != null) {
            onProductLoaded?.invoke(response)
        }
    }

    // Case-insensitive match on "size"; a null captionKey never matches, and only the first
    // matching attribute is used.
    val sizeAttribute = response?.productAttributes?.find {
        it.captionKey?.lowercase()?.equals("size") == true
    }
    val productAttributeId = sizeAttribute?.attrId
    val initialOptionValue = sizeAttribute?.values?.firstOrNull()?.valueId
    val productTypeId = response?.productTypeId

    // remember keeps only the first-composition value, which is null while response is loading;
    // the effect below copies later first valueIds in.
    val selectedOptionValue = remember { mutableStateOf<String?>(initialOptionValue) }
    val isSelectSizeValid = remember { mutableStateOf<Boolean>(true) }
    val mainScope = rememberCoroutineScope()

    // 初始化或更新 State，确保与外部 response 同步
    LaunchedEffect(initialOptionValue) {
        selectedOptionValue.value = initialOptionValue
    }

    // No size attribute gives an empty list; null option entries still produce an item with
    // all-null fields.
    val products: List<OptionItem> = sizeAttribute?.values?.map { option ->
        OptionItem(
            id = option?.caption,
            optionId = option?.valueId,
            text = option?.value,
            priceChange = option?.priceDiffDesc
        )
    } ?: emptyList()

    val productAttributeIdInner = productAttributeId

    FPATheme {
        MDSelectSizeScreenContent(
            products,
            onAddToCart,
            productAttributeIdInner,
            productTypeId,
            response,
            mainScope,
            designId,
            onClose,
            configuration,
            selectedOptionValue,
            isSelectSizeValid
        )
    }
}

fun openSizePreview(
    context: Context,
    scope: CoroutineScope,
    onRenderCompleted: (() -> Unit)?,
    wrappingPaperPreview: MutableState<WrappingPaperPreview?>
) {
    val preview: WrappingPaperPreview = WrappingPaperPreview(
        context = context,
        type = WrappingPaperType.SelectSize,
        scope = scope
    )
    preview.setOnRenderCompleted { onRenderCompleted?.invoke() }
    wrappingPaperPreview.value = preview
}

fun notifyTrue(
    onClearSelected: (Boolean) -> Unit
) {
    onClearSelected(true)
}

/**
 * Suspends, so call it from a coroutine; if that scope is cancelled within 800 ms, the flag stays
 * false.
 */
suspend fun resetAfterDelay(
    isSelectSizeValid: MutableState<Boolean>
) {
    delay(800L)
    isSelectSizeValid.value = true
}
