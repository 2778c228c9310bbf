/*
 * Routes the user's upsell choice through three paths: see more, no thanks and add to cart. The
 * first two report the choice and call the fragment's mergeCallback straight away. Add to cart
 * shows a progress message, then gets the gift bag list in a way that depends on the current
 * itemListState. Every add-to-cart path ends in UpsellingResponseHandler kind 1, which hides the
 * progress and passes the items to mergeCallback. This works through the fragment's shared state:
 * product, productId, designId, itemListState and mergeCallback.
 */
package com.zalrolix.ucd.fragment.carousel

import com.zalrolix.fpie.R
import com.zalrolix.ucd.utils.UcdTrackingUtils

/**
 * Handles the upsell choice of the upselling screen (whose content is MDUpsellingFragment's
 * getFragmentContent), with p1 as the attribute map (or null) and p2 as the see-more flag.
 */
class MDUpsellingLambda(
    private val fragment: MDUpsellingFragment,
    private val kind: Int
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Upsell choice: selected attributes (null for "no thanks") and whether more designs were requested
        else -> {
            // A null p2 makes the Boolean cast throw.
            val attrColorList = p1 as Map<String, Int>?
            val isSeeMore = p2 as Boolean
            fragment.run {
                // See more takes priority, so any attribute map passed with it is ignored.
                if (isSeeMore) {
                    UcdTrackingUtils.ampTrackDesignerUpsellClicked("see_more_design")
                    mergeCallback?.invoke(null, true, product)
                } else {
                    if (attrColorList == null) {
                        UcdTrackingUtils.ampTrackDesignerUpsellClicked("no_thanks")
                        mergeCallback?.invoke(null, false, product)
                        // This leaves only the run block, so the lambda still returns Unit.
                        return@run
                    } else {
                        UcdTrackingUtils.ampTrackDesignerUpsellClicked("add_to_cart")
                    }
                    val text = getString(R.string.TXT_LOADING)
                    // Progress is shown before the state check. The Loading, Error and NotStarted
                    // branches show it again with the same text.
                    showProgress(message = text, cancelable = false)
                    // The wrapper sends every result to the handler's gift bag path, which hides
                    // the progress and calls mergeCallback.
                    val responsePdpInfo: (List<GiftBagItem>?) -> Unit = { UpsellingResponseHandler(fragment, 1)(it) }
                    when (itemListState.value) {
                        is ItemListState.Loading -> {
                            showProgress(message = text, cancelable = false)
                            waitForItemListAndMerge(attrColorList, responsePdpInfo)
                        }

                        is ItemListState.Success -> {
                            // With the list already loaded, the merge starts at once and shows no
                            // further progress.
                            performMergeTemplate(attrColorList, responsePdpInfo)
                        }

                        is ItemListState.Error -> {
                            showProgress(message = text, cancelable = false)
                            retryLoadGiftBag(attrColorList, responsePdpInfo)
                        }

                        is ItemListState.NotStarted -> {
                            showProgress(message = text, cancelable = false)
                            val productId = productId
                            // If either id is missing, the progress is hidden and an empty list is
                            // passed on, so mergeCallback is still called.
                            if (productId.isNullOrEmpty()) {
                                hideProgress()
                                responsePdpInfo.invoke(emptyList())
                                return@run
                            }
                            val designId = designId
                            if (designId.isNullOrEmpty()) {
                                hideProgress()
                                responsePdpInfo.invoke(emptyList())
                                return@run
                            }
                            // The count is the number of values of the product's size attribute,
                            // for example 3 for three sizes, or 0 when there is no product or no
                            // size attribute.
                            getMoreGiftBag(
                                product?.productAttributes?.find { it.caption_key == "size" }?.values?.size ?: 0,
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
