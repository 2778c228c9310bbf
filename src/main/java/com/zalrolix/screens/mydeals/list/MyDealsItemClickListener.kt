/*
 * Handles a tap on a My Deals list row. It resolves the product at the tapped position and, if
 * needed, starts fetching that product's A/B experiment result. It then reports the click with the
 * upsell manager's product type, records the chosen sub-item for two product types and passes the
 * product to the activity's onProductClicked.
 */
package com.zalrolix.screens.mydeals.list

import android.text.TextUtils
import android.view.View
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import io.reactivex.rxjava3.internal.operators.observable.ObservablePublish
import io.reactivex.rxjava3.internal.util.ConnectConsumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins

class MyDealsItemClickListener(private val activity: MyDealsListActivity) : MyDealsListActivity.OnItemClickListener {
    override fun onItemClick(position: Int, view: View) {
        val owner = activity
        // A negative position only clears the adapter's click guard and opens nothing.
        if (position < 0) {
            owner.adapter!!.isItemClicked = false
            return
        }
        // Each non-negative position must map directly to an MDProductInfo in items; any other
        // element type, or an index out of range, throws.
        val info = owner.items!![position] as MDProductFactory.MDProductInfo
        if (!TextUtils.isEmpty(info.experimentName)) {
            val param = hashMapOf<String, Any>()
            param["experiment_name"] = info.experimentName!!
            // Start fetching the A/B test result of this experiment if none is known yet
            if (FPABTestRepository.getABTestModel(info.experimentName) == null) {
                // The request is wrapped in a published observable and connected at once, so it
                // runs now instead of waiting for a subscriber. SwitchingCallback receives each
                // result as it arrives, and the connected observable is stored in pendingABResult
                // under the experiment name.
                val singleResult = ApiClient.getService(FPApiStores::class.java).getSingleAB(param).doOnNext(SwitchingCallback(info, 12))
                val publish = RxJavaPlugins.onAssembly(ObservablePublish(singleResult))
                publish.connect(ConnectConsumer())
                FPABTestRepository.pendingABResult[info.experimentName] = publish
            }
        }
        MDUpsellManager.getInstance()
        MyDealStatusManager.doClickMyDealsListItem(MDUpsellManager.getProductType())
        if (MD_UPSELL_TYPE.PCMD_PRODUCTS == info.upsellType) {
            // For PCMD and UCDMD products, the row view's tag holds an index into the first
            // category's items; for example, tag "2" selects categories[0].items[2]. When there is
            // no tag, selectedItem is left unchanged.
            if (view.tag != null) {
                info.selectedItem = info.categories!![0].items!![StringUtil.stringToInt(view.tag.toString())]
            }
        }
        if (MD_UPSELL_TYPE.UCDMD_PRODUCTS == info.upsellType) {
            if (view.tag != null) {
                info.selectedItem = info.categories!![0].items!![StringUtil.stringToInt(view.tag.toString())]
            }
        }
        owner.onProductClicked(info)
    }
}
