/*
 * Loads the series product list for the current upsell product and publishes it through the
 * pageState, listData and uiType LiveData. initData picks a ViewModelImpl strategy from the
 * product's ui field and fetches JSON on the IO dispatcher. The strategy then turns the parsed
 * models and the banner into MTEntity items. impl is only assigned inside initData, so anything
 * that uses impl needs initData to have run first; flowViewModel must be assigned from outside
 * before showCategory.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel
import com.zalrolix.utils.BackendException
import com.zalrolix.utils.checkCrucialData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SeriesPcuListViewModel : ViewModel() {
    lateinit var impl: ViewModelImpl
    private val model = SeriesPcuListModel()
    val pageState = MutableLiveData<PageState>()
    val listData = MutableLiveData<ArrayList<MTEntity>>()
    val uiType = MutableLiveData<String>()
    lateinit var flowViewModel: SeriesPcuViewModel

    /**
     * Catches failures thrown outside the try in initData, such as from getUiType or
     * initImplByType, and reports them as an Error page state.
     */
    private val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        pageState.value = PageState.Error(throwable)
    }

    /**
     * impl is set at once, but uiType uses postValue, so observers see the new type in a later
     * main-thread message.
     */
    private fun initImplByType(type: String) {
        when (type) {
            UI_TYPE_NETFLIX -> {
                impl = NetflixVMImpl()
                uiType.postValue(type)
            }

            UI_TYPE_CAROUSEL -> {
                impl = CarouselVMImpl(this)
                uiType.postValue(type)
            }

            UI_TYPE_2UP -> {
                impl = ListVMFlatImpl()
                uiType.postValue(type)
            }

            else -> {
                throw Exception("Unknown UIType")
            }
        }
    }

    companion object {
        const val UI_TYPE_NETFLIX = "netflix"
        const val UI_TYPE_CAROUSEL = "carousel"
        const val UI_TYPE_2UP = "2up"
    }

    /**
     * Maps the product's ui value to one of the three constants; any other value falls back to
     * netflix.
     */
    fun getUiType(json: JSONObject = JSONObject()): String {
        val productInfo = checkCrucialData(MDUpsellManager.instance.currentProduct)
        return when (productInfo.ui) {
            UI_TYPE_CAROUSEL -> UI_TYPE_CAROUSEL
            UI_TYPE_2UP -> UI_TYPE_2UP
            else -> UI_TYPE_NETFLIX
        }
    }

    /**
     * data.data must be a SeriesPcuCategoryItem or this throws ClassCastException.
     * flowViewModel must be assigned before this is called.
     */
    fun showCategory(data: MTEntity) {
        val categoryItem = data.data as SeriesPcuCategoryItem
        flowViewModel.selectedSkuSize.value = categoryItem.description
        flowViewModel.templateSizes.value = categoryItem.categoryId
        AmplitudeEventHelper.framesPDPViewed(
            categoryItem.parent?.categoryName,
            categoryItem.categoryName
        )
    }

    fun initData() {
        viewModelScope.launch(exceptionHandler) {
            pageState.value = PageState.Loading

            initImplByType(getUiType())

            try {
                // The repository calls block through blockingFirst, so they run on the IO
                // dispatcher to keep the main thread free.
                val items = withContext(Dispatchers.IO) {
                    loadListData()
                }
                listData.value = items
                pageState.value = PageState.Complete
            } catch (e: Exception) {
                pageState.value = PageState.Error(e)
            }
        }
    }

    private fun loadListData(): ArrayList<MTEntity> {
        // The ui type is read again here rather than passed in. Netflix uses the group endpoint,
        // while carousel and 2up use the flat product list.
        val json = when (getUiType()) {
            UI_TYPE_NETFLIX -> MyDealsRepository.getInstance()!!.getSeriesProductGroupListO("").blockingFirst() as JSONObject
            UI_TYPE_CAROUSEL, UI_TYPE_2UP -> MyDealsRepository.getInstance()!!.getSeriesProductListO("").blockingFirst() as JSONObject
            else -> throw Exception("Unknown UIType")
        }
        // A missing or false result field counts as failure and surfaces as a BackendException
        // carrying the message field.
        if (json.optBoolean("result").not()) {
            throw BackendException(json.optString("message"))
        }
        val banner = impl.getBanner(json)
        val list = ArrayList<Any>()
        val dataArray = json.optJSONArray("list")
        // A missing list array yields an empty list, which is still passed to createItems along
        // with the banner.
        dataArray?.let {
            for (i in 0 until it.length()) {
                val data = it.optJSONObject(i)
                list.add(SeriesPcuModel.fromJson(data))
            }
        }
        return impl.createItems(list, banner)
    }
}
