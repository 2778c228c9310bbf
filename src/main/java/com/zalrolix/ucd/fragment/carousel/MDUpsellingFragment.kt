/*
 * Hosts a Compose upselling screen for a product and its design, and creates and saves gift bag
 * items for it. Arguments fill productId, designId and isPreviousDesign, and the screen starts the
 * product load once per product id. itemListState carries the item-creation progress to both the
 * screen and the merge step. retryLoadGiftBag runs a full round: getMoreGiftBag requests one item
 * per size value with retries and stores batchResponses on success. waitForItemListAndMerge then
 * polls itemListState until loading ends, and performMergeTemplate merges each requested size's
 * response into the current template, saves them one after another and calls back.
 */
package com.zalrolix.ucd.fragment.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalrolix.fpie.R
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MDUpsellingFragment : UCDBaseFragment() {

    //region fields
    var productId: String? = null
    var designId: String? = null
    var isPreviousDesign: Boolean = false
    var template: UCDTemplate? = null
    var configurations: UCDConfigurations? = null
    var product: B2BUucdShopProductResponse? = null
    /**
     * Compose state that the screen reads during composition and waitForItemListAndMerge polls;
     * getMoreGiftBag moves it to Loading and then to Success or Error.
     */
    val itemListState = mutableStateOf<ItemListState>(ItemListState.NotStarted)
    /**
     * Set only when a load returns every requested item; performMergeTemplate reads it by the
     * position of each size value, so its order must match the size attribute's values.
     */
    var batchResponses: List<CreateUCDTemplateResponse?>? = null
    var mergeCallback: ((List<GiftBagItem>?, Boolean, B2BUucdShopProductResponse?) -> Unit)? = null
    //endregion

    companion object

    /**
     * Sends a quantity of one, a null item id and empty strings for every other field, so only
     * productId, designId and isAddAnother from params reach the repository; a null result counts
     * as an item not created.
     */
    private suspend fun createUucdItemWithParams(params: CreateUucdItemParams): CreateUCDTemplateResponse? {
        return UCDTemplateRepository.createUucdItem(
            attrValueString = "",
            skuId = "",
            productId = params.productId,
            quantity = 1,
            relatedDesignId = "",
            designId = params.designId,
            optionId = "",
            variantId = "",
            categoryId = "",
            itemId = null,
            categorySource = "",
            isAddAnother = params.isAddAnother
        )
    }

    fun getMoreGiftBag(
        addQuantity: Int,
        productId: String,
        attrValueString: String
    ) {
        // Set synchronously before the coroutine starts, so a caller that polls right after this
        // call, as retryLoadGiftBag does, sees Loading rather than an earlier state.
        itemListState.value = ItemListState.Loading
        lifecycleScope.launch {
            try {
                val createParams = CreateUucdItemParams(
                    productId = productId,
                    designId = attrValueString,
                    isAddAnother = MDProductJsonManager.getCartSyncPending() || MDUcdUtil.isSaving
                )

                val allResponses = mutableListOf<CreateUCDTemplateResponse>()
                var retryCount = 0
                val MAX_RETRIES = 5

                // Stops once enough items are collected or after five batches that came up short.
                // Example: with addQuantity 3, a first batch gives 2 non-null responses and
                // retryCount becomes 1; after one second a batch of 1 is requested, and if it
                // succeeds the loop ends with 3.
                while (allResponses.size < addQuantity && retryCount < MAX_RETRIES) {
                    val remainingCount = addQuantity - allResponses.size

                    // Request all missing items in parallel, then collect them in order
                    val batchResults = (1..remainingCount).map {
                        async {
                            createUucdItemWithParams(createParams)
                        }
                    }.map { it.await() }

                    // Null responses are dropped, so they count as missing and are requested again
                    // in the next batch.
                    allResponses.addAll(batchResults.filterNotNull())

                    if (allResponses.size < addQuantity) {
                        retryCount++
                        delay(1000)
                    } else {
                        break
                    }
                }

                // Each batch asks only for the remaining count, so the list never exceeds
                // addQuantity and equality means the load completed; addQuantity 0 skips the loop
                // and succeeds with an empty list.
                if (allResponses.size == addQuantity) {
                    // SUCCESS: Exactly the expected number of items
                    batchResponses = allResponses
                    itemListState.value = ItemListState.Success(allResponses)
                    hideProgress()
                } else {
                    // FAILURE: Did not get enough items after all retries
                    itemListState.value =
                        ItemListState.Error("Failed to load all items after $MAX_RETRIES retries")
                    hideProgress()
                }

            } catch (e: Exception) {
                itemListState.value = ItemListState.Error("Error loading items: ${e.message}")
                hideProgress()
            }
        }
    }

    /**
     * Builds one gift bag entry and one pending save for each size value with a positive quantity,
     * then runs the saves in a coroutine and reports through onDismiss.
     */
    fun performMergeTemplate(giftBagByProductId: Map<String, Int>?, onDismiss: (List<GiftBagItem>?) -> Unit) {
        val resultGiftBag = mutableListOf<GiftBagItem>()
        val saveOperations = mutableListOf<suspend () -> Unit>()
        // Without a size attribute nothing is built, and onDismiss receives an empty list.
        val sizeAttribute = this.product?.productAttributes?.find { it.caption_key == "size" }
        // Process each gift bag entry and build save operations
        sizeAttribute?.values?.forEachIndexed { index, value ->
            val productId = value?.valueId ?: return@forEachIndexed
            // A size value with no entry in the map, or with a quantity of zero or less, is
            // skipped, but index still advances so it keeps pointing at the matching response.
            val addQuantity = giftBagByProductId?.get(productId) ?: 0

            if (addQuantity > 0) {
                val response = batchResponses?.get(index)
                val itemId = response?.itemId.orEmpty()
                // Designs are matched by attrId and valueId joined with an underscore; for
                // example, attrId 12 and valueId 34 give 12_34.
                val currentAttrValueString = "${value?.attrId}_${productId}"
                val currentDesign = this.product?.productDesigns?.find { it?.attrValueString == currentAttrValueString }

                resultGiftBag.add(GiftBagItem(addQuantity, itemId, currentDesign, null))

                // The merge runs now, while the list is built, and only the repository insert is
                // deferred into saveOperations; the current template and configurations are the
                // base, and the response's data is the new side.
                val mergedData = UCDTemplateRepository.mergeFullData(
                    current = UCDFullData(template, configurations),
                    new = UCDFullData(response?.ucdData, response?.ucdConfig),
                    productDesign = currentDesign
                )

                // Create suspend function for saving
                val saveOperation: suspend () -> Unit = {
                    UCDTemplateRepository.insertTemplateAndConfig(
                        itemId = "",
                        newFullData = mergedData
                    )
                }
                saveOperations.add(saveOperation)
            }
        }

        // Execute all saves sequentially
        lifecycleScope.launch {
            // resultGiftBag and saveOperations were appended together, so the first savedCount
            // gift bags are exactly those whose saves finished.
            var savedCount = 0
            try {
                // Saves run one after another in list order, and the first failure ends the loop
                // so later operations never run.
                for (operation in saveOperations) {
                    operation()
                    savedCount++
                }
            } catch (e: Exception) {
                // Save errors stop the remaining saves; the callback still runs
            }
            // Only the gift bags whose saves completed are passed.
            onDismiss(resultGiftBag.take(savedCount))
        }
    }

    fun retryLoadGiftBag(giftBagByProductId: Map<String, Int>?, onDismiss: (List<GiftBagItem>?) -> Unit) {
        // Retry loading all items
        val currentProductId = productId
        val currentDesignId = designId

        // Without both ids no item can be requested, so progress is cleared and onDismiss gets an
        // empty list at once.
        if (currentProductId.isNullOrEmpty() || currentDesignId.isNullOrEmpty()) {
            hideProgress()
            onDismiss(emptyList())
            return
        }

        // One item is requested per value of the size attribute.
        val totalAddQuantity = product?.productAttributes?.find { it.caption_key == "size" }?.values?.size ?: 0
        getMoreGiftBag(
            totalAddQuantity, currentProductId,
            currentDesignId
        )
        // Must follow getMoreGiftBag, which has already set Loading, so the poll waits for this
        // load and not for an earlier result.
        waitForItemListAndMerge(giftBagByProductId, onDismiss)
    }

    fun waitForItemListAndMerge(
        giftBagByProductId: Map<String, Int>?,
        onDismiss: (List<GiftBagItem>?) -> Unit
    ) {
        lifecycleScope.launch {
            // Wait for itemListState to be updated (poll with delay)
            while (itemListState.value is ItemListState.Loading) {
                delay(100)
            }

            when (itemListState.value) {
                is ItemListState.Success -> {
                    // Progress is cleared before merging, and the merge's saves then continue in
                    // their own coroutine.
                    hideProgress()
                    performMergeTemplate(giftBagByProductId, onDismiss)
                }
                else -> {
                    // The load already retried internally; an error ends the wait with an empty list.
                    hideProgress()
                    onDismiss(emptyList())
                }
            }
        }
    }

    /**
     * Trace calls bracket the superclass work of each lifecycle step so the trace covers just that
     * step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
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


    /**
     * The host activity must be MDBaseUpsellActivity, because the cast throws for any other host.
     */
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

    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Arguments are read each time the content is built; missing keys leave the ids null and
        // isPreviousDesign false, and a null productId makes the load effect do nothing.
        arguments?.apply {
            productId = getString("arg_product_id")
            designId = getString("arg_design_id")
            isPreviousDesign = getBoolean("arg_is_previous_design", false)
        }
        return ComposeView(requireContext()).apply {
            setContent {
                // Returns the same instance across recompositions as long as the view model store
                // owner stays the same.
                val viewModel = viewModel<MdUucdPdpInfoViewModel>()
                // Loads the product once per product id; the progress stays up until the gift bags
                // are requested or an id turns out missing.
                LaunchedEffect(productId) {
                    productId?.let {
                        showProgress(message = getString(R.string.TXT_LOADING), cancelable = false)
                        viewModel.loadProductData(it, designId)
                    }
                }
                // Reading itemListState.value here makes the screen recompose when the load state
                // changes; each callback builds a new handler with this fragment and a number
                // before invoking it.
                MDUpsellingScreen(
                    configurations, viewModel, itemListState.value,
                    { UpsellingResponseHandler(this@MDUpsellingFragment, 0)(it) }, { hideProgress() },
                    { sizes, isSeeMore -> MDUpsellingLambda(this@MDUpsellingFragment, 1)(sizes, isSeeMore) }
                )
            }
        }
    }

    /**
     * Holds the inputs for one create request; a single instance is shared by all requests of one
     * getMoreGiftBag call.
     */
    data class CreateUucdItemParams(
        val attrValueString: String = "",
        val skuId: String = "",
        val productId: String,
        val quantity: Int = 1,
        val relatedDesignId: String = "",
        val designId: String,
        val optionId: String = "",
        val variantId: String = "",
        val categoryId: String = "",
        val itemId: String? = null,
        val categorySource: String = "",
        val isAddAnother: Boolean?
    )
}
