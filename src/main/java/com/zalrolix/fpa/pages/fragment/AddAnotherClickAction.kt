/*
 * Handles the two taps on the add-another poster screen, with the branch chosen by the type given
 * at construction. Type 0 logs the poster click and opens the category screen, seeded from the
 * page config's deeplink data. Any other type logs the no-thanks click, opens the shopping cart
 * when the config reports an address, and then closes the hosting activity. The fragment's page
 * config is read on each invoke, not when the action is built.
 */
package com.zalrolix.fpa.pages.fragment

import android.content.Intent
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.pages.activity.CategoryActivity
import com.zalrolix.fpa.pages.activity.CategoryPageConfig

/**
 * Implements Function0 so that one instance can be passed straight in as an onClick callback; type
 * picks the branch on every call.
 */
internal class AddAnotherClickAction(
    private val fragment: AddAnotherFragment,
    private val type: Int
) : Function0<Unit> {

    override fun invoke() {
        when (type) {
            0 -> {
                // The event is logged first and navigation follows; showAll is always false from
                // this entry point.
                TrackRepository.trackEventWithCallback("another_poster_po_click", null)
                // The category is null when there is no deeplink data. FLAG_ACTIVITY_CLEAR_TOP
                // clears the activities above the category screen.
                FPABaseActivity.start(
                    fragment.requireActivity(),
                    CategoryActivity::class.java,
                    CategoryPageConfig(
                        category = fragment.pageConfig?.data?.deeplinkData
                            ?.let { deeplinkData ->
                                SectionCategory(
                                    categoryCode = deeplinkData.categoryCode,
                                    categoryCodeType = deeplinkData.categoryCodeType,
                                    productTypeId = deeplinkData.productTypeId,
                                    sectionCategoryId = deeplinkData.sectionCategoryId,
                                    sectionProductId = deeplinkData.sectionProductId,
                                    isDisplayFilter = deeplinkData.isDisplayFilter,
                                    isDisplaySearch = deeplinkData.isDisplaySearch,
                                    isDisplayPills = deeplinkData.isDisplayPills,
                                    isDisplayPdp = deeplinkData.isDisplayPdp,
                                    sectionKey = deeplinkData.sectionKey,
                                    sectionTitle = deeplinkData.sectionTitle
                                )
                            },
                        showAll = false
                    ),
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }

            else -> {
                TrackRepository.trackEventWithCallback("another_poster_po_no_thanks_click", null)
                // Only an explicit true opens the cart; a null config or a null or false
                // hasAddress skips it.
                if (fragment.pageConfig?.hasAddress == true) {
                    FPAManager.startShoppingCart(fragment.requireActivity())
                } else {
                    fragment.requireActivity()
                }
                // The activity finishes in every non-zero branch, after any cart start has been
                // requested, so the user leaves this screen either way.
                fragment.requireActivity().finish()
            }
        }
    }
}
