/*
 * Runs self-service actions on placed orders. SelfServiceUtilKt starts a reorder by building the
 * request map and handing four follow-up actions to the response observer. SelfServiceUtil changes
 * an order's address, cancels it or reprints it. Each action shows a progress dialog in the shared
 * progressDialog field, dismissing any earlier one first, then posts a request with the session
 * key and order ID and opens a confirmation screen on success. Failures go through
 * processErrorMessage, which maps the server error code and the action type (1 reprint, 2 cancel,
 * 3 change address, as these methods pass) to an alert, a live-chat sheet or a return home.
 */
package com.alnoro.jallator.tools

import androidx.camera.core.impl.utils.ReorderUpsellCallback
import androidx.compose.foundation.text.selection.ReorderCartRestoreCallback
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiInterface
import com.zalrolix.common.add
import com.zalrolix.myorders.orderdetail.reorder.ReorderViewModel
import com.zalrolix.myorders.orderdetail.reorder.ReorderViewModelStartReorder1
import com.zalrolix.order.Item
import com.zalrolix.order.Order
import com.zalrolix.repository.MyDealsRepository
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.jallator.shippingaddress.AddressCallback
import com.jallator.shippingaddress.PrisonVerifyCallback
import com.jallator.shippingaddress.data.LimitData
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.AddressBookHelper
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.home.WebViewActivity
import com.alnoro.jallator.workflow.pages.orderconfirm.SelfServiceOrderConfirmActivity
import com.alnoro.jallator.workflow.pages.orderconfirm.SelfServiceReprintOrderConfirmActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.FeedbackEmailParams
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.utils.GreetingParam
import com.zalrolix.utils.GreetingProblem
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.util.Locale
import java.util.Objects

object SelfServiceUtilKt {
    /**
     * Does nothing for a null order. Otherwise it shows loading and enqueues the reorder call,
     * whose observer receives the cart, photo, address and upsell actions built here.
     */
    fun startReorder(
        activity: MyOrderDetailActivity,
        viewModel: ReorderViewModel,
        order: Order?,
        item: Item,
        needLogin: Boolean,
        isPCS: Boolean
    ) {
        // The order is checked first, and the four actions are built only for a non-null order.
        if (order == null) {
            return
        }
        val updateCart = ReorderCartRestoreCallback(item, needLogin, isPCS, 1)
        val updatePhoto = CartPhotoAssignAction(activity, order, needLogin, isPCS)
        // Passed as a function reference that takes an address id.
        val assignAddress = this::updateAddress
        val gotoUpsell = ReorderUpsellCallback(activity, 27)
        // Only items with a realCartItemId store a preview path: the thumbnail, else the cover,
        // else an empty string.
        if (!item.realCartItemId.isNullOrEmpty()) {
            var previewPath = item.thumbnail;
            if (previewPath == null || previewPath.isEmpty()) {
                previewPath = item.cover;
                if (previewPath == null || previewPath.isEmpty()) {
                    previewPath = "";
                }
            }
            PersistData.instance().putString("mydealsPreviewPath", previewPath);
        }
        val realCartItemId = item.realCartItemId;
        // Every request carries orderID and cartVersion. Items with a realCartItemId also add the
        // cart item id, product type, upsell type JSON and calendar id; myDealsRepository must be
        // non-null for that.
        val reorderMap =
            mutableMapOf("orderID" to order.orderId, "cartVersion" to "4.0")
        if (!realCartItemId.isNullOrEmpty()) {
            val myDealsRepository = MyDealsRepository.getInstance()
            reorderMap.add("realCartItemId", realCartItemId)
                .add("productTypeId", item.productTypeId.toString())
                .add("upsellType", myDealsRepository!!.getUpsellTypeJsonObject().toString())
                .add("calendarId", item.calendarId);
        }
        // Loading is shown before the call is enqueued; the observer gets the activity and the
        // view model along with the actions.
        viewModel.showLoading(activity, isPCS)
        val reorderAPIObserver =
            ReorderViewModelStartReorder1(
                activity,
                viewModel,
                updateCart,
                item,
                order,
                realCartItemId,
                updatePhoto,
                assignAddress,
                gotoUpsell
            )
        ApiClient.getService(ApiInterface::class.java).reorder(reorderMap).enqueue(reorderAPIObserver)
    }

