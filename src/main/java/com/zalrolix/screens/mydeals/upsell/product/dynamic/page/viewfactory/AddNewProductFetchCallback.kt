/*
 * Opens the add-new-product upsell screen once a template fetch succeeds, and ignores fetch
 * errors. The upsell type is read from the shared Ref holder, not from the productInfo argument,
 * so the holder's element must be set before the callback fires. A DYNAMIC type opens
 * MDUpsellTemplateActivity and any other type, including null, opens MDUpsellActivity.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.content.Intent
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import kotlin.jvm.internal.Ref

class AddNewProductFetchCallback(
    private val productInfoRef: Ref.ObjectRef<MDProductFactory.MDProductInfo>,
    private val fragment: DynamicFragment
) : TemplateManager.FetchTemplateCallback {
    override fun onSuccess(
        firstSku: MDProductFactory.MDSKUInfo,
        productInfo: MDProductFactory.MDProductInfo
    ) {
        // The value comes from the Ref holder's element; the productInfo parameter passed to
        // onSuccess is not used for this choice.
        val upsellType: MD_UPSELL_TYPE? = productInfoRef.element.upsellType

        var detailIntent: Intent
        if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
            detailIntent = Intent(fragment.upsellActivity, MDUpsellTemplateActivity::class.java)
        } else {
            detailIntent = Intent(fragment.upsellActivity, MDUpsellActivity::class.java)
        }
        detailIntent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
        detailIntent.putExtra("INTENT_PARAM_ADD_NEW_PRODUCT", true)
        // This extra carries the SDK's current upsell type, not anything from firstSku or
        // productInfo.
        detailIntent.putExtra(
            "INTENT_PARAM_PRODUCT",
            MyDealsSDKManager.getCurrentUpsellType()
        )
        detailIntent.addCategory(Intent.CATEGORY_DEFAULT)
        // CLEAR_TOP makes an existing instance of the target activity in the task come forward,
        // and the activities above it are finished.
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // This requires the fragment to still have an upsell activity; a null value throws here.
        fragment.upsellActivity!!.startActivity(detailIntent)
    }

    override fun onError(
        firstSku: MDProductFactory.MDSKUInfo,
        productInfo: MDProductFactory.MDProductInfo,
        errorMsg: String
    ) { //Currently do nothing about template error.
    }
}
