/*
 * Shows a Compose size picker inside a UCD fragment. The fragment reads item, product type and
 * design IDs from its arguments, asks MdUucdPdpInfoViewModel to load the product, and passes the
 * view model to MDSelectSizeScreen. That screen finds the product's size attribute, turns its
 * values into OptionItem entries, and keeps the selected value and a validity flag in remembered
 * state, which it hands to MDSelectSizeScreenContent. A chosen size reaches the host only through
 * contentProvider, which release clears. The top-level helpers build a size preview, pass true to
 * a callback and restore the validity flag after a pause.
 */
package com.zalrolix.ucd.fragment.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.utils.UcdTrackingUtils
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperType
import com.zalrolix.ucd.view.mduucd.OptionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MDSelectSizeFragment : UCDBaseFragment() {

  var itemId: String? = null
  var designId: String? = null
  var productTypeId: String? = null
  /**
   * Receives attribute ID, value ID, product type ID and product when the user adds to cart; the
   * host sets it, and while it is null an add tap does nothing because it is invoked with
   * ?.invoke.
   */
  var contentProvider: ((String?, String?, String?, B2BUucdShopProductResponse?) -> Unit)? = null

  /**
   * Holds the last loaded product; the title effect in getFragmentContent stores it.
   */
  private var response: B2BUucdShopProductResponse? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    // Each lifecycle override wraps its super call in a matching start and stop trace call, so the
    // trace covers only the base class work.
    startOnCreateTrace()
    super.onCreate(savedInstanceState)
    stopOnCreateTrace()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    startOnCreateViewTrace(savedInstanceState)
    val view = super.onCreateView(inflater, container, savedInstanceState)
    stopOnCreateViewTrace()
    return view
  }

  override fun onPause() {
    super.onPause()
    (activity as MDBaseUpsellActivity).isResumed = false
  }

  override fun onResume() {
    startOnResumeTrace()
    super.onResume()
    stopOnResumeTrace()
  }

  override fun onStart() {
    startOnStartTrace()
    super.onStart()
    stopOnStartTrace()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    startOnViewCreatedTrace(savedInstanceState)
    super.onViewCreated(view, savedInstanceState)
    stopOnViewCreatedTrace()
  }

  override fun release() {
    contentProvider = null
  }

  override fun isToolbarEnabled(): Boolean = true

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        UcdTrackingUtils.ampTrackDesignerQtyViewed()

        // When arguments exist, all three fields are replaced, so a missing key sets its field to
        // null even if the host had set it before.
        arguments?.apply {
            itemId = getString("arg_item_id")
            productTypeId = getString("arg_product_type_id")
            designId = getString("arg_design_id")
        }

        return ComposeView(requireContext()).apply {
            setContent {
                val viewModel: MdUucdPdpInfoViewModel = viewModel<MdUucdPdpInfoViewModel>()

                val uiState by viewModel.uiState

                // Load the selected product type, showing progress while it loads
                LaunchedEffect(Unit) {
                    // A null product type skips both the non-cancelable progress and the load.
                    val selectedProductTypeId = productTypeId
                    if (selectedProductTypeId != null) {
                        showProgress(
                            message = getString(R.string.TXT_LOADING),
                            cancelable = false
                        )
                        viewModel.loadProductData(selectedProductTypeId, designId)
                    }
                }

                // Apply the loaded product's title to the editor
                LaunchedEffect(uiState.response) {
                    // The effect is keyed on the response, so it runs again when a new product
                    // arrives. It reads the state's current value, and a missing pager title sets
                    // an empty title.
                    viewModel.uiState.value.response?.let {
                        response = it
                        setEditorTitle(it.pagerTitleName ?: "")
                    }
                }

                // The sizes; the progress goes once the size preview has drawn, and the add button
                // hands the choice to whatever contentProvider the host has set by then.
                MDSelectSizeScreen(viewModel, designId, LocalConfiguration.current, onClose = { hideProgress() },
                    onAddToCart = { attrId, valueId, typeId, product -> contentProvider?.invoke(attrId, valueId, typeId, product) })
            }

        }
    }

    companion object {
    }
}

@Composable
fun MDSelectSizeScreen(
    viewModel: MdUucdPdpInfoViewModel,
    designId: String?,
    configuration: Configuration,
    onProductLoaded: ((B2BUucdShopProductResponse?) -> Unit)? = {},
    onClose: (() -> Unit)? = null,
    onAddToCart: ((String?, String?, String?, B2BUucdShopProductResponse?) -> Unit)?
) {
    val uiState = viewModel.uiState.value
    val response = uiState.response
    LaunchedEffect(response) {
        if (response != null) {
            onProductLoaded?.invoke(response)
        }
    }

    // Case-insensitive match on "size"; a null caption_key never matches, and only the first
    // matching attribute is used.
    val sizeAttribute = response?.productAttributes?.find {
        it.caption_key?.lowercase()?.equals("size") == true
    }
    val productAttributeId = sizeAttribute?.attrId
    val initialOptionValue = sizeAttribute?.values?.firstOrNull()?.valueId
    val productTypeId = response?.productTypeId

    // remember keeps its first value, which is null while the product is still loading. The effect
    // below copies in the first size's valueId once it is known, for example changing null to the
    // first value's ID after loading. Any later change of that ID also overwrites the user's
    // choice.
    val selectedOptionValue = remember { mutableStateOf<String?>(initialOptionValue) }
    // The flag starts valid, and resetAfterDelay sets it back to true 800 ms after it is called.
    val isSelectSizeValid = remember { mutableStateOf<Boolean>(true) }
    val mainScope = rememberCoroutineScope()

    // 初始化或更新 State，确保与外部 response 同步
    LaunchedEffect(initialOptionValue) {
        selectedOptionValue.value = initialOptionValue
    }

    // A null entry in values still yields an OptionItem with every field null, and a product with
    // no size attribute gives an empty list.
    val products: List<OptionItem> = sizeAttribute?.values?.map { option ->
        OptionItem(
            caption = option?.caption,
            key = option?.valueId,
            value = option?.value,
            price = option?.priceDiffDesc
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
        ).invoke()
    }
}

/**
 * Builds a SelectSize preview on the given scope and publishes it through the state, so
 * composables reading wrappingPaperPreview recompose with it. A null onRenderCompleted is wrapped,
 * so render completion then does nothing.
 */
fun openSizePreview(
    context: Context,
    scope: CoroutineScope,
    onRenderCompleted: (() -> Unit)?,
    wrappingPaperPreview: MutableState<WrappingPaperPreview?>
) {
    val preview: WrappingPaperPreview = WrappingPaperPreview(
        context = context,
        type = WrappingPaperType.SelectSize,
        coroutineScope = scope
    )
    preview.onRenderCompleted = { onRenderCompleted?.invoke() }
    wrappingPaperPreview.value = preview
}

fun notifyTrue(
    onClearSelected: (Boolean) -> Unit
) {
    // Always passes true to the callback.
    onClearSelected(true)
}

suspend fun resetAfterDelay(
    isSelectSizeValid: MutableState<Boolean>
) {
    // If the calling scope is cancelled during the delay, delay throws and the flag keeps its
    // current value.
    delay(800L)
    isSelectSizeValid.value = true
}
