/*
 * Requests a price for the current cart and turns a response's "upsellings_page" object into a
 * sorted PrintsUpsellResponse. processPayment shows a processing dialog and then calls getPrice.
 * getPrice routes the API result through PrintsUpsellPriceCallBack to one of two
 * PrintsUpsellResponseHandler instances. handleUpsell produces the response type that
 * PrintsUpsellActivity reads from its intent.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.app.Activity

import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellItem
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellResponse
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import com.zalrolix.utils.LoadingHandler
import com.google.gson.Gson
import org.json.JSONObject

/**
 * use for upsell dynamic product
 */
object PrintsUpsellUtil {

    // for upsell
    var paymentCallback: (() -> Unit)? = null
    var processing = false

    @JvmStatic fun processPayment(
        activity: Activity,
        onNext: () -> Unit
    ) {
        // The given activity is used unless the last activity exists and is still alive; in that
        // case the dialog and handlers use that one instead.
        var targetActivity: Activity = activity
        // unify, use the highest possible activity
        val highestActivity = BaseActivity.getLastPossibleActivity()
        if (highestActivity != null) {
            if (BaseActivityExt.isActivityAlive(highestActivity)) {
                targetActivity = highestActivity
            }
        }
        LoadingHandler.showLoadingDialog(
            "",
            ResourceUtil.getStringById(R.string.TXT_PAYMENT_PROCESSING),
            false,
            targetActivity
        );
        // Both handlers share the target activity and onNext. The one built with 0 fills the
        // success slot and the one built with 1 fills the failure slot.
        getPrice(
            PrintsUpsellResponseHandler(targetActivity, onNext, 0),
            PrintsUpsellResponseHandler(targetActivity, onNext, 1)
        )
    }

    fun getPrice(
        onSuccess: (JSONObject?) -> Unit,
        onFailed: (JSONObject?) -> Unit
    ) {
        // The request sends the cart exported as a normal-print upsell, along with the account
        // email.
        JallaTorAPI.getsInstance().getPrice(
            MyDealsSDKManager.allParamsValid(),
            Account.getEmail(),
            Cart.getInstance().exportCart(MD_UPSELL_TYPE.NORMAL_PRINT, null).data,
            true,
            PrintsUpsellPriceCallBack(onSuccess, onFailed)
        )
    }

    fun handleUpsell(response: JSONObject?): PrintsUpsellResponse {
        val upSellObj: JSONObject = response
            .takeIf { it?.optJSONObject("upsellings_page") != null } ?: return PrintsUpsellResponse()
        val upSellItems = mutableListOf<PrintsUpsellItem>()
        // Each entry is read into an item and its key becomes the item's upgrade key. A missing
        // "order" becomes 0; entries that are not objects are skipped.
        upSellObj.optJSONObject("upsellings_page")?.forEach { key, item ->
            if (item is JSONObject) {
                upSellItems.add(Gson().fromJson(item.toString(), PrintsUpsellItem::class.java).apply { upgradeKey = key })
            }
        }
        // org.json's optString gives an empty string when the banner key is absent, and
        // PrintsUpsellActivity skips an empty banner. sortedBy is stable, so items with equal
        // order keep the order in which forEach met them.
        return PrintsUpsellResponse(
            bannerInfo = upSellObj.optString("banners_on_upsell_page"),
            upsellings = upSellItems.sortedBy { it.order }
        )
    }
}
