/*
 * Drives order cancellation through shared singleton state. requestCancel stores the order's JSON
 * and id, then opens either the item-selection screen or a confirm dialog. buildCancelItems
 * rebuilds the cancellable items from that stored JSON and links items that must be cancelled
 * together. getCancelMode and finalCancelOrder send the selected option ids to the cancel API: a
 * response without a mode goes to the listener manager as the final result, while a response with
 * a mode opens a snapshot dialog, a shipping-label dialog or the order-confirm screen. Most
 * completion paths reset orderJson and cancelItems, so requestCancel must run again before another
 * request.
 */
package com.zalrolix.cancelorder

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.alnoro.jallator.workflow.pages.cancelorder.CancelOrderListenerManager
import com.alnoro.jallator.workflow.pages.orderconfirm.SelfServiceOrderConfirmActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.account.DialogDismissListener
import com.zalrolix.cancelorder.dialog.ShippingLabelDialogFragment
import com.zalrolix.cancelorder.dialog.SnapshotDialogFragment
import com.zalrolix.cancelorder.request.CancelOrderApi
import com.zalrolix.fpie.R
import com.zalrolix.fplib.network.CommonAPICallBack
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.order.FPBaseOrder
import com.zalrolix.order.Order
import com.zalrolix.order.OrderStateType

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every caller shares these fields, so a second flow started before the first completes overwrites
 * orderId, orderJson and cancelItems that pending callbacks still read.
 */
object CancelOrderHelper {

    interface CancelListener {
    }

    /**
     * Raw order JSON saved by requestCancel and parsed by buildCancelItems. Once it is reset to
     * empty, that parse throws and buildCancelItems yields an empty list.
     */
    var orderJson: String? = ""

    @JvmField var orderId: String? = null
    /**
     * Option ids from these items are merged into each cancel request; when this is null, the
     * option-id parameter is sent as null.
     */
    var cancelItems: MutableList<CancelOrderItem>? = null
    var productCode: String? = null
    var locale: String? = null

    /**
     * Only one progress dialog is held at a time: showProgress dismisses any previous one before
     * creating a new one.
     */
    var progressDialog: ProgressDialog? = null

    var listenerManager: CancelOrderListenerManager? = null

    /**
     * Filled from the response's notice array whenever a mode-driven dialog or screen is chosen;
     * in finalCancelOrder this happens only when the returned mode differs from the requested one.
     */
    var noticeArray: JSONArray? = null

    /**
     * @param activity Activity
     * @param order Order to cancel
     */
    fun requestCancel(activity: Activity, order: Order) {
        // "PB" items count by their order state, all others by their cancel flag
        val canCancelProductCount = order.items?.count {
            if (it.source == "PB") {
                FPBaseOrder.stateFromCode(it.state) != OrderStateType.cancelled
            } else {
                it.canCancel
            }
        } ?: 0
        // Example: with partial cancel allowed and two of three items cancellable, the count is 2
        // and the selection screen opens; with one cancellable item, or with partial cancel off,
        // the confirm dialog is shown instead.
        val needSelectProduct = order.allowCancelPartial && (canCancelProductCount > 1)
        // buildCancelItems and the API requests read these fields rather than receiving the Order,
        // so both are stored before either branch runs.
        orderJson = order.json
        orderId = order.orderId
        if (needSelectProduct) {
            val intent = Intent(activity, CancelOrderActivity::class.java)
            activity.startActivity(intent)
        } else {
            // The translated text is used when present; the string resource is used only when the
            // key lookup returns null.
            val title = CancelOrderTranslateHelp.getTextForKey("cancel_select_item_confirm_title")
                ?: R.string.TXT_ARE_YOU_SURE.resToString()
            val msg = CancelOrderTranslateHelp.getTextForKey("cancel_confirm_msg")
                ?: R.string.TXT_CANCEO_ORDER_CONFIRM.resToString()
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                    .setPositiveButton(R.string.TXT_OK, DialogDismissListener(18))
                    .setNegativeButton(R.string.TXT_NO_THANKS, DialogDismissListener(19))
            builder.create().show()
        }
    }

