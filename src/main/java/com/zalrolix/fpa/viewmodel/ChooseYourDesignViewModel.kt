/*
 * Loads navigation structures from the design-welcome request and publishes them through the base
 * view model's success or error handlers. It also sends a tapped section category to a category
 * page, a product detail page or item creation. On the first load only, when a section key was
 * supplied, it searches every structure's categories for that key. It opens the category activity
 * for the first match before reporting success. Either handler clears isInitialLoad, so later
 * reloads skip that jump.
 */
package com.zalrolix.fpa.viewmodel

import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.model.NavStructure
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.pages.activity.CategoryActivity
import com.zalrolix.fpa.pages.activity.CategoryPageConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseYourDesignViewModel(
    val initialSectionKey: String? = null
) : FPABaseViewModel<List<NavStructure>>() {
    /**
     * Assigned only inside the launched request, so reading it before the first successful load
     * throws.
     */
    lateinit var data: List<NavStructure>
    /**
     * Stays true until handleSuccess or handleError runs, which limits the automatic category jump
     * to the first completed load.
     */
    var isInitialLoad = true

    override fun onAfterRequest() {
        viewModelScope.launch {
            try {
                data = ApiClient.getService(
                    ApiClient.SourceType.FPA,
                    FPAApiStores::class.java
                ).designWelcome().run {
                    // A null success counts as failure just like false, and a missing navStructure
                    // also fails, both raising FPAApiException with the response message.
                    if (success != true || navStructure == null) {
                        throw FPAApiException(message)
                    }
                    navStructure
                }

                // On the first load, open the category whose section key was requested
                if (!initialSectionKey.isNullOrEmpty() && isInitialLoad) {
                    // Categories from all structures are merged in order; a structure with null
                    // categories adds nothing.
                    val listSectionCategory = data.flatMap { js ->
                        js.sectionCategories ?: emptyList()
                    }

                    // find takes the first category whose sectionKey equals the requested key; a
                    // null sectionKey never matches because the requested key is non-empty here.
                    listSectionCategory.find { item ->
                        (item.sectionKey.equals(initialSectionKey))
                    }?.let { targetIndex ->
                        FPABaseActivity.start(
                            BaseActivity.getLastPossibleActivity(),
                            CategoryActivity::class.java,
                            CategoryPageConfig(targetIndex, showAll = false),
                        )
                    }
                }

                withContext(Dispatchers.Main) {
                    handleSuccess(data)
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    handleError(e)
                }
            }
        }
    }

    override fun handleError(throwable: Throwable) {
        super.handleError(throwable)
        isInitialLoad = false
    }

    override fun handleSuccess(data: List<NavStructure>?) {
        super.handleSuccess(data)
        isInitialLoad = false
    }

    /**
     * Routing order: a non-empty categoryCode wins, then a non-empty sectionProductId, and
     * anything else goes to the product detail page. For example, an empty categoryCode, a product
     * id of "x" and isDisplayPdp false lead to createItem.
     */
    fun openSectionCategory(fragment: FPABaseFragment, sectionCategory: SectionCategory) {
        if (sectionCategory.categoryCode.isNullOrEmpty().not()) {
            FPABaseActivity.start(
                fragment.requireActivity(),
                CategoryActivity::class.java,
                CategoryPageConfig(sectionCategory, showAll = false),
            )
            return
        }

        if (sectionCategory.sectionProductId.isNullOrEmpty().not()) {
            if (sectionCategory.isDisplayPdp) {
                val toProductDetailPageParams = sectionCategory.toPDPPageConfig()
                FPAManager.gotoPDP(
                    fragment.requireActivity(),
                    toProductDetailPageParams
                )
            } else {
                val toCreateItemParams = sectionCategory.toCreateItemParams()
                createItem(fragment, toCreateItemParams)
            }

            return
        }

        // Reached when both categoryCode and sectionProductId are null or empty.
        val toProductDetailPageParams = sectionCategory.toPDPPageConfig()
        FPAManager.gotoPDP(
            fragment.requireActivity(),
            toProductDetailPageParams
        )
    }
}
