/*
 * Routes a successful template fetch to the next step of the upsell flow. When pcuCheckEnabled is
 * set and the current PCU is enabled, it maps the first cart item's photo guid through
 * SkuTemplateMapper on an IO thread and lets CutoutSimpleObserver finish on the main thread;
 * otherwise it checks out directly. Without the PCU check, it branches on the product type's
 * ordinal to a reorder cutout via CutoutDeviceObserver, a full-screen PO activity, a template, the
 * photo book designer or an upsell activity. The progress dialog passed in is dismissed through
 * MDUpsellManager after success and after error.
 */
package com.zalrolix.screens.mydeals.upsell

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDSelfServiceManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenPoActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.utils.LoadingHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class UpsellFetchCallback(
    val manager: MDUpsellManager,
    val fromReorder: Boolean,
    val pcuCheckEnabled: Boolean,
    val activity: Activity,
    val fromEdit: Boolean,
    val progressDialog: ProgressDialog
) : TemplateManager.FetchTemplateCallback {

    override fun onSuccess(skuInfo: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo) {
        // Reorders reset MDSelfServiceManager before the PCU state is read.
        if (fromReorder) {
            MDSelfServiceManager.reset()
        }
        // While product JSON is still loading or no PCU option is known yet, the PCU manager is
        // prepared for a new upsell (its templates load again) before currentPcu is read below.
        if (MDProductJsonManager.isLoading || DynamicPCUManager.getInstance().pcuList.isEmpty()) {
            DynamicPCUManager.getInstance().prepareUpsell(false, false)
        }

        if (pcuCheckEnabled) {
            val pcu = DynamicPCUManager.getInstance().currentPcu
            if (pcu != null && pcu.enabled) {

                LoadingHandler.showLoadingDialog("", FPLocalize.getString(R.string.TXT_LOADING), false, activity)
                // The cart must hold at least one item, and the first must be an MDCartItem, or
                // this line throws before anything is subscribed.
                val cartItem = MDCart.getInstance().itemsSnapshot[0] as MDCart.MDCartItem
                // The guid is mapped on the IO scheduler and the result is delivered on the main
                // thread, where the observer touches the activity and dialogs. The mapper gets 0
                // here and 1 in the reorder branch.
                Observable.just(cartItem.selectedPhoto.guid)
                    .map(SkuTemplateMapper(skuInfo, 0))
                    .cast(SlazzerApiHelper.CutoutOrnamentFields::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CutoutSimpleObserver(this, cartItem))
            } else {
                MDUpsellManager.checkoutUpsellItems(activity)
            }
        } else {
            // branches are chosen by the ordinal of the current upsell type
            when (MDUpsellManager.getProductType().ordinal) {
                17, 22, 26 -> {
                    val pcu = DynamicPCUManager.getInstance().currentPcu
                    // The cutout path needs an enabled PCU and a reorder; every other case goes to
                    // the full-screen activity or the template.
                    if (pcu != null && pcu.enabled && fromReorder) {

                        LoadingHandler.showLoadingDialog("", FPLocalize.getString(R.string.TXT_LOADING), false, activity)
                        val cartItem = MDCart.getInstance().itemsSnapshot[0] as MDCart.MDCartItem
                        Observable.just(cartItem.selectedPhoto.guid)
                            .map(SkuTemplateMapper(skuInfo, 1))
                            .cast(SlazzerApiHelper.CutoutOrnamentFields::class.java)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CutoutDeviceObserver(this, cartItem))
                    } else {
                        if (DynamicPCUManager.isDynamicEnabled()) {
                            val intent = Intent(activity, MDFullScreenPoActivity::class.java)
                            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                            // On a reorder both flags are false. Otherwise, with fromEdit false
                            // and cartSyncPending true, isUpdateRealCartData is false and
                            // fromShoppingCartByEdit is true. With fromEdit true they are true and
                            // false, whatever cartSyncPending is.
                            val isUpdateRealCartData = if (fromReorder) false else (!MDProductJsonManager.cartSyncPending || fromEdit)
                            val fromShoppingCartByEdit = if (fromReorder) false else !fromEdit
                            // The listener extra is copied from the launching activity's intent
                            // and is null if that intent had none.
                            intent.putExtra("INTENT_PARAM_MC_LISTENER", activity.intent.getSerializableExtra("INTENT_PARAM_MC_LISTENER"))
                            intent.putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", isUpdateRealCartData)
                            intent.putExtra("INTENT_PARAM_FROM_SHOPPING_CART_BY_EDIT", fromShoppingCartByEdit)
                            intent.putExtra("INTENT_PARAM_FROM_REORDER", fromReorder)
                            // If the full-screen activity is already in the task, CLEAR_TOP
                            // finishes the activities above it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            activity.startActivity(intent)
                        } else {
                            MDUpsellManager.startUpsellTemplate(activity, fromEdit, fromReorder)
                        }
                    }
                }

                41 -> {
                    // The designer starts from the last possible activity rather than the activity
                    // passed in.
                    val currentActivity = BaseActivity.getLastPossibleActivity()
                    CALDesignPhotoBookActivity.start(currentActivity, false, false, false)
                }

                23 -> MDUpsellManager.startUpsellActivity(activity, fromEdit, fromReorder)

                else -> {}
            }
        }
        // This dismissal does not wait for the asynchronous cutout mapping, whose own loading
        // dialog the observers dismiss. For ordinals with no branch, it is the only step after the
        // PCU preparation.
        MDUpsellManager.dismissDialog(manager, progressDialog)
    }

    /**
     * A failed fetch only dismisses the progress dialog, and no screen opens.
     */
    override fun onError(skuInfo: MDProductFactory.MDSKUInfo, productInfo: MDProductFactory.MDProductInfo, message: String) {
        MDUpsellManager.dismissDialog(manager, progressDialog)
    }
}