    /**
     * Suspends until the API callback resumes it with the response JSON on either success or
     * error, so the caller gets the raw response. isbooks defaults to empty, whereas getCancelMode
     * passes null for that field.
     */
    suspend fun finalCancelOrder(mode: String, isbooks: String = ""): JSONObject? = suspendCoroutine {
        showProgress()
        val activity = AppInfo.getThisActivity() as BaseActivity
        val cancelOptionIds = cancelItems?.run {
            val ids = mutableListOf<String>()
            forEach {
                ids.addAll(it.optionIds)
            }
            // Option ids are de-duplicated in first-seen order and rendered as a bracketed list,
            // e.g. items with {1,2} and {2,3} give "[1, 2, 3]".
            ids.toSet().joinToString(prefix = "[", postfix = "]")
        }
        CancelOrderApi.cancelOrder(CancelRequestParams(mode, cancelOptionIds, orderId, productCode, locale, isbooks), object : CommonAPICallBack() {

            override fun onSuccess(data: JSONObject) {
                dismissProgress()
                // A response without a mode is treated as final: it goes to the listener manager
                // and the stored order state is cleared.
                if (data == null || data.isNull("mode")) {
                    listenerManager?.handleCancelResult(orderId, data)
                    orderJson = ""
                    cancelItems = null
                } else {
                    val resMode = data.optString("mode")
                    // When the server returns a different mode than requested, the flow switches
                    // to that mode's dialog; when the mode matches, it goes straight to the
                    // confirm screen.
                    if (mode != resMode) {
                        noticeArray = data.optJSONArray("notice")
                        if (resMode == "snapshot") {
                            SnapshotDialogFragment().showDialog(activity.supportFragmentManager, SnapshotDialogFragment::class.java.simpleName)
                        } else if (resMode == "shipping_label") {
                            ShippingLabelDialogFragment().showDialog(activity.supportFragmentManager, ShippingLabelDialogFragment::class.java.simpleName)
                        } else {
                            openConfirmOrder(data)
                        }
                    } else {
                        openConfirmOrder(data)
                    }
                }
                // Resumed after the UI step has been dispatched, so the caller receives the
                // response once the next dialog or screen has been requested.
                it.resume(data)
            }

            override fun onError(data: JSONObject) {
                dismissProgress()
                // Here the coroutine resumes before the listener is notified and the state is
                // cleared, the reverse of the order in onSuccess.
                it.resume(data)
                listenerManager?.handleCancelResult(orderId, data)
                orderJson = ""
                cancelItems = null
            }
        })
    }

    /**
     * Returns null when no listener manager is set; otherwise returns a list, which is empty if
     * orderJson is blank or cannot be parsed.
     */
    fun buildCancelItems(): MutableList<CancelOrderItem>? {
        val listenerManager = this.listenerManager
        if (listenerManager != null) {
            val list = runCatching {
                val order = Order.convertObject(orderJson?.let { JSONObject(it) })
                var items = order?.items?.filter {
                    it.canCancel
                } ?: mutableListOf()
                // With at most one cancellable item, the item held in
                // CancelOrderListenerManager.item replaces the list when its itemId is found in
                // the order, even if that item is not flagged cancellable.
                if (items.size <= 1) {
                    CancelOrderListenerManager.item?.run {
                        val temp = order?.items?.firstOrNull {
                            it.itemId == this.itemId
                        }
                        if (temp != null) {
                            items = mutableListOf(temp)
                        }
                    }
                }
                items.map {
                    CancelOrderItem(
                        preview = it.thumbnail,
                        title = it.title,
                        productTypeId = it.productTypeId,
                        productTypeId2 = it.productTypeId2,
                        optionIds = if (it.optionIds?.isNotEmpty() == true) {
                            // A non-empty optionIds list takes precedence; otherwise the single
                            // optionId is used, and an absent optionId gives an empty set.
                            it.optionIds?.map { id -> id.toString() }?.toSet() ?: setOf()
                        } else {
                            setOfNotNull(it.optionId)
                        },
                        id = it.itemId,
                        state = it.state,
                        additionalCancelItems = ArrayList(it.additionalCancelItems.orEmpty().map { id -> id.toString() }),
                    )
                }.toMutableList()
            }.getOrDefault(mutableListOf())
            // Links items that must be cancelled together by matching each item's
            // additionalCancelItems against the other items' ids. Example: if A lists B,
            // A.bindToCancelList gets B and B.bindToUnCancelList gets A.
            list.apply {
                forEach {
                    val items: MutableList<String> = it.additionalCancelItems
                    it.id?.apply {
                        // The item's own id is appended to its additionalCancelItems list, which
                        // changes that stored list; the equality check below keeps an item from
                        // linking to itself.
                        if (!items.contains(this)) {
                            items.add(this)
                        }
                    }
                    val needUncheckedItems: MutableList<CancelOrderItem> = mutableListOf()
                    items.forEach { id ->
                        val filterItems: MutableList<CancelOrderItem> = mutableListOf()
                        list.forEach { item ->
                            if (item.id == id) {
                                if (item != it) {
                                    filterItems.add(item)
                                }
                            }
                        }
                        needUncheckedItems.addAll(filterItems)
                    }

                    needUncheckedItems.forEach { bindItem ->
                        it.bindToCancelList.add(bindItem)
                        bindItem.bindToUnCancelList.add(it)
                    }
                }
            }
            return list
        } else {
            return null
        }
    }

