/*
 * Loads a series product detail for the size chosen in a shared flow view model, shows it through
 * live data, tracks the user's pick in a keyed tree and submits that pick by fetching a template.
 * The public initData launches on the main scope, runs the blocking fetch on IO, parses on Main
 * and then auto-selects the child whose categoryId matches the flow's list id. selectItem updates
 * the tree and the submit flag, and submit uses the selected leaf's sku to fetch a template, whose
 * consumer records the selected product. flowViewModel must be assigned before initData, and impl
 * is only set by a successful load, so selectItem and updateSubmitEnabled need that load first.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.utils.BackendException
import com.zalrolix.utils.checkCrucialData
import com.zalrolix.views.getBannerByUrl

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

import org.json.JSONObject

class SeriesPcuDetailViewModel : ViewModel() {

    /**
     * Must be assigned before initData; its templateSizes and selectedSkuSize drive what is loaded
     * and which child is selected.
     */
    lateinit var flowViewModel: SeriesPcuViewModel

    val detailModel = SeriesPcuDetailModel()
    // request
    val pageState = MutableLiveData<PageState>(PageState.Loading)
    // display
    val pageData = PageData()

    // the item parsed from the detail response
    var selectedItem: SeriesPcuCategoryItem? = null

    /**
     * Child picked by the user or by auto-selection; selectItem compares categoryIds against it,
     * and getTemplate and updateSubmitEnabled read its leafId.
     */
    val selectedItemLive = MutableLiveData<SeriesPcuCategoryItem>()

    val itemMapLive = MutableLiveData<MutableMap<String, SeriesPcuCategoryItem>>(mutableMapOf())

    val optionMode = OptionMode.TREE

    /**
     * List id of the last finished load; initData returns at once when the flow's id still equals
     * it and the page is not in Error.
     */
    var loadedListId: String = ""

    // whether the template is cloned when submitting
    var pendingReload: Boolean = false

    /**
     * With reload false the previous selection, item map and submit flag are kept; only the reload
     * path clears them.
     */
    fun initData(reload: Boolean = true) {
        viewModelScope.launch(exceptionHandler) {
            val listId = flowViewModel.templateSizes.value
            // data already loaded
            if (listId == loadedListId && pageState.value !is PageState.Error) {
                return@launch
            }

            if (reload) {
                selectedItemLive.value = null
                itemMapLive.value?.clear()
                pageData.dataValid.value = false
            }

            // detail of the same size already parsed, only reselect the group
            if (selectedItem != null &&
                selectedItem!!.description == flowViewModel.selectedSkuSize.value &&
                pageState.value !is PageState.Error
            ) {
                // The parsed item's description holds the size it was fetched for, so the same
                // size skips the network and only reselects the matching child.
                autoSelectInGroupByListId(listId)
                loadedListId = listId!!
                return@launch
            }

            pageState.value = PageState.Loading

            try {
                // Adding Dispatchers.IO to this scope keeps the blocking repository call off the
                // main thread; parsing switches back to Main inside.
                initData(this + Dispatchers.IO)
                autoSelectInGroupByListId(listId)
                loadedListId = listId!!
                // Complete is set only after the selection and loadedListId are updated; any
                // failure leaves Error, which forces the next initData to fetch again.
                pageState.value = PageState.Complete
            } catch (e: Exception) {
                pageState.value = PageState.Error(e)
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    /**
     * Replaced on each successful load; selectItem reads its tree and updateSubmitEnabled reads
     * its viewModel.
     */
    lateinit var impl: TreeImpl
    /**
     * Throws BackendException with the server message when "result" is false or missing; the
     * caller turns that into PageState.Error.
     */
    private suspend fun initData(scope: CoroutineScope) = withContext(scope.coroutineContext) {
        val size = flowViewModel.selectedSkuSize.value!!
        val o = MyDealsRepository.getInstance()!!.getSeriesProductDetailO(size).blockingFirst() as JSONObject
        if (!o.optBoolean("result")) throw BackendException(o.optString("message"))

        setLiveBanner(o)

        impl = when (optionMode) {
            OptionMode.TREE -> TreeImpl(this@SeriesPcuDetailViewModel)
            else -> TreeImpl(this@SeriesPcuDetailViewModel)
        }

        // parsePageData runs on Main, so selectedItem is set before autoSelectInGroupByListId
        // reads it in the caller.
        withContext(Dispatchers.Main) {
            parsePageData(o)
        }
        o
    }


    /**
     * Live data here are written with postValue; only selectedItem is assigned directly.
     */
    private fun parsePageData(o: JSONObject) {
        val item = SeriesPcuModel.fromJson(o)
        item.description = flowViewModel.selectedSkuSize.value
        selectedItem = item

        pageData.pcuDes.postValue(item.categoryName)
        pageData.price.postValue(SeriesPcuPrice(o.optString("price", null), o.optString("original_price", null), o.optString("discount_desc", null)))
        pageData.productInfo.postValue(item.parentKey)

        // sample thumbnails
        val samples = ArrayList<SeriesPcuDetailSampleItem>()
        // A missing "thumbnails" array leaves the samples list empty.
        val array = o.optJSONArray("thumbnails")
        if (array != null) {
            for (i in 0 until array.length()) {
                val url = array.optJSONObject(i).optString("url")
                samples.add(SeriesPcuDetailSampleItem(url))
            }
        }

        pageData.samples.postValue(samples)

        pageData.options.postValue(arrayListOf(item))

    }

    /**
     * A missing or unreadable banner is only logged, so it never fails the page load.
     */
    private fun setLiveBanner(o: JSONObject) {
        try {
            val data = getBannerByUrl(o.optString("banner_detail"))!!
            pageData.banner.postValue(data)
        } catch (e: Exception) {
            LoggerUtil.logException("Exception:", e)
        }
    }

    /**
     * Example: listId "42" matching the child at position 3 calls selectItem(3, child); a null id,
     * no parsed item or no match does nothing.
     */
    private fun autoSelectInGroupByListId(listId: String?) {
        listId ?: return
        val b = selectedItem ?: return
        b.children.find { it.categoryId == listId }?.let {
            selectItem(b.children.indexOf(it), it)
        }
    }

    /**
     * Goes Start, then Complete with a template id or Error.
     */
    val submitState = MutableLiveData<RequestState>()

    fun submit() {
        viewModelScope.launch {

            // Also refreshes dataValid, so no request starts without a leaf id.
            if (!updateSubmitEnabled()) {
                return@launch
            }

            try {
                submitState.value = RequestState.Start

                // getTemplate blocks on the template request, so it runs on IO.
                withContext(Dispatchers.IO) {
                    getTemplate()
                }

                val products = DynamicPCUManager.instance.selectedProducts()
                // When no product was selected the state stays at Start.
                if (products.size > 0) {
                    // use the first selected product: its template opens in the designer
                    submitState.value = RequestState.Complete((products[0] as MDProductFactory.MDSKUInfo).templateId)
                }

            } catch (e: Exception) {
                submitState.value = RequestState.Error(e)
            }
        }

    }

    /**
     * Runs inside doOnNext on the IO thread. When cloneTemplate is true, the design item gets an
     * extra copy.
     */
    inner class GetTemplateJson(private val cloneTemplate: Boolean) : Consumer<JSONObject> {

        override fun accept(t: JSONObject) {
            // The template response's sku, on the current template and the pcu's configuration,
            // is the selected product, whose sku the design takes; with cloneTemplate its design item gets an extra copy.
            val skuInfo = MDProductFactory.MDSKUInfo().apply {
                sku = t.optString("sku")
                // Falls back to the first known template id when no current id is set.
                templateId = DynamicPCUManager.instance.currentTemplateId ?: DynamicPCUManager.instance.templateIds.firstOrNull()
                configuration = (checkCrucialData(MDUpsellManager.instance.currentProduct) as MDProductFactory.MDProductInfo).pcuName
                rawJson = t
            }
            if (cloneTemplate) {
                val items = DynamicItemManager.getInstance()
                items.addItem(items.getOrCreateItem(skuInfo.templateId).copy())
            }
            DynamicPCUManager.instance.addSelectedProduct(skuInfo)
            DynamicPCUManager.instance.selectSku(skuInfo.sku)
        }
    }

    /**
     * Nothing is fetched without a selected child; pendingReload is read once here and handed to
     * the consumer.
     */
    private fun getTemplate() {
        val item = selectedItemLive.value ?: return
        val cloneTemplate = pendingReload


        val skuInfo = MDProductFactory.MDSKUInfo().apply {
            sku = item.leafId
            configuration = (checkCrucialData(MDUpsellManager.instance.currentProduct) as MDProductFactory.MDProductInfo).pcuName
        }

        // doOnNext runs the consumer on the emitted template before blockingFirst returns it.
        DynamicTemplateManager.getAndParseTemplate(DynamicPCUManager.instance.getCurrentPcu(), skuInfo)
            .doOnNext(GetTemplateJson(cloneTemplate))
            .blockingFirst()
    }

    /**
     * Example: keys [A, B, C] and a picked item titled B store it under B, then drop C from the
     * map and keys, leaving [A, B]; a new title D is appended and nothing is trimmed.
     */
    fun selectItem(index: Int, item: SeriesPcuCategoryItem) {
        // Choosing the same categoryId again returns early, keeping the tree unchanged.
        if (item.categoryId == selectedItemLive.value?.categoryId) {
            return
        }

        selectedItemLive.value = item

        val tree = impl.tree

        val nodeName = item.title
        val keys = tree.keys
        val map = tree.backingMap
        if (!keys.contains(nodeName)) {
            keys.add(nodeName)
        }

        // update map
        map[nodeName] = item

        // remove items after the "nodeName"
        item.title.let {
            var index = keys.indexOf(it)
            if (index >= 0 && index < keys.size - 1) {
                index += 1
                for (i in index until keys.size) {
                    map.remove(keys[i])
                }
                keys.subList(index, keys.size).clear()
            }
        }

        item.deselectAll()

        updateSubmitEnabled()
    }

    /**
     * Attached only to initData's launch; catches throwables escaping its try, such as a missing
     * list id or impl, and marks the page as Error.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        pageState.value = PageState.Error(throwable)
    }

    /**
     * Valid when the selected child's leafId is non-null and non-empty; reading through impl needs
     * a finished load.
     */
    fun updateSubmitEnabled(): Boolean {
        val valid = impl.viewModel.selectedItemLive.value?.leafId.notNullOrEmpty()
        pageData.dataValid.value = valid
        return valid
    }
}
