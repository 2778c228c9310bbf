/*
 * Turns a product detail screen into its consumer variant. It picks the quantity input widget from
 * tier pricing and platform, and adds a multi-page mode for ordering several different designs.
 * When the fragment arguments carry a design count above one, onViewCreated switches the shared
 * design view model to multi-page, starts on page one and turns the quantity layout on. Observers
 * registered in onCreate redraw an "item a of b" label whenever the page, page count or option
 * changes. Lifecycle overrides wrap each parent call in start and stop trace calls.
 */
package com.zalrolix.ucd.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.event.UucdShopDataGotEvent
import com.zalrolix.ucd.exp.b2cCtaButtonClicked
import com.zalrolix.ucd.exp.b2cOptionChanged
import com.zalrolix.ucd.view.InputType
import com.zalrolix.ucd.view.MinusPlusInputType
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.ViewType
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import org.greenrobot.eventbus.EventBus

class B2CUucdPdpFragment : B2BUucdPdpFragment() {

    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCtaClicked() {
        b2cCtaButtonClicked()
    }

    override fun createViewType(): ViewType {
        return when {
            // Tier pricing is checked before the platform, so isTier == 1 yields InputType(7) even
            // when isSTA() is true.
            isShareEnabled() -> InputType(7)
            AppInfo.isSTA() -> InputType(false, false, true)
            else -> MinusPlusInputType()
        }
    }

    override fun isDifferentDesignEnabled(): Boolean {
        // A null shop product or any value other than 1 gives false.
        return model.shopProduct.value?.supportDifferentDesign == 1
    }

    override fun isShareEnabled(): Boolean {
        return model.shopProduct.value?.nextQuantityPriceInfo?.isTier == 1
    }

    override fun bindProductResponse(it: B2BUucdShopProductResponse) {
        // Only a non-null diffPerzMaxQty overwrites maxCount, so a response without it keeps the
        // earlier limit.
        val maxCount = it.nextQuantityPriceInfo?.diffPerzMaxQty
        maxCount?.let {
            pcDifferentDesignViewModel.maxCount = it
        }
        // In multi-page mode the parent binding runs only on page one; later pages only post
        // UucdShopDataGotEvent.
        if (pcDifferentDesignViewModel.hasMultiplePages()) {
            if (pcDifferentDesignViewModel.currentPage.value == 1) {
                super.bindProductResponse(it)
            } else {
                EventBus.getDefault().post(UucdShopDataGotEvent())
            }
        } else {
            super.bindProductResponse(it)
        }
        // Runs on every path; a null isFavorite shows the normal icon.
        favouriteIcon.setImageResource(
                if (it.isFavorite == true) R.drawable.ucd_favorite_selected else R.drawable.ucd_favorite_normal)
    }

    override fun onOptionChanged() {
        b2cOptionChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Quantity layout starts off here; onViewCreated turns it on only for multi-design orders.
        pcDifferentDesignViewModel.reset()
        uucdViewModel.setIsQuantityLayout(false)
        pcDifferentDesignViewModel.run {
            // All three observers use the fragment as lifecycle owner and funnel into the same
            // label update.
            currentPage.observe(this@B2CUucdPdpFragment) {
                updateItemIndex()
            }
            pageCount.observe(this@B2CUucdPdpFragment) {
                updateItemIndex()
            }
            optionIndex.observe(this@B2CUucdPdpFragment) {
                updateItemIndex()
            }
        }
        stopOnCreateTrace()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        val returnValue = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return returnValue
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
        // Bundle.getInt returns 0 for a missing key, so the default of 1 applies only when
        // arguments are null; both cases stay single-page.
        val differentDesignCount = arguments?.getInt("different_design_count") ?: 1
        if (differentDesignCount > 1) {
            pcDifferentDesignViewModel.multiPageEnabled = true
            pcDifferentDesignViewModel.setPageCount(differentDesignCount)
            pcDifferentDesignViewModel.run {
                setPageCount(differentDesignCount)
                getPageCount()
                // Setting page one triggers the currentPage observer, which redraws the label once
                // the fragment is started.
                currentPage.value = 1
            }
            updateCtaState()
            uucdViewModel.setIsQuantityLayout(true)
            // The quantity layout is refreshed only if an option is already selected.
            if (model.selectedOption.value != null) {
                quantityLayout.refreshForReason(RefreshReason.INIT)
            }
        }
        stopOnViewCreatedTrace()
    }

    fun updateItemIndex() {
        val pageCount = pcDifferentDesignViewModel.getPageCount()
        val itemIndex = pdpBinding.root.findViewById<TextView>(R.id.item_index)
        // With a page count of 3 and page 2 this shows "item 2 of 3". A count of 1 or less hides
        // the label. A null current page is shown as 1.
        if (pageCount <= 1) {
            itemIndex.visibility = View.GONE
            return
        }
        itemIndex.visibility = View.VISIBLE
        val currentPage = pcDifferentDesignViewModel.currentPage.value ?: 1
        itemIndex.text = ResHelper.getString(R.string.item_a_of_b, currentPage, pageCount)
    }
}
