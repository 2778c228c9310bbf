package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrolix.fpie.R
import com.zalrolix.ucd.utils.UcdTrackingUtils
import com.pelvobex.lib.network.responses.product.ProductAttribute
import kotlinx.coroutines.CoroutineScope

/**
 * One class serves two roles chosen by kind. Kind 0 draws the screen content, with p1 as the
 * Composer. Any other kind handles the upsell choice, with p1 as the attribute map (or null) and
 * p2 as the see-more flag.
 */
class MDUpsellingLambda(
    private val fragment: MDUpsellingFragment,
    private val kind: Int
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Content of the upselling screen
        0 -> {
            val composer = p1 as Composer
            val viewModel = viewModel<MdUucdPdpInfoViewModel>()
            val invalid = composer.changedInstance(fragment) or composer.changedInstance(viewModel)
            // Each rememberedValue call reads the next remembered slot. These four remember blocks
            // must keep the same order on every composition.
            var effect = composer.rememberedValue()
            // The effect is reused across recompositions. It is rebuilt only when the fragment or
            // view model instance changes, or on first composition.
            if (invalid || effect == Composer.Empty) {
                effect = fragmentContentEffect(fragment, viewModel)
                composer.updateRememberedValue(effect)
            }

            // Keyed on productId, so the effect restarts whenever productId changes.
            LaunchedEffect(fragment.productId, effect as suspend CoroutineScope.() -> Unit, composer, 0)
            val configurations = fragment.configurations
            val itemListState = fragment.itemListState.value
            val invalid1 = composer.changedInstance(fragment)
            var rememberedValue = composer.rememberedValue()
            if (invalid1 || rememberedValue == Composer.Empty) {
                rememberedValue = UpsellingResponseHandler(fragment, 0)
                composer.updateRememberedValue(rememberedValue)
            }

            val responsePdpInfo = rememberedValue as Function1<Any?, Any?>
            val invalid2 = composer.changedInstance(fragment)
            var rememberedValue1 = composer.rememberedValue()
            if (invalid2 || rememberedValue1 == Composer.Empty) {
                rememberedValue1 = FragmentDeferredAction(fragment, 3)
                composer.updateRememberedValue(rememberedValue1)
            }

            val function0 = rememberedValue1 as Function0<Unit>
            val invalid3 = composer.changedInstance(fragment)
            var rememberedValue2 = composer.rememberedValue()
            if (invalid3 || rememberedValue2 == Composer.Empty) {
                // A kind-1 instance becomes the screen's choice callback. It is recreated only
                // when the fragment instance changes.
                rememberedValue2 = MDUpsellingLambda(fragment, 1)
                composer.updateRememberedValue(rememberedValue2)
            }

            MDUpsellingScreen(
                configurations,
                viewModel,
                itemListState,
                responsePdpInfo,
                function0,
                rememberedValue2 as Function2<Any?, Any?, Any?>,
                composer,
                0,
                0
            )
            Unit
        }
        // Upsell choice: selected attributes (null for "no thanks") and whether more designs were requested
        else -> {
            val attrColorList = p1 as Map<*, *>?
            val isSeeMore = p2 as Boolean
            fragment.run {
                // See-more takes precedence, and the attribute map is ignored in that case.
                if (isSeeMore) {
                    UcdTrackingUtils.ampTrackDesignerUpsellClicked("see_more_design")
                    mergeCallback?.invoke(null, true, product)
                } else {
                    if (attrColorList == null) {
                        UcdTrackingUtils.ampTrackDesignerUpsellClicked("no_thanks")
                        mergeCallback?.invoke(null, false, product)
                        // "No thanks" ends here, with no progress dialog and no gift bag request.
                        return@run
                    } else {
                        UcdTrackingUtils.ampTrackDesignerUpsellClicked("add_to_cart")
                    }
                    val text = getString(R.string.TXT_LOADING)
                    // The dialog is not cancelable, so it stays up until a response handler or an
                    // empty-id exit hides it.
                    showProgress(message = text, cancelable = false)
                    val responsePdpInfo = UpsellingResponseHandler(fragment, 1)
                    when (itemListState.value) {
                        is ItemListState.Loading -> {
                            showProgress(message = text, cancelable = false)
                            waitForItemListAndMerge(attrColorList, responsePdpInfo)
                        }

                        is ItemListState.Success -> {
                            performMergeTemplate(attrColorList, responsePdpInfo)
                        }

                        is ItemListState.Error -> {
                            showProgress(message = text, cancelable = false)
                            retryLoadGiftBag(attrColorList, responsePdpInfo)
                        }

                        is ItemListState.NotStarted -> {
                            showProgress(message = text, cancelable = false)
                            val productId = productId
                            // With no productId or no designId, the handler gets an empty list.
                            // mergeCallback then receives an empty gift bag.
                            if (productId.isNullOrEmpty()) {
                                hideProgress()
                                responsePdpInfo.invoke(listOf<ProductAttribute>())
                                return@run
                            }
                            val designId = designId
                            if (designId.isNullOrEmpty()) {
                                hideProgress()
                                responsePdpInfo.invoke(listOf<ProductAttribute>())
                                return@run
                            }
                            getMoreGiftBag(
                                product?.productAttributes?.firstOrNull()?.values?.size ?: 0,
                                productId,
                                designId
                            )
                            waitForItemListAndMerge(attrColorList, responsePdpInfo)
                        }
                    }
                }
            }
            Unit
        }
    }
}
