/*
 * Runs one of two flows, picked by which constructor built the instance. With an order id, it
 * builds and posts a no-upsell order request once device data is ready. With the activity,
 * fragment and dialog, it handles the add-another dialog's choice. Each flow stores its objects in
 * three fields typed Any and casts them back in its override, so calling the other override throws
 * ClassCastException. isPostUpsell is used by both flows.
 */
package com.alnoro.jallator.utilities.networking

import android.text.TextUtils
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.utilities.networking.param.MultiDataParam
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherAction
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil
import com.zalrolix.ucd.event.MDAddAnotherTrackEvent
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
import com.zalrolix.utils.AlertDialogHelper
import com.zalrolix.views.AddAnotherDialog
import org.greenrobot.eventbus.EventBus

class AddAnotherCallback : BrainTreeDeviceDataUtil.DeviceDataCallBack, AddAnotherDialog.ClickCallBack {

    // The original order id, or the MDUUCDActivity when used as a dialog callback
    val orderId: Any
    /**
     * Sent as "1" or "0" in the request, or passed on to the add-another helpers.
     */
    val isPostUpsell: Boolean
    // The request source, or the MDDesignerFragment when used as a dialog callback
    val target: Any?
    // The API callback, or the AddAnotherDialog when used as a dialog callback
    val callback: Any

    /**
     * Request flow: only onComplete reads the fields as built here.
     */
    constructor(
        api: JallaTorAPI,
        orderId: String,
        isPostUpsell: Boolean,
        target: String?,
        callback: JallaTorAPI.APICallBack
    ) {
        this.orderId = orderId
        this.isPostUpsell = isPostUpsell
        this.target = target
        this.callback = callback
    }

    /**
     * Dialog flow: only onStateChanged reads the fields as built here.
     */
    constructor(
        activity: MDUUCDActivity,
        designerFragment: MDDesignerFragment,
        addAnotherDialog: AddAnotherDialog,
        isPostUpsell: Boolean
    ) {
        this.orderId = activity
        this.target = designerFragment
        this.callback = addAnotherDialog
        this.isPostUpsell = isPostUpsell
    }

    override fun onStateChanged(isAddAnother: Boolean) {
        // These casts hold only for the dialog-flow constructor.
        val activity = this.orderId as MDUUCDActivity
        val designerFragment = this.target as MDDesignerFragment
        val addAnotherDialog = this.callback as AddAnotherDialog
        // A destroyed activity, or a true result from the offline check, ends the call before any
        // tracking or event posting.
        if (activity.isDestroyed || AlertDialogHelper.showNetworkErrorIfOffline(activity)) {
            return
        }
        if (isAddAnother) {
            // Add Another Page clicked!
            McTrackingUtils.trackMcMenuBuyMorePOAddAnotherClick("")
            val eventBus: EventBus = EventBus.getDefault()
            eventBus.post(MDAddAnotherTrackEvent())
            // For PhotoArt, the product data is initialized and the item goes to the remote cart,
            // with an AddAnotherAction built from the same objects passed along. Other apps call
            // proceedWithAddAnother directly with true.
            if (AppInfo.getAppName() == APP_NAME.PhotoArt) {
                // PhotoArt
                MDProductJsonManager.initialize()
                DynamicBottomButtonClickListener.addToRemoteCart(
                    activity,
                    designerFragment,
                    addAnotherDialog,
                    AddAnotherAction(activity, designerFragment, addAnotherDialog, isPostUpsell) as () -> Unit
                )
                return
            }
            AddAnotherUtil.proceedWithAddAnother(
                isPostUpsell,
                addAnotherDialog,
                activity,
                designerFragment,
                true
            )
            return
        }
        // No thanks clicked
        McTrackingUtils.trackMcMenuBuyMorePONoThanksClick("")
        val eventBus: EventBus = EventBus.getDefault()
        eventBus.post(MDAddAnotherTrackEvent())
        // On "no thanks", data is marked loaded and checkout starts before child cart items are
        // linked and pending state is reset. The dialog is dismissed last.
        MDProductJsonManager.isDataLoaded = true
        activity.doCheckOut()
        MDProductJsonManager.linkChildCartItems()
        MDProductJsonManager.resetPendingState()
        addAnotherDialog.dismiss()
    }

    override fun onComplete() {
        // Target may be null here, since it is cast to a nullable String.
        val orderId = this.orderId as String
        val target = this.target as String?
        val callback = this.callback as JallaTorAPI.APICallBack
        val methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlNoUpsell())
        val params: HashMap<String, String> =
            HashMap<String, String>()
        // A session key goes into the map first, if one exists; client params are added only when
        // getClientParam returns non-null.
        JallaTorAPI.addSessionKeyIfHave(params)
        val clientParam = MultiDataParam.getClientParam(null, false)
        if (clientParam != null) {
            params["client_params"] = clientParam.toString()
        }
        params["orig_order"] = orderId
        // For example, isPostUpsell true sends post_upsell_display=1.
        params["post_upsell_display"] = if (this.isPostUpsell) "1" else "0"
        if (BrainTreeDeviceDataUtil.isKountAvailable()) {
            params["device_data"] = BrainTreeDeviceDataUtil.getBrainTreeCorrelationId()
        }
        // TextUtils.isEmpty returns true for null, so a null or empty target adds no source and
        // the !! below never sees null.
        if (!TextUtils.isEmpty(target)) {
            params["source"] = target!!
        }
        // The request goes to the method query map built from Preference.urlNoUpsell(), and its
        // result is handed to the stored APICallBack.
        JallaTorAPI.postRequest2(
            methodNameQueryMap,
            params,
            callback
        )
    }
}
