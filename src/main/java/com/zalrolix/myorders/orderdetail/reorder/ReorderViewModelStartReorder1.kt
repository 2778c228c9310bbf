/*
 * Network callback for a reorder request from the order detail screen. On error it dismisses
 * loading and shows at most one server error dialog, using the response's title and message or
 * default texts. On success it shows any warning and message, resets the deals cache and passes
 * the JSON to onResponse. For calendar items it also walks the returned calendar templates, then
 * loads the album photos in the view model scope. Without a calendarId the photo map goes to
 * onComplete; otherwise a ReorderPromptDialog offers two ReorderMDProductsAction paths that differ
 * only in whether upsell is shown.
 */
package com.zalrolix.myorders.orderdetail.reorder

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.helper.CALSelfServiceManager
import com.zalrolix.calendar.helper.CalendarTemplateJsonIterator
import com.zalrolix.fpie.R
import com.zalrolix.fplib.network.CommonAPICallBack
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.order.Item
import com.zalrolix.order.Order
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.utils.AlbumPhotoUtil
import com.zalrolix.utils.LoadingHandler
import com.zalrolix.utils.SimpleAlertDialogUtil
import kotlinx.coroutines.launch
import org.json.JSONObject

class ReorderViewModelStartReorder1(
    private val activity: MyOrderDetailActivity,
    private val model: ReorderViewModel,
    private val onResponse: (JSONObject) -> Unit,
    private val item: Item,
    private val order: Order,
    private val calendarId: String?,
    private val onComplete: (Map<String, Photo>) -> Unit,
    private val onAddressId: (String) -> Unit,
    private val upsellHandler: (Boolean) -> Unit,
) : CommonAPICallBack() {
    override fun onError(err: JSONObject) {
        // Once the activity is no longer alive nothing is done, so no dialog is attached to it.
        if (!BaseActivityExt.isActivityAlive(
                activity,
            )
        ) {
            return
        }
        LoadingHandler.dismissProgress(activity)
        val onClick = { LoadingHandler.dismissProgress(activity) }
        // optString yields an empty string for a missing key, and empty fields fall back to the
        // generic server error strings.
        val errorTitle = err?.optString("title")?.takeIf { it.isNotEmpty() }
            ?: R.string.DLG_TITLE_JALLATOR_SERVER_ERROR.resToString()
        val errorMessage = err?.optString("message")?.takeIf { it.isNotEmpty() }
            ?: R.string.DLG_TEXT_JALLATOR_SERVER_ERROR.resToString()
        // Only one error dialog is shown at a time
        if (!SimpleAlertDialogUtil.dialogShowing) {
            // The flag is cleared only by the dismiss listener, so it stays set for as long as
            // this dialog is open.
            SimpleAlertDialogUtil.dialogShowing = true
            AlertDialog.Builder(activity)
                .setTitle(errorTitle)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.TXT_OK) { _, _ -> onClick() }
                .setOnDismissListener { SimpleAlertDialogUtil.dialogShowing = false }
                .show()
        }
    }

    override fun onSuccess(json: JSONObject) {
        // Unlike onError, this path still dismisses the loading dialog when the activity is not
        // alive.
        if (!BaseActivityExt.isActivityAlive(
                activity,
            )
        ) {
            LoadingHandler.dismissProgress(activity)
            return
        }
        if (json == null) {
            return
        }

        // A warning and a message are each shown as a separate alert when present, both titled
        // with the reorder text.
        json.optString("warning")?.takeIf { it.isNotEmpty() }?.let {
            SimpleAlertDialogUtil.showAlert(activity, R.string.TXT_REORDER.resToString(), it)
        }

        json.optString("message")?.takeIf { it.isNotEmpty() }?.let {
            SimpleAlertDialogUtil.showAlert(activity, R.string.TXT_REORDER.resToString(), it)
        }

        MyDealsSDKManager.resetMyDeals(true)
        onResponse.invoke(json)

        // Only calendar items have reorderCart.calendars iterated with
        // CalendarTemplateJsonIterator; for other items this step is skipped.
        if (!item.calendarId.isNullOrEmpty()) {
            val templates = CALSelfServiceManager.calendarTemplateInfos

            json.optJSONObject("reorderCart")
                ?.optJSONObject("calendars")?.let {
                    JSONUtil.iteratorJSON(it, CalendarTemplateJsonIterator())
                }
        }

        // Photo loading runs in the view model's coroutine scope, and the progress dialog is
        // dismissed once it returns, before the activity check.
        model.viewModelScope.launch {
            val map = AlbumPhotoUtil.getAlbumPhotos(order.albumId)
            LoadingHandler.dismissProgress(activity)

            // The activity is checked again because it may have closed while the photos were
            // loading.
            if (!BaseActivityExt.isActivityAlive(
                    activity,
                )
            ) {
                return@launch
            }

            // This tests the calendarId passed to the constructor, not the item.calendarId checked
            // above.
            if (calendarId.isNullOrEmpty()) {
                onComplete.invoke(map)
                return@launch
            }

            // Items whose type id is in reorderTypeIds count as books, and the dialog receives the
            // negated flag. The first action uses variant 0 (no upsell) and the second uses
            // variant 1 (upsell).
            val isBook = model.reorderTypeIds.contains(item.productTypeId)
            ReorderPromptDialog(
                activity,
                !isBook,
                ReorderMDProductsAction(order, onAddressId, map, model, activity, item, upsellHandler, 0),
                ReorderMDProductsAction(order, onAddressId, map, model, activity, item, upsellHandler, 1),
            ).show()
        }
    }
}