    /**
     * Skipped entirely for send-to-friend carts. The id is recorded as the outside address even
     * when no address matches it, and the cart then receives a null address.
     */
    fun updateAddress(id: String) {
        if (Cart.getInstance().isSendToFriend) return
        val shippingAddress: ShippingAddress? =
            ShippingAddressManager.getAddressById(id)
        AddressBookHelper.setOutsideAddressId(id)
        Cart.getInstance().updateShippingAddress(shippingAddress)
    }
}


class SelfServiceUtil {

    /**
     * Shared by all actions. Each action dismisses the previous dialog before showing its own, and
     * dismissProgressDialog clears the field.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * 记录当前所操作的订单
     */
    var order: Order? = null
    var json: JSONObject? = null
    /** The reordered order's meta data, sent back with the cart's order. */
    var metaData: JSONObject? = null

    /**
     * Opens the address editor for addressId. The request then sends the id of the address the
     * editor returns, which shadows this parameter inside the callback.
     */
    fun changeOrderAddress(activity: BaseActivity, orderId: String, addressId: String) {

        ShippingAddressManager.getInstance().editAddress(activity, addressId, object : AddressCallback {
            override fun onAddressGot(shippingAddress: ShippingAddress?) {
                ShippingAddressManager.finishActivity(activity)
                // The editor must hand back a non-null address here.
                val addressId = shippingAddress!!.id
                val title = ""
                val msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
                dismissProgressDialog()
                try {
                    // A failed show is ignored and progressDialog stays null, so later dismissals
                    // do nothing.
                    progressDialog = ProgressDialog.show(activity, title, msg, false, true)
                } catch (e: Exception) {

                }
                val callBack = object : JallaTorAPI.APICallBack() {
                    override fun handleError(response: JSONObject?) {
                        dismissProgressDialog()
                        // Errors go through the shared instance with action type 3.
                        instance.processErrorMessage(activity, response, orderId, 3, null)
                    }

                    override fun handleSuccess(response: JSONObject?) {
                        // Upsell and my-deals state are reset before the result is checked, so a
                        // failed result resets them too.
                        UpsellManager.getInstance().resetToNormalFrom()
                        MyDealsSDKManager.resetMyDeals(true)
                        dismissProgressDialog()
                        // A null response ends silently; a false result shows the error dialog.
                        if (response == null || !response.optBoolean("result")) {
                            if (response != null) {
                                instance.processErrorMessage(activity, response, orderId, 3, null)
                            }
                            return
                        }
                        AddressBookHelper.setOutsideAddressId(addressId)
                        val summary = CartSummary()
                        CartSummary.selfServiceConvertResponseToOrderInfo(response, summary)
                        // The confirmation screen receives the raw response, the summary, the new
                        // address id and the "changeAddress" tag.
                        SelfServiceOrderConfirmActivity.actionStart(activity, response.toString(), summary, addressId, "changeAddress")
                    }
                }

                val urlName = Preference.urlSelfServiceChangeOrderAddress()
                val urlQuery = JallaTorAPI.getMethodNameQueryMap(urlName)
                val paramMap: HashMap<String, String> = HashMap()
                JallaTorAPI.addSessionKeyIfHave(paramMap)
                paramMap["orderID"] = orderId
                paramMap["addressID"] = addressId
                JallaTorAPI.postRequest2(urlQuery, paramMap, callBack)
            }

            override fun onAddressSelectCancelled(shippingAddress: ShippingAddress?) {

            }

            override fun getPrisonVerifyCallback(): PrisonVerifyCallback? {
                return null
            }
        })
    }


