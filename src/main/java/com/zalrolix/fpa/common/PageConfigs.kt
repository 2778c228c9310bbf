/*
 * Maps fragment classes to the PageConfig that FPABaseFragment finds by its exact runtime class,
 * so a subclass of a listed fragment gets no entry unless it overrides getPageConfig. Each action
 * receives whatever the page passes to navigateToNextPage and branches on its type: product items
 * open details, photos open the editor, item ids go to size selection or upgrades, and several
 * option pages go on to the cart. The details page casts its params to DesignerPageConfig and
 * throws on any other type, while search and upgrades ignore params of the wrong type. Only the
 * hanging options and cart pages set a title.
 */
package com.zalrolix.fpa.common

import android.content.Intent
import android.os.Bundle
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.pages.activity.DesignerPageConfig
import com.zalrolix.fpa.pages.activity.EditPhotoActivity
import com.zalrolix.fpa.pages.activity.PDPPageConfig
import com.zalrolix.fpa.pages.activity.SearchActivity
import com.zalrolix.fpa.pages.activity.SearchPageConfig
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpa.pages.activity.UpgradesActivity
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig
import com.zalrolix.fpa.pages.fragment.CategoryFragment
import com.zalrolix.fpa.pages.fragment.DesignerFragment
import com.zalrolix.fpa.pages.fragment.EditPhotoFragment
import com.zalrolix.fpa.pages.fragment.FloatingFrameFragment
import com.zalrolix.fpa.pages.fragment.FrameOptionsFragment
import com.zalrolix.fpa.pages.fragment.HangingOptionsFragment
import com.zalrolix.fpa.pages.fragment.PDPFragment
import com.zalrolix.fpa.pages.fragment.SearchFragment
import com.zalrolix.fpa.pages.fragment.SelectSizeFragment
import com.zalrolix.fpa.pages.fragment.ShoppingCartFragment
import com.zalrolix.fpa.pages.fragment.UpgradesFragment
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.repository.UCDTemplateRepository

object PageConfigs {

    // 预配置的页面References
    // Each page's next step, with the params that page hands to navigateToNextPage.
    val pageConfigs = mapOf<Class<*>, PageConfig>(
        CategoryFragment::class.java to PageConfig { params ->
            // A product opens its details (shown only when the section displays them); a search
            // config opens the search page with it.
            when (params) {
                is ProductItem -> FPAManager.gotoPDP(requireActivity(), params.toPDPPageConfig().copy(isShowPDP = params.available))
                is SearchPageConfig -> FPABaseActivity.start(requireActivity(), SearchActivity::class.java, params)
            }
        },
        FloatingFrameFragment::class.java to PageConfig {
            // Ignores the params and goes to the cart; the frame options, size and hanging option
            // pages do the same.
            ShoppingCartActivity.start(requireActivity())
        },
        FrameOptionsFragment::class.java to PageConfig {
            ShoppingCartActivity.start(requireActivity())
        },
        PDPFragment::class.java to PageConfig { params ->
            FPAManager.goToDesigner(requireActivity(), params as DesignerPageConfig)
        },
        DesignerFragment::class.java to PageConfig { params ->
            // A photo opens the photo editor; an item id goes on to size selection for small
            // sizes, otherwise to the upgrades page.
            if (params is PhotoObject) {
                // The photo goes under "photoObject" rather than the "bundle_params" key that
                // FPABaseActivity.start uses.
                val activity = requireActivity()
                activity.startActivity(Intent(activity, EditPhotoActivity::class.java).putExtras(Bundle().apply {
                    putParcelable("photoObject", params)
                }))
            } else if (params is String) {
                // A missing configuration counts as not small. Example: with a small-size
                // configuration and params "abc", SelectSize navigates for "abc"; otherwise
                // UpgradesActivity starts with UpgradesPageConfig("abc", false).
                if (UCDTemplateRepository.getConfigurations()?.isSmallSize() == true) {
                    UpgradeNextPage.SelectSize(requireActivity(), params).navigate()
                } else {
                    UpgradesActivity.start(requireActivity(), UpgradesPageConfig(params, false))
                }
            }
        },
        SearchFragment::class.java to PageConfig { params ->
            (params as? ProductItem)?.let { FPAManager.gotoPDP(requireActivity(), it.toPDPPageConfig()) }
        },
        EditPhotoFragment::class.java to PageConfig { },
        UpgradesFragment::class.java to PageConfig { params ->
            (params as? UpgradeNextPage)?.navigate()
        },
        SelectSizeFragment::class.java to PageConfig {
            ShoppingCartActivity.start(requireActivity())
        },
        HangingOptionsFragment::class.java to PageConfig(
            title = "Hanging Options",
        ) {
            ShoppingCartActivity.start(requireActivity())
        },
        ShoppingCartFragment::class.java to PageConfig(
            title = "Shopping Cart page 13",
        ) {
            requireActivity()
        }
    )

    /**
     * Maps a catalog item to details-page params; only the "fpa-pet-portraits" slug marks a pet
     * portrait, and the display text becomes the section key.
     */
    private fun ProductItem.toPDPPageConfig() = PDPPageConfig(
        designId = id,
        productType = productType,
        designSiteId = siteId,
        thirdPartyId = thirdPartyId,
        thirdPartySource = thirdPartySource,
        isPetPortrait = slug == "fpa-pet-portraits",
        sectionKey = displayText,
    )

    /**
     * Builds the arguments bundle whose "itemId" entry FPABaseFragment.getItemId reads.
     */
    fun createItemBundle(itemId: String): Bundle {
        return Bundle().apply {
            putString("itemId", itemId)
        }
    }
}