    /**
     * The confirm screen opens only when a listener manager and a top activity both exist, but the
     * stored order state is cleared in every case. A failed orderInfo conversion is ignored, and
     * the CartSummary is passed as built.
     */
    fun openConfirmOrder(json: JSONObject) {
        if (listenerManager != null) {
            val topAct = AppInfo.getThisActivity()
            if (topAct != null) {
                var orderInfo = CartSummary()
                if (!json.isNull("orderInfo")) {
                    runCatching {
                        CartSummary.convertResponseToOrderInfo(json.optJSONObject("orderInfo"), orderInfo)
                    }
                }
                SelfServiceOrderConfirmActivity.actionStart(topAct, json.toString(), orderInfo, null, "cancel")
            }
        }
        orderJson = ""
        cancelItems = null
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * The dialog is attached to whichever activity AppInfo reports as current when this runs.
     */
    fun showProgress(title: String = "", message: String = R.string.TXT_GETTING_HISTORY_MSG.resToString()) {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
        progressDialog = ProgressDialog(AppInfo.getThisActivity()).apply {
            setTitle(title)
            setMessage(message)
            show()
        }
    }

    /**
     * Callback-based variant that always requests mode "normal" and routes by the returned mode
     * without comparing it to the requested one. Its onError clears orderJson but leaves
     * cancelItems set.
     */
    fun getCancelMode(activity: BaseActivity) {
        showProgress()
        val cancelOptionIds = cancelItems?.run {
            val ids = mutableListOf<String>()
            forEach {
                ids.addAll(it.optionIds)
            }
            ids.toSet().joinToString(prefix = "[", postfix = "]")
        }
        CancelOrderApi.cancelOrder(CancelRequestParams("normal", cancelOptionIds, orderId, productCode, locale, null), object : CommonAPICallBack() {

            override fun onSuccess(data: JSONObject) {
                dismissProgress()
                // Same final-result handling as in finalCancelOrder: the listener manager gets the
                // data, and the order JSON and items are cleared.
                if (data == null || data.isNull("mode")) {
                    listenerManager?.handleCancelResult(orderId, data)
                    orderJson = ""
                    cancelItems = null
                } else {
                    val mode = data.optString("mode")
                    noticeArray = data.optJSONArray("notice")
                    if (mode == "snapshot") {
                        SnapshotDialogFragment().showDialog(activity.supportFragmentManager, SnapshotDialogFragment::class.java.simpleName)
                    } else if (mode == "shipping_label") {
                        ShippingLabelDialogFragment().showDialog(activity.supportFragmentManager, ShippingLabelDialogFragment::class.java.simpleName)
                    } else {
                        openConfirmOrder(data)
                    }
                }
            }

            override fun onError(data: JSONObject) {
                dismissProgress()
                listenerManager?.handleCancelResult(orderId, data)
                orderJson = ""
            }
        })

    }

}