    /**
     * Exceptions from dismiss are only logged. The field is cleared either way, so repeated calls
     * do nothing.
     */
    fun dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog!!.dismiss()
            } catch (e: Exception) {
                LoggerUtil.logException(e)
            }
            progressDialog = null
        }
    }


    /**
     * reason and a non-empty msg go to the server. message is not sent; it is passed as the reason
     * to processErrorMessage, where getGreetingParam reads "refund" or "return" from it.
     */
    fun cancelOrder(activity: BaseActivity, orderId: String, reason: String, msg: String?, message: String?) {

        val title = Localize.getString(R.string.TXT_CANCEL_ORDER)
        val progressMessage = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
        dismissProgressDialog()
        try {
            progressDialog = ProgressDialog.show(activity, title, progressMessage, false, true)
        } catch (e: Exception) {

        }
        val callBack: JallaTorAPI.APICallBack = object : JallaTorAPI.APICallBack() {
            override fun handleError(response: JSONObject?) {
                dismissProgressDialog()
                processErrorMessage(activity, response, orderId, 2, message)
                Log.d(TAG, "cancel order onFailed: $response")
            }

            override fun handleSuccess(response: JSONObject?) {
                dismissProgressDialog()
                if (response != null && response.optBoolean("result")) {
                    if (activity == null)
                        return
                    val summary = CartSummary()
                    // orderInfo is optional; a parse failure is logged and the summary stays as
                    // constructed.
                    if (response.opt("orderInfo") != null) {
                        try {
                            CartSummary.convertResponseToOrderInfo(response.getJSONObject("orderInfo"), summary)
                        } catch (e: JSONException) {
                            LoggerUtil.logException("exception", e)
                        }
                    }
                    // The cancel confirmation has no address id.
                    SelfServiceOrderConfirmActivity.actionStart(activity, response.toString(), summary, null, "cancel")
                } else {
                    // A null response also lands here, and processErrorMessage only logs it.
                    processErrorMessage(activity, response, orderId, 2, message)
                }
            }
        }


        val urlName = Preference.urlCancelOrder()
        val urlQuery = JallaTorAPI.getMethodNameQueryMap(urlName)
        val paramMap: HashMap<String, String> = HashMap()
        JallaTorAPI.addSessionKeyIfHave(paramMap)
        paramMap["orderID"] = orderId
        paramMap["reason"] = reason
        if (!TextUtils.isEmpty(msg)) {
            paramMap["msg"] = msg!!
        }
        JallaTorAPI.postRequest2(urlQuery, paramMap, callBack)
    }

    /**
     * Sends the reprint request for the given option ids to addressId, then opens the reprint
     * confirmation with per-option delivery data.
     */
    fun reprintOrder(activity: BaseActivity, orderId: String, optionIds: Array<out String?>?, addressId: String?) {
        val msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
        dismissProgressDialog()
        try {
            progressDialog = ProgressDialog.show(activity, "", msg, false, true)
        } catch (e: Exception) {

        }
        val optionIdList: ArrayList<String?> = ArrayList()
        // Copies the array into a list, null entries included; a null array gives an empty list.
        optionIds?.let { optionIdList.addAll(it) }

        // 请求时去除订单号中的 FP 前缀
        val actualOrderId = orderId.replace("FP", "")
        val callBack: JallaTorAPI.APICallBack = object : JallaTorAPI.APICallBack() {
            override fun handleError(response: JSONObject?) {
                dismissProgressDialog()
                instance.processErrorMessage(activity, response, orderId, 1, null)
            }

            override fun handleSuccess(response: JSONObject?) {
                // As in changeOrderAddress, these resets happen before the result is checked.
                UpsellManager.getInstance().resetToNormalFrom()
                MyDealsSDKManager.resetMyDeals(true)
                dismissProgressDialog()
                Log.d(TAG, "onSuccess: $response")
                if (response == null || !response.optBoolean("result")) {
                    if (response != null) {
                        instance.processErrorMessage(activity, response, orderId, 1, null)
                    }
                    return
                }
                // Only a successful result lowers the remaining reprint count and records the
                // outside address.
                Account.decreaseRemainReprintCount()
                AddressBookHelper.setOutsideAddressId(addressId)
                // Shadows the orderId parameter with the server's order_id, or null when it is
                // absent.
                val orderId = response.optString("order_id", null)
                val optionId: MutableList<String> = ArrayList()
                val deliverdate: MutableList<String> = ArrayList()
                val deliverdate_s: MutableList<String> = ArrayList()
                // Builds three parallel lists from "list", one entry per element at the same
                // index, with "" for an absent field. A JSON error keeps whatever was added before
                // it.
                if (response.opt("list") != null) {
                    try {
                        val list = response.getJSONArray("list")
                        if (list != null) {
                            for (i in 0 until list.length()) {
                                val item = list.getJSONObject(i)
                                val optionId_item = item.optString("option_id", "")
                                val deliverdate_item = item.optString("delivered", "")
                                val deliverdate_s_item = item.optString("delivered_s", "")
                                optionId.add(i, optionId_item)
                                deliverdate.add(i, deliverdate_item)
                                deliverdate_s.add(i, deliverdate_s_item)
                            }
                        }
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception", e)
                    }
                }
                // -1 means there is no shipping_time object. When the object exists, an absent min
                // or max reads as 0.
                val shipping_time = response.optJSONObject("shipping_time")
                var minDate = -1
                var maxDate = -1
                if (shipping_time != null) {
                    minDate = shipping_time.optInt("min")
                    maxDate = shipping_time.optInt("max")
                }
                val orderComplateMessage = response.optString("order_complete_message")
                val shippingMethod = response.optString("shippingMethod", "")
                val reprintOrderConfirm = Intent(activity, SelfServiceReprintOrderConfirmActivity::class.java)
                reprintOrderConfirm.putExtra("orderid", orderId)
                reprintOrderConfirm.putExtra("addressId", addressId)
                // These casts hold because the lists were created as ArrayList.
                reprintOrderConfirm.putExtra("optionIds", optionId as ArrayList<String?>)
                reprintOrderConfirm.putExtra("deliverdates", deliverdate as ArrayList<String?>)
                reprintOrderConfirm.putExtra("deliverdates_s", deliverdate_s as ArrayList<String?>)
                reprintOrderConfirm.putExtra("shippingMethod", shippingMethod)
                reprintOrderConfirm.putExtra("minDate", minDate)
                reprintOrderConfirm.putExtra("maxDate", maxDate)
                if (!TextUtils.isEmpty(orderComplateMessage)) {
                    reprintOrderConfirm.putExtra("orderComplateMessage", orderComplateMessage)
                }
                // Attached only when the order field of this instance was set before reprintOrder
                // was called.
                if (order != null) {
                    reprintOrderConfirm.putExtra("selected_order", order!!.json)
                }
                reprintOrderConfirm.addCategory(Intent.CATEGORY_DEFAULT)
                activity.startActivity(reprintOrderConfirm)
                activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
            }
        }

        val urlName = Preference.urlSelfServiceReprint()
        val urlQuery = JallaTorAPI.getMethodNameQueryMap(urlName)
        val paramMap: HashMap<String, String> = HashMap()
        JallaTorAPI.addSessionKeyIfHave(paramMap)
        paramMap["orderID"] = actualOrderId
        // addressId must be non-null here; !! throws otherwise.
        paramMap["addressID"] = addressId!!
        paramMap["source"] = "reprint"
        // An exception while building or enqueueing the call is only logged, and no callback runs.
        try {
            val call: Call<JSONObject>? = JallaTorAPI.getService().postRequest_withOptionIDs(urlQuery, paramMap, optionIdList)
            call?.enqueue(callBack)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Code 20 defaults to going home. Code 19 defaults to support for cancel (2), to neither for 1
     * or 3, and to home otherwise. Code 21 shows a fixed localized dialog whose message depends on
     * the action type. Code 17 shows the server's title and message, not cancelable, with support.
     * Code 22 opens live chat with the ShipAddress greeting. Any other code, including an absent
     * "error" read as 0, shows a cancelable dialog with both defaults false. Only the paths
     * through showErrorDialog let server flags override these defaults.
     */
    fun processErrorMessage(activity: BaseActivity?, errorJson: JSONObject?, orderId: String, actionType: Int, reason: String?) {
        // A null errorJson is only logged.
        if (errorJson != null) {
            if (activity == null) {
                Log.e(TAG, "processErrorMessage: activity = null")
                return
            }
            if (errorJson.optInt("error") == 20) {
                showErrorDialog(activity, false, errorJson, orderId, false, true, actionType, reason)
            } else if (errorJson.optInt("error") == 19) {
                if (actionType == 2) {
                    showErrorDialog(activity, false, errorJson, orderId, true, false, actionType, reason)
                } else if (actionType == 3 || actionType == 1) {
                    showErrorDialog(activity, false, errorJson, orderId, false, false, actionType, reason)
                } else {
                    showErrorDialog(activity, false, errorJson, orderId, false, true, actionType, reason)
                }
            } else if (errorJson.optInt("error") == 21) {
                val allowChangeTitle = Localize.getString(R.string.DLG_TITLE_UNABLE_TO_CHANGE)
                val allowChangeMess = if (actionType == 2) {
                    Localize.getString(R.string.DLG_MSG_UNABLE_TO_CHANGE_CANCELORDER)
                } else if (actionType == 3) {
                    Localize.getString(R.string.DLG_MSG_UNABLE_TO_CHANGE_CHANGEADDRESS)
                } else {
                    Localize.getString(R.string.DLG_MSG_UNABLE_TO_CHANGE_EDITBOOK)
                }
                showAlertDialog(activity, allowChangeTitle, allowChangeMess, true, errorJson, orderId, false, false, actionType, reason)
            } else if (errorJson.optInt("error") == 17) {
                val title = errorJson.optString("title")
                val message = errorJson.optString("message")
                showAlertDialog(activity, title, message, false, errorJson, orderId, true, false, actionType, reason)
            } else if (errorJson.optInt("error") == 22) {
                showOrderProblemChat(activity, orderId, GreetingParam(orderId, GreetingProblem.ShipAddress))
            } else {
                showErrorDialog(activity, true, errorJson, orderId, false, false, actionType, reason)
            }
        } else {
            Log.e(TAG, "processErrorMessage: error json = null")
        }
    }

    /**
     * On OK, needBackHome wins over needSupport. A null activity is only logged.
     */
    fun showAlertDialog(activity: BaseActivity?, title: String?, message: String?,
                        cancelable: Boolean, json: JSONObject, orderId: String, needSupport: Boolean, needBackHome: Boolean, actionType: Int, reason: String?) {
        var mess = message
        if (activity == null) {
            Log.e(TAG, "showAlertDialog--->activity = null")
            return
        }
        // With the "SelfServiceErrorCodeOption" preference on, the code is prefixed, or -100 when
        // absent: error 19 with message "Too late" shows "[Error 19] Too late".
        val showErrorCode = PersistData.instance().prefs.getBoolean("SelfServiceErrorCodeOption", false)
        if (showErrorCode) {
            val errorCode = json.optInt("error", -100)
            mess = String.format(Locale.getDefault(), "[Error %d] %s", errorCode, mess)
        }
        // An empty or null title falls back to the localized warning title.
        val thet = if (TextUtils.isEmpty(title)) Localize.getString(R.string.DLG_TITLE_WARNING) else title
        try {
            AlertDialog.Builder(activity)
                    .setTitle(thet)
                    .setMessage(mess)
                    .setPositiveButton(R.string.TXT_OK, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                            if (needBackHome) {
                                SelfServiceUtil.returnToStart(activity)
                            } else {
                                if (needSupport) {
                                    var greetingParam: GreetingParam
                                    // The support greeting depends on the action: cancel (2) uses
                                    // the reason through getGreetingParam, reprint (1) uses
                                    // OrderNotReceived, and anything else uses ShipAddress.
                                    greetingParam = if (actionType == 2) {
                                        getGreetingParam(orderId, reason)
                                    } else if (actionType == 1) {
                                        GreetingParam(orderId, GreetingProblem.OrderNotReceived)
                                    } else {
                                        GreetingParam(orderId, GreetingProblem.ShipAddress)
                                    }
                                    showOrderProblemChat(activity, orderId, greetingParam)
                                }
                            }
                        }
                    })
                    .setCancelable(cancelable)
                    .create().show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * 展示错误弹窗
     *
     * @param needSupportDefault ( 默认可为 true )这次请求原始的需求，当发生降级时（接口没有返回 isNeedEmailForm 字段
     * 或字段返回有误），还会以这个参数为依据
     * @param needBackHomeDefault ( 默认可为 false ) 这次请求原始的需求，当发生降级时（接口没有返回 isNeedBackHome 字段
     * 或字段返回有误），还会以这个参数为依据
     * @param errorJson 错误信息的json
     */
    fun showErrorDialog(activity: BaseActivity, cancelable: Boolean, errorJson: JSONObject, orderId: String, needSupportDefault: Boolean, needBackHomeDefault: Boolean, actionType: Int, reason: String?) {
        // optBoolean falls back to the default when the key is absent or not boolean-like; a
        // "true"/"false" string is also accepted.
        val needBackHome = errorJson.optBoolean("is_need_back_home", needBackHomeDefault)
        val needSupport = errorJson.optBoolean("is_need_email_form", needSupportDefault)
        showAlertDialog(activity, errorJson.optString("title"), errorJson.optString("message"), cancelable,
                errorJson, orderId, needSupport, needBackHome, actionType, reason)
    }

    interface IPreviewCallBack

    @Retention(AnnotationRetention.SOURCE)
    annotation class ReprintSource

    companion object {
        private const val TAG = "SelfServiceUtil"

        /**
         * Single shared instance; the callbacks of changeOrderAddress and reprintOrder route their
         * errors through it.
         */
        @JvmField
        val instance = SelfServiceUtil()

        @JvmStatic
        fun getInstance(): SelfServiceUtil = instance

        /**
         * 打开在线客服界面
         */
        @JvmStatic
        fun showOrderProblemChat(activity: BaseActivity, orderId: String, greetingParam: GreetingParam) {
            // Fields are set on the chat params object obtained from the activity, which then goes
            // to the help sheet with a high-priority feedback email tied to orderId and asking for
            // a screenshot.
            val chatParams = activity.chatParams
            chatParams.isPopupFromLiveHelp = false
            chatParams.greetingParam = greetingParam

            val param = FeedbackEmailParams()
            param.priority = "High"
            param.subject = "Order Problem"
            param.isFromSelfservice = true
            param.currentOrderId = orderId
            param.needScreenShot = true

            // 选择了 wismo 时，tag 设为 WISMO
            if (greetingParam.greetingProblem === GreetingProblem.Wismo) {
                param.tag = "wismo".uppercase(Locale.getDefault())
            }
            chatParams.feedbackEmailParams = param
            LiveChatManager.showHelpBottomSheet(activity, chatParams)
        }

        /**
         * 返回[StartActivity]主页
         */
        @JvmStatic
        fun returnToStart(activity: Activity) {
            // CLEAR_TOP removes activities above an existing StartActivity, and JUMP_TO_PAGE 0 is
            // passed to it.
            val returnIntent = Intent(activity, StartActivity::class.java)
            returnIntent.addCategory(Intent.CATEGORY_DEFAULT)
            returnIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            returnIntent.putExtra("JUMP_TO_PAGE", 0)
            activity.startActivity(returnIntent)
            activity.overrideTransitionOpen(R.anim.fade_in, R.anim.fade_out)

            // The caller is finished unless it is StartActivity itself, which is the screen just
            // brought forward.
            if (activity !is StartActivity) {
                activity.finish()
            }
        }

        /**
         * 返回[StartActivity]主页，并清空购物车。
         */
        @JvmStatic
        fun resetCartAndGoHome(activity: Activity) {
            val app = activity.application as PurpleRainApp
            // The cart is cleared and the last resolved model dropped before navigating home.
            app.clearCart(PurpleRainApp.CLEARCARTTYPE.BacktoHome_ResetUpsell)

            McUtils.lastResolvedModel = null
            returnToStart(activity)
        }

        /**
         * @param type cancel、refund、return ，默认为 cancel
         */
        @JvmStatic
        fun getGreetingParam(orderId: String?, type: String?): GreetingParam {
            // Objects.equals accepts a null type, which falls through to CancelOrder. orderId must
            // be non-null.
            return if (Objects.equals(type, "refund")) {
                GreetingParam(orderId!!, GreetingProblem.RefundOrder)
            } else if (Objects.equals(type, "return")) {
                GreetingParam(orderId!!, GreetingProblem.ReturnOrder)
            } else {
                GreetingParam(orderId!!, GreetingProblem.CancelOrder)
            }
        }

        @JvmStatic
        fun openTrackShipment(activity: Activity, orderId: String?, trackingId: String?) {
            val trackShipmentURL = Preference.getTrackShipmentUrl(orderId, trackingId)
            // Opens the tracking URL in WebViewActivity with a localized title; the extras set the
            // action bar and closing behaviour.
            val openWeb = Intent(activity, WebViewActivity::class.java)
            openWeb.addCategory(Intent.CATEGORY_DEFAULT)
            val data = Bundle().apply {
                putString("WebData", trackShipmentURL)
                putString("Title", Localize.getString(R.string.TXT_TRACK_SHIPMENT))
                putBoolean("DoneActionBar", false)
                putBoolean("NeedCloseWebActivity", true)
            }
            openWeb.putExtras(data)
            activity.startActivity(openWeb)
            activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
        }

        @JvmStatic
        fun canCancelOrder(order: Order?, item: Item?): Boolean {
            // Item state 9 blocks cancelling before the order is checked. If every item is in an
            // allowed state the result is true, including an order with no items, since all is
            // true for an empty list; otherwise the order's showCancelButton decides.
            if (item != null && item.state == 9) return false
            if (order == null) return false
            return if (order.items.all { it.state in Constants.FP_STATUS_ALLOW_CANCEL }) {
                true
            } else {
                order.showCancelButton
            }
        }


        @JvmStatic
        fun showCannotCancelDialog(activity: BaseActivity?, orderId: String, orderAction: String?) {
            if (activity == null) {
                Log.e(TAG, "showCannotCancelDialog: context == null")
                return
            }
            // OK opens live chat with the greeting for orderAction, which is cancel when null or
            // unrecognized; No thanks only dismisses.
            AlertDialog.Builder(activity).apply {
                setTitle(R.string.TXT_ARE_YOU_SURE)
                setMessage(R.string.DLG_MSG_CANCEL_MIXED_ORDER)
                setPositiveButton(R.string.TXT_OK) { medialog: DialogInterface, which: Int ->
                    medialog.dismiss()
                    val greetingParam = getGreetingParam(orderId, orderAction)
                    showOrderProblemChat(activity, orderId, greetingParam)
                }
                setNegativeButton(R.string.TXT_NO_THANKS) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                setCancelable(true)
                create().show()
            }
        }

        @JvmStatic
        fun showCannotReprintDialog(activity: Activity?, title: String?, message: String?) {
            if (activity == null) {
                Log.e(TAG, "showCannotReprintDialog: context == null")
                return
            }
            // Nothing is shown for an empty message.
            if (TextUtils.isEmpty(message)) {
                return
            }

            AlertDialog.Builder(activity).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.TXT_OK) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    }
                    .create().show()
        }

        /**
         * 判断当前这笔订单是否能够进行 Reprint
         */
        @JvmStatic
        fun canReprintOrder(order: Order, totalItem: Item?, navigationFrom: Int, outsideAddress: String?): Boolean {
            // In the US locale the outside address must be in the US unless international shipping
            // is enabled. An unknown address passes, and non-US locales always pass. Example: US
            // locale, address country "ca", international disabled gives false.
            val isUSRegion: Boolean
            if (Localize.isUS()) {
                val tempAddress = AddressBookHelper.getAddressById(outsideAddress)
                isUSRegion = if (tempAddress != null) {
                    "US".equals(tempAddress.country, ignoreCase = true) || LimitData.isInternationalEnable()
                } else {
                    true
                }
            } else {
                isUSRegion = true
            }

            // navigationFrom 13 always fails, and 5 skips the realCartItemId check, so totalItem
            // may be null only when navigationFrom is 5. Example: navigationFrom 5,
            // showReorderButton true and a passing region give true.
            return navigationFrom != 13 && (isUSRegion) &&
                    order.showReorderButton && (5 == navigationFrom || !TextUtils.isEmpty(totalItem!!.realCartItemId))
        }
    }
}
