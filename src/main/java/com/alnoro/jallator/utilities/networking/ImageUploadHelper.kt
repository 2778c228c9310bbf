/*
 * Routes photo uploads between the app cart, the MyDeals carts and the shared ImageUploadManager,
 * then decides which screen follows once uploading ends. Callers queue or cancel tasks through
 * thin wrappers, or call showUploadProgress, which gathers the photos for the chosen mode and
 * hands them to ImageUploadManager with a done listener. The failure callback of that listener
 * copies successful results back into Cart or MyDealsSDKManager and then navigates. Navigation
 * goes to the MyDeals before-checkout cart page, through a photo check and prison-rule agreement
 * for US prison addresses, or into proceedAfterUpload, which picks an upsell screen or the
 * shopping cart. All state lives in the Cart, MDCart and manager singletons; the object itself has
 * no fields.
 */
package com.alnoro.jallator.utilities.networking

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.jallator.shippingaddress.OnPrisonRuleAgreedListener
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.entity.ShippingAddress
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.GCMNotificationManager
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.workflow.pages.home.HomeFragment
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartExperiment
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyActivity
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyListener
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyPhoto
import com.zalrolix.fpie.R
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener
import com.zalrolix.fplib.upload.imageupload.ImageUploadListener
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.ShowUploadParams
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.mc.McUtils

import org.json.JSONObject

object ImageUploadHelper {

    /**
     * Passes the "normal" tag and true explicitly, where addTask relies on ImageUploadManager's
     * default arguments for both.
     */
    @JvmStatic
    fun addForceReUploadTask(context: Context, photo: UploadPhoto) {
        ImageUploadManager.addTask(context, photo, "normal", true)
    }

    @JvmStatic
    fun addTask(context: Context, photo: UploadPhoto) {
        ImageUploadManager.addTask(context, photo)
    }

    /**
     * Uses the application context from AppInfo, so it can run without an Activity, as
     * reUploadAppCart does before reopening progress.
     */
    @JvmStatic
    fun cancelAllTask() {
        ImageUploadManager.cancelAllTask(
            AppInfo.getApplication()
        )
    }

    /**
     * guid is nullable for callers but is force-unwrapped, so a null guid throws
     * NullPointerException before anything is cancelled.
     */
    @JvmStatic
    fun cancelTask(guid: String?) {
        ImageUploadManager.cancelTask(
            AppInfo.getApplication(),
            guid!!
        )
    }

    /**
     * Builds the listener, registers it with ImageUploadManager as a normal listener, and returns
     * the same instance to the caller.
     */
    @JvmStatic
    fun registerUploadListener(context: Context?): ImageUploadListener {
        return object : ImageUploadListener {
            /**
             * A server response counts only when "result" is present and true; any other response
             * leaves the cart untouched.
             */
            override fun onPhotoUploaded(photo: UploadPhoto, json: JSONObject) {
                if (json.has("result") && JSONUtil.optBoolean(json, "result", false)) {
                    val item = Cart.getInstance().getItemById(photo.itemID)
                    // The item can leave the cart while its upload is still running, so a late
                    // result for it is dropped.
                    if (item == null) {
                        Log.e("upload", "cartItem is null, ignore upload result")
                        return
                    }

                    // For local photos the cart item's uri must still equal the uploaded file
                    // path; if the photo was replaced meanwhile, the result belongs to the old
                    // file and is discarded. Other sources skip this check.
                    if (photo.photoSource == Source.Local
                        && !TextUtils.equals(
                            item.uri,
                            photo.filePath
                        )
                    ) {
                        Log.e("upload", " upload Photo path is changed, ignore upload result")
                        return
                    }
                    // Stores the cart id, the completed flag, and the server's datetime and guid
                    // on the selected photo; absent JSON keys give optString's default value.
                    Cart.getInstance().getItemById(photo.itemID)?.selectedPhoto?.also {
                        it.uploadCartId = photo.cartID
                        it.uploadCompleted = true
                        it.uploadTime = json.optString("datetime")
                        it.guid = json.optString("guid")
                    }

                    // Saves the item only after its photo fields are set, so the saved copy
                    // carries the upload result.
                    Cart.getInstance().saveCartItem(item)
                }
            }

            /**
             * Removes the photo's cart item; when that leaves the cart empty it opens photo
             * selection from history and returns true, otherwise it returns false.
             */
            override fun handlePhoto(photo: UploadPhoto, activity: BaseActivity): Boolean {
                Cart.getInstance().removeItem(Cart.getInstance().getItemById(photo.itemID))
                if (Cart.getInstance().items.isEmpty()) {
                    HomeFragment.startSelectPhoto_FP_FromHistory(activity)
                    return true
                }
                return false
            }

        }.also {
            ImageUploadManager.addNormalListener(
                it
            )
        }
    }

    /**
     * First merges the successful tasks among uploadTasks into the MyDeals or app cart and prunes
     * that side's tasks, then chooses the next screen. The when takes the first match: MyDeals
     * upsell with zero prints, MyDeals upsell entered from NORMAL_POST_PCU or NORMAL_DEALS,
     * FreeSchnorrersHelper variant B, otherwise the shopping cart. Each upsell branch returns
     * right after starting its screen.
     */
    @JvmStatic
    fun proceedAfterUpload(
        activity: Activity,
        isMydeals: Boolean,
        uploadTasks: ArrayList<UploadPhoto>,
    ) {
        if (isMydeals) {
            // Successful tasks are merged only while some MyDeals photos are still pending;
            // pruning of MyDeals tasks runs either way.
            if (!MyDealsSDKManager.getPendingUploadPhotos().isEmpty()) {
                val jobs = ImageUploadManager.getSuccessfulTask(
                    activity,
                    uploadTasks
                )
                MyDealsSDKManager.updatePhotosAfterUpload(jobs)
            }
            ImageUploadManager.pruneMyDealsUploadTask(activity)
        } else {
            // Same pattern for the app cart: merge only when unuploaded items remain, prune normal
            // tasks in every case.
            val incompleteItems =
                Cart.getUnuploadedItems()
            if (!incompleteItems.isEmpty()) {
                val jobs = ImageUploadManager.getSuccessfulTask(
                    activity,
                    uploadTasks
                )
                Cart.updateUploadedItems(jobs, incompleteItems)
            }
            ImageUploadManager.pruneNormalUploadTask(activity)
        }
        val intent = Intent()
        // Read once before the when, so every upsell branch passes the same value to
        // startTargetUpsell.
        val mdUpsellType = UpsellInlineHelper.i()
        when {
            // Once this branch matches, it always ends in one of two upsell screens:
            // before-checkout deals when the inner checks pass, otherwise the target upsell below.
            UpsellInlineHelper.h().upsellMode && MyDealsHelper.isMyDealsEnabled() && Cart.getInstance().getTotalPrintCount() == 0 -> {
                val model = McUtils.getInstance().resolveModel()
                val deepLinkUrl: String? = DeepLinkController.sharedController().deepLinkUrl
                // The model applies when no deep link is stored or when its deepLinkUrl equals the
                // stored one, and it must have showMyDealBC set. Example: stored link "a" and
                // model link "b" fail this test and fall through to the target upsell.
                if (model != null && (TextUtils.isEmpty(deepLinkUrl) || TextUtils.equals(
                        model.deepLinkUrl, deepLinkUrl
                    )) && model.showMyDealBC
                ) {
                    // Before-checkout deals start only if they are available and the upsell was
                    // entered from a deep link.
                    if (MyDealsHelper.isBeforeCheckoutMyDealsAvailable() && MDUpsellFrom.isFromDeeplink(
                            MDUpsellManager.getInstance().upsellFromInternal
                        )
                    ) {
                        MyDealsHelper.getInstance().startBeforeCheckoutDeals(
                            activity, null, true
                        )
                        return
                    }
                }

                val orderId: String? = UpsellManager.getInstance().currentOrderId
                val payMethod: PaymentMethod? = UpsellManager.getInstance().paymentMethod
                MyDealsHelper.startTargetUpsell(
                    activity, mdUpsellType, orderId, isMydeals, payMethod
                )
                return
            }

            // Reached only with a non-zero print count, because the first branch already takes
            // every case with upsellMode, MyDeals enabled and zero prints.
            UpsellInlineHelper.h().upsellMode && MyDealsHelper.isMyDealsEnabled() && ((MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_POST_PCU) || MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_DEALS) -> {
                val orderId: String? = UpsellManager.getInstance().currentOrderId
                val payMethod: PaymentMethod? = UpsellManager.getInstance().paymentMethod
                MyDealsHelper.startTargetUpsell(
                    activity, mdUpsellType, orderId, isMydeals, payMethod
                )
                return
            }

            // Variant B opens the target upsell even when upsell mode or MyDeals is off.
            FreeSchnorrersHelper.isVariantB() -> {
                val orderId: String? = UpsellManager.getInstance().currentOrderId
                val payMethod: PaymentMethod? = UpsellManager.getInstance().paymentMethod
                MyDealsHelper.startTargetUpsell(
                    activity, mdUpsellType, orderId, isMydeals, payMethod
                )
                return
            }

            else -> {
                // The plain Intent gets its target class only here; the extras-free start opens
                // the cart with a slide-in from the right.
                intent.setClass(activity, ShoppingCartActivity::class.java)
                activity.startActivity(intent)
                activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation
                )
            }
        }
    }

    /**
     * With an empty app cart, opens the target upsell activity and forwards product, order id,
     * checkout way and pay method from the current intent's "jumpParam" bundle; with items, opens
     * ShoppingCartActivity. Both cases start for result with request code 997 and the same
     * slide-in animation.
     */
    @JvmStatic
    fun gotoMydealsBCShoppingCartPage(activity: Activity, clearflag: Boolean) {
        val intent = Intent()

        val intent_data = activity.intent
        val intent_bundle = intent_data.getBundleExtra("jumpParam")

        if (Cart.getInstance().items.isEmpty()) {
            // Without a jumpParam bundle the upsell activity still starts, just with none of the
            // four extras.
            if (intent_bundle != null) {
                intent.apply {
                    putExtra(
                        "INTENT_PARAM_PRODUCT",
                        intent_bundle.getSerializable(
                            "INTENT_PARAM_PRODUCT"
                        )
                    )
                    putExtra(
                        "INTENT_PARAM_ORDER_ID",
                        intent_bundle.getSerializable(
                            "INTENT_PARAM_ORDER_ID"
                        )
                    )
                    putExtra(
                        "INTENT_PARAM_CHECKOUT_WAY",
                        intent_bundle.getSerializable(
                            "INTENT_PARAM_CHECKOUT_WAY"
                        )
                    )
                    putExtra(
                        "PayMethod",
                        intent_bundle.getSerializable(
                            "PayMethod"
                        )
                    )
                }
            }
            intent.apply {
                // CLEAR_TOP finishes any activities above an existing instance of the target
                // upsell activity in the task.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                setClass(activity, IntentUtils.getTargetUpsellActivity())
            }
        } else {
            intent.apply {
                setClass(activity, ShoppingCartActivity::class.java)
                // clearflag adds only REORDER_TO_FRONT, which brings an existing
                // ShoppingCartActivity to the front of the task instead of stacking a new one.
                if (clearflag) {
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
                // The activity is addressed by class alone, with no action set.
                action = null
            }
        }
        activity.startActivityForResult(intent, 997)
        activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
    }

    /**
     * Cancels every upload task and every PornIdentifyManager task, then shows progress with
     * isReUpload true; in the BC failure path that skips the real-cart experiment route and passes
     * false to gotoMydealsBCShoppingCartPage.
     */
    @JvmStatic
    fun reUploadAppCart(activity: Activity, mydeals: Boolean, mydealsbc: Boolean) {
        cancelAllTask()
        PornIdentifyManager.cancelAllTask(activity)
        showUploadProgress(activity, mydeals, mydealsbc, true)
    }

    @JvmStatic
    fun reUploadMydealsCart(activity: Activity, source: String?) {
        // Each source cancels only tasks tagged with its own name and re-queues its own items, so
        // other carts' uploads keep running. An unknown or null source queues nothing. Progress is
        // then shown in MyDeals mode, which means the MyDeals photos.
        when (source) {
            "mydeals" -> {
                ImageUploadManager.cancelTagTask(
                    activity, "mydeals"
                )
                // The cast requires itemsWithQuantity to be an ArrayList at runtime; any other
                // list type throws ClassCastException.
                for (item in MDCart.getInstance().itemsWithQuantity as ArrayList<MDCart.MDCartItem>) {
                    ImageUploadManager.addTask(activity, item.toUploadPhoto())
                }
            }

            "holidaycard" -> {
                ImageUploadManager.cancelTagTask(
                    activity, "holidaycard"
                )
                for (item in MDHolidayCardCart.getInstance().photoItems) {
                    ImageUploadManager.addTask(activity, item.toUploadPhoto())
                }
            }

            "calendar" -> {
                ImageUploadManager.cancelTagTask(
                    activity, "calendar"
                )
                // Only the rectangle calendar's current book is re-queued; with no current book
                // nothing is queued, yet progress is still shown.
                val book =
                    CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).currentBook
                if (book != null) {
                    for (item in book.photoItems as ArrayList<CALPhotoItem>) {
                        ImageUploadManager.addTask(activity, item.toUploadPhoto())
                    }
                }
            }
        }
        showUploadProgress(activity, isMydeals = true)
    }

    /**
     * JvmOverloads generates Java overloads for the default arguments, so Java callers may pass
     * only the leading flags; all flags end up in one ShowUploadParams.
     */
    @JvmOverloads
    @JvmStatic
    fun showUploadProgress(
        activity: Activity,
        isMydeals: Boolean = false,
        isMydealsBC: Boolean = false,
        isReUpload: Boolean = false,
    ) {
        showUploadProgress(
            activity, ShowUploadParams(
                isMydeals, isMydealsBC, isReUpload
            )
        )
    }

    /**
     * Collects photos for the mode and hands them with params to ImageUploadManager. isMydealsBC
     * wins over isMydeals: for example isMydeals false with isMydealsBC true still gathers app
     * cart and MyDeals photos.
     */
    @JvmStatic
    fun showUploadProgress(activity: Activity, params: ShowUploadParams) {
        val isMydeals = params.isMydeals
        val isMydealsBC = params.isMydealsBC
        val isReUpload = params.isReUpload
        val photos = ArrayList<UploadPhoto>()
        // BC mode takes app cart photos plus MyDeals item infos; calendar photos are added as well
        // unless the cart is MyDeals-only.
        if (isMydealsBC) {
            photos.addAll(Cart.getUploadPhotos())
            if (MDProductJsonManager.isMyDealsOnlyCart) {
                photos.addAll(MyDealsSDKManager.getAllItemInfos())
            } else {
                photos.addAll(MyDealsSDKManager.getAllItemInfos())
                photos.addAll(MyDealsSDKManager.getCalendarPhotoList())
            }
        } else if (!isMydeals) {
            // Neither flag set: app cart photos only.
            photos.addAll(Cart.getUploadPhotos())
        } else {
            // Plain MyDeals mode takes the calendar list when the cart is not MyDeals-only and the
            // value from UpsellInlineHelper.i() is CALENDAR, otherwise all MyDeals item infos.
            val currentUpsellType = UpsellInlineHelper.i()
            if (!MDProductJsonManager.isMyDealsOnlyCart && currentUpsellType === MD_UPSELL_TYPE.CALENDAR) {
                photos.addAll(MyDealsSDKManager.getCalendarPhotoList())
            } else {
                photos.addAll(MyDealsSDKManager.getAllItemInfos())
            }
        }


        // The photos list is captured by the listener and reused in onUploadFailed and
        // proceedAfterUpload to look up successful tasks.
        ImageUploadManager.showUploadProgress(
            activity,
            photos,
            params,
            object : ImageUploadDoneListener {
                // With the real-cart experiment, reloads state for the last cart item id: sets it
                // as data id, switches the rectangle calendar to its mapped book and refreshes the
                // pages, and loads data when its product type id is 1. Without the experiment it
                // refreshes the product JSON. resetMyDeals runs in both cases.
                override fun onUploadDone() {
                    if (MDRealCartExperiment.isEnabled()) {
                        val lastCartItemId = MDProductJsonManager.getLastCartItemId()
                        if (!lastCartItemId.isNullOrEmpty()) {
                            MDProductJsonManager.setDataId(lastCartItemId)
                            // A missing map entry yields null here and skips the book switch.
                            val calId = MDProductJsonManager.calendarIds[lastCartItemId] as String?
                            if (!calId.isNullOrEmpty()) {
                                // switchToBook may return null, in which case refreshPages is not
                                // called.
                                CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar)
                                    .switchToBook(calId)?.refreshPages()
                            }

                            if (1 == MDProductJsonManager.getProductTypeId(
                                    lastCartItemId
                                )
                            ) {
                                MDProductJsonManager.loadData(lastCartItemId)
                            }
                        }
                    } else {
                        MyDealsSDKManager.refreshProductJson()
                    }
                    MyDealsHelper.resetMyDeals()
                }

                // Posts a notification only when isAllUploaded is true and the app had been in the
                // background; after that, every call continues to one of the three navigation
                // paths below.
                override fun onUploadFailed() {
                    if (Cart.getInstance()
                            .isAllUploaded() && BaseApplication.wasInBackground
                    ) {
                        // Any exception while building or posting the notification is logged and
                        // swallowed, so navigation still runs.
                        try {
                            val appContext =
                                PurpleRainApp.lastInstance!!.applicationContext
                            // Tapping the notification opens StartActivity through
                            // TaskStackBuilder, so back navigation follows its parent stack.
                            val notificationIntent =
                                Intent(appContext, StartActivity::class.java)

                            val mBuilder =
                                TaskStackBuilder.create(PurpleRainApp.lastInstance!!.applicationContext)
                            mBuilder.addNextIntentWithParentStack(notificationIntent)
                            // Android 12 and later require a mutability flag on PendingIntents;
                            // UPDATE_CURRENT replaces the extras of a matching existing one.
                            val intentPendingNotification = mBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                            val message =
                                PurpleRainApp.lastInstance!!.resources.getString(R.string.TXT_UPLOAD_DONE_MESSAGE)
                            val when_ = System.currentTimeMillis()
                            val notificationTitle =
                                PurpleRainApp.lastInstance!!.applicationContext.getString(
                                    R.string.OFFERS_PROMOTIONS_TITLE
                                )
                            val mNotifyMgr =
                                PurpleRainApp.lastInstance!!.applicationContext
                                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                            val builder = NotificationCompat.Builder(
                                PurpleRainApp.lastInstance!!.applicationContext,
                                GCMNotificationManager.getOffersChannelId()
                            )
                            builder.setSmallIcon(2131232135)
                            builder.setTicker(message)
                            builder.setWhen(when_)
                            builder.setContentTitle(notificationTitle)
                            builder.setContentText(message)
                            val style = NotificationCompat.BigTextStyle()
                            style.bigText(message)
                            builder.setStyle(style)
                            builder.setContentIntent(intentPendingNotification)
                            builder.setChannelId(GCMNotificationManager.getOffersChannelId())
                            builder.setBadgeIconType(2)

                            val notification = builder.build()
                            // FLAG_AUTO_CANCEL dismisses the notification when the user taps it.
                            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                            // A fixed id means a later post replaces this notification rather than
                            // adding a second one.
                            mNotifyMgr.notify(666, notification)
                        } catch (e: Exception) {
                            LoggerUtil.logException(e)
                        }
                    }
                    // BC mode merges successful results into both the app cart and MyDeals, prunes
                    // all upload tasks, then navigates.
                    if (isMydealsBC) {
                        val incompleteItems =
                            Cart.getUnuploadedItems()
                        if (!incompleteItems.isEmpty()) {
                            // Both lookups use the same photos list, which in BC mode holds app
                            // cart and MyDeals photos together.
                            val jobs = ImageUploadManager.getSuccessfulTask(activity, photos)
                            Cart.updateUploadedItems(jobs, incompleteItems)
                        }
                        if (!MyDealsSDKManager.getPendingUploadPhotos().isEmpty()) {
                            val jobs = ImageUploadManager.getSuccessfulTask(activity, photos)
                            MyDealsSDKManager.updatePhotosAfterUpload(jobs)
                        }

                        ImageUploadManager.pruneUploadTask(activity)

                        // First upload under the real-cart experiment: if MyDeals is already
                        // enabled the list opens; otherwise the BC cart page opens, enabled
                        // becomes true, and the activity finishes unless it is SelectSizeActivity.
                        // Example: enabled false gives the cart page now, and the next
                        // first-upload failure opens the list.
                        if (MDRealCartExperiment.isEnabled() && !isReUpload) {
                            if (MyDealsSDKManager.getInstance().enabled) {
                                MyDealsSDKManager.openMyDealsList(activity, true)
                            } else {
                                gotoMydealsBCShoppingCartPage(activity, true)
                                MyDealsSDKManager.getInstance().enabled = true

                                if (activity !is SelectSizeActivity) activity.finish()
                            }
                        } else {
                            // A first upload brings an existing cart page to the front; a
                            // re-upload passes false.
                            gotoMydealsBCShoppingCartPage(activity, (!isReUpload))
                        }
                    } else if (PornIdentifyManager.isIdentify() && Localize.isUS() && Cart.getInstance()
                            .isPrisonAddress()
                    ) {
                        // Reached outside BC mode when the photo check is on, the locale is US and
                        // the cart has a prison address; the check screen gets both the allowed
                        // and the blocked photos.
                        val photoList = Cart.getAllowedPornIdentifyPhotos()
                        val blockedPhotoList =
                            Cart.getInstance().getBlockedPornIdentifyPhotos(false)
                        AmplitudeEventHelper.prisonRestrictionsImageChecksStart()
                        PornIdentifyManager.showPronIdentifyResult(
                            activity, photoList, blockedPhotoList, object : PornIdentifyListener {
                                override fun onSelectionChanged(
                                    pornActivity: PornIdentifyActivity,
                                    identifyPhotos: ArrayList<*>,
                                    doneOrFinish: Boolean,
                                    finish: Boolean,
                                ) {
                                    // When applying the selection leaves no photos, a dialog's OK
                                    // empties the cart and restarts StartActivity with the
                                    // jump-to-select-photo extra; returning here stops any further
                                    // navigation.
                                    val allRemoved =
                                        Cart.getInstance()
                                            .applyPornIdentifyResult(identifyPhotos.filterIsInstance<PornIdentifyPhoto>(), finish)
                                    if (allRemoved) {
                                        val builder =
                                            AlertDialog.Builder(
                                                pornActivity, R.style.MyDialogTheme
                                            )
                                        builder.setPositiveButton(
                                            R.string.TXT_OK,
                                            DialogInterface.OnClickListener { di, i ->
                                                Cart.getInstance().removeAllItems()
                                                val startIntent =
                                                    Intent(activity, StartActivity::class.java).apply {
                                                        addCategory(Intent.CATEGORY_DEFAULT)
                                                        // Assigning flags replaces any set before, leaving
                                                        // CLEAR_TOP alone.
                                                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        putExtra(
                                                            "INTENT_PARAM_JUMP_TO_SELECT_PHOTO",
                                                            true
                                                        )
                                                    }
                                                activity.startActivity(startIntent)
                                                activity.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation
                                                )
                                            })
                                        builder.setTitle(R.string.title_activity_porn_identify)
                                        builder.setMessage(R.string.pron_photo_all_removed)
                                        builder.create().show()
                                        return
                                    }

                                    // Agreement is asked for when the rule is not yet agreed and
                                    // either doneOrFinish is true, or finish is false and allowed
                                    // photos exist. Example: doneOrFinish false and finish true
                                    // skip it and proceed at once.
                                    if (!PornIdentifyManager.isPrisonRuleAgreed()
                                        && (doneOrFinish || !finish && !photoList.isEmpty())
                                    ) {
                                        ShippingAddressManager.getInstance()
                                        val listener =
                                            OnPrisonRuleAgreedListener {
                                                proceedAfterUpload(
                                                    activity,
                                                    isMydeals,
                                                    photos
                                                )
                                            }

                                        // The listener is stored before the address screen starts,
                                        // so it is in place when agreement is reported and can
                                        // then continue to proceedAfterUpload.
                                        ShippingAddressStatusHelper.setPrisonRuleAgreedListener(
                                            listener
                                        )
                                        val intent =
                                            ShippingAddressManager.newIntent(activity)
                                        intent.putExtra("showPrisonRule", true)
                                        activity.startActivity(intent)
                                        return
                                    }
                                    // Rule already agreed, or no agreement needed for this
                                    // selection: continue straight on.
                                    proceedAfterUpload(activity, isMydeals, photos)
                                }

                                override fun onPhotoIdentified(
                                    identifyPhoto: PornIdentifyPhoto, json: JSONObject,
                                ) {
                                    // Only responses with a true "result" update the photo's
                                    // illicit state in the cart.
                                    if (json.has("result") && JSONUtil.optBoolean(json, "result", false)) {
                                        Cart.updateIllicitState(identifyPhoto, json)
                                    }
                                }

                                // The check screen's dialog message is
                                // Price.facilityRestrictionOverlayUrl.
                                override fun getDialogMessage(): String? {
                                    return Price.facilityRestrictionOverlayUrl
                                }
                            })
                    } else {
                        // Every remaining non-BC case continues directly with the collected
                        // photos.
                        proceedAfterUpload(activity, isMydeals, photos)
                    }
                }
            })
    }

    /**
     * Queues only items whose selected photo exists and fails isUploadValid; items without a photo
     * are skipped. The list goes to addTaskList even when empty, and a null context throws there.
     */
    @JvmStatic
    fun uploadAppCart(context: Context?) {
        val cartItems = Cart.getInstance().items
        val photos = ArrayList<UploadPhoto>()
        if (cartItems != null) {
            // The cast requires the items collection to be a List at runtime, otherwise
            // ClassCastException is thrown.
            for (item in cartItems as List<Cart.CartItem>) {
                val photo = item.selectedPhoto
                if (photo != null) {
                    if (!photo.isUploadValid()) {
                        photos.add(item.toUploadPhoto())
                    }
                }
            }
        }
        ImageUploadManager.addTaskList(context!!, photos)
    }

    /**
     * Shows progress in BC mode as a first upload, so the failure path can take the real-cart
     * experiment route.
     */
    @JvmStatic
    fun validateBeforeShoppingCartForBC(activity: Activity, address: ShippingAddress?) {
        showUploadProgress(activity, isMydeals = true, isMydealsBC = true, isReUpload = false)
    }
}
