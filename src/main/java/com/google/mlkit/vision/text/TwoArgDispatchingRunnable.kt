/*
 * Wraps one deferred action in a Runnable: the constructor fixes an integer kind a and two untyped
 * operands b and c, and run switches on a, casts the operands to what that kind expects and
 * performs one action on them. Most kinds are one or two calls on a view, activity, fragment or
 * callback. Kind 7 decides whether a promo overlay may be shown from static StartActivity flags
 * and the shared DeepLinkController, and kind 8 finishes a signup from static Account state. The
 * class holds no state beyond its three fields, so posting the same instance again repeats the
 * same action.
 */
package com.google.mlkit.vision.text

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.DeepLinkWatchDogActivity
import com.alnoro.jallator.helper.PushNotificationHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.jallator.utilities.networking.PromoOverlayLoggingInfo
import com.alnoro.jallator.workflow.pages.account.SignInActivity
import com.alnoro.jallator.workflow.pages.account.SignupFragment
import com.alnoro.jallator.workflow.pages.home.HomeFragment
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity
import com.alnoro.jallator.workflow.pages.upsell.LoadingActivity
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellActivity
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.CheckPhoto
import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.alnoro.wrenda.commonlibrary.view.payment.ExpirationDateDialog
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.CALArrangePageFragmentV2
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fp.commonbusiness.databinding.ActivityCommonWebviewBinding
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWebView
import com.zalrolix.fplib.tools.ViewUtil
import com.zalrolix.gallerylib.databinding.GDialogSelectedGalleryBinding
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkPersonalizeFragment
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate
import com.zalrolix.screens.mydeals.upsell.page.ButtonItem
import com.zalrolix.screens.mydeals.upsell.page.MDTShirtSelectStyleFragment
import com.zalrolix.screens.mydeals.upsell.page.StylePageItem
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFitChecker
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicFragmentViewHelper
import com.zalrolix.utils.LoadingHandler
import app.clicks.ClickDispatcher
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Each case casts b and c to the types that case expects, so a mismatched pair fails with
 * ClassCastException only when run, not when built. Any a outside 0..28 falls to the else branch
 * and must carry a DynamicFragmentViewHelper and a DynamicFragment. Kinds that no caller builds and
 * whose bodies stand in the libraries (CameraX, Clarity, the SMS SDK) or name classes of another
 * version are left out.
 */
class TwoArgDispatchingRunnable(val a: Int, val b: Any?, val c: Any?) : Runnable {

    /**
     * Nothing here switches threads; kinds that touch views must be posted to the main thread, as
     * Android requires of view calls.
     */
    override fun run() {
        // Kind numbers are sparse: 0, 2, 3, 5, 6, 10, 16, 22, 23 and 28 have no case of their own
        // and, like negative values, reach the else branch.
        when (a) {
            1 -> {
                // A null c fails at the Runnable cast before the call is made.
                ScopedExecutor.a(
                    (b as ScopedExecutor), c as Runnable)
            }
            4 -> {
                // The nullable cast lets a null URL through, so openOutBrowser has to handle that
                // case.
                IntentUtils.openOutBrowser((b as DeepLinkWatchDogActivity), (c as String?))
            }
            7 -> {
                val promoOverlayController = b as PromoOverlayController
                val activity = c as Activity
                // Written before any early return below, so the welcome flag is logged even when
                // the overlay is skipped.
                PromoOverlayLoggingInfo.getInstance().putLogValue("sIsWelcomeScreenDisplaying",
                    StartActivity.needWelcome.toString())
                // Since && binds tighter than ||, this is five alternatives: home ready; a
                // StartActivity with showFirstPoOnTableGirl and needWelcome; needWelcome without
                // showFirstPoOnTableGirl; a stopped StartActivity on a first launch by a new
                // customer; or a pending promo on a StartActivity on a first launch by a new
                // customer. For example, needWelcome true, showFirstPoOnTableGirl true and a
                // non-StartActivity match none and go on. Returning here skips
                // completeLaunchDecision, which only the try/finally further down guarantees.
                if (StartActivity.isHomeReady || activity is StartActivity && WelcomeActivity.showFirstPoOnTableGirl() && StartActivity.needWelcome || !WelcomeActivity.showFirstPoOnTableGirl() && StartActivity.needWelcome || activity is StartActivity && activity.isStopped && promoOverlayController.isFirstLaunch && promoOverlayController.isNewCustomer || activity is StartActivity && StartActivity.isPromoPending && promoOverlayController.isFirstLaunch && promoOverlayController.isNewCustomer) {
                    if (activity is StartActivity && activity.isStopped) {
                        // Logs milliseconds elapsed since BaseApplication.appLaunchTime, for
                        // timing the stopped-activity case.
                        Log.d("PromoOverlayController", "StartActivity Stop showPromoOverlayDialog returned: " + (System.currentTimeMillis() - BaseApplication.appLaunchTime))
                    }
                    Log.d("PromoOverlayController", "showPromoOverlayDialog return needWaitingLaunch: " + StartActivity.isHomeReady + ", hasDeeplinkForMcRib:  ,sIsWelcomeScreenDisplaying:  " + StartActivity.needWelcome)
                    return
                }
                Log.d("PromoOverlayController", "showPromoOverlayDialog isSelectPhotoClicked: " + StartActivity.isPromoPending)
                if (activity is StartActivity) {
                    // Only a StartActivity checks the first unapplied deep link. A link of type 11
                    // that has not been jumped to withholds the overlay; a null jumped counts as
                    // not jumped, and the null check means the ?: 1 default never applies here.
                    if (DeepLinkController.sharedController().getFirstUnappliedItem() != null && (DeepLinkController.sharedController().getFirstUnappliedItem()?.type ?: 1) == 11 && DeepLinkController.sharedController().getFirstUnappliedItem()?.jumped != true) {
                        Log.d("PromoOverlayController", "DeepLinkController  AccountSettings return")
                        return
                    }
                    // Same rule for type 13; a link of any other type does not stop the overlay
                    // here.
                    if (DeepLinkController.sharedController().getFirstUnappliedItem() != null && (DeepLinkController.sharedController().getFirstUnappliedItem()?.type ?: 1) == 13 && DeepLinkController.sharedController().getFirstUnappliedItem()?.jumped != true) {
                        Log.d("PromoOverlayController", "DeepLinkController  EmailUpdate return")
                        return
                    }
                }
                // From here completeLaunchDecision runs however the block ends, including the
                // isAtHomePage return and an exception from decideOverlay, which still propagates
                // afterwards.
                try {
                    if (activity is StartActivity) {
                        val isAtHomePage: Boolean
                        // A non-null home tab fragment counts as being at home without looking at
                        // the current fragment; otherwise the current fragment must be a
                        // HomeFragment or a HomeCombineFragment.
                        if (activity.homeTabFragment == null) {
                            val baseFragment = activity.currentFragment
                            isAtHomePage = baseFragment is HomeFragment || baseFragment is HomeCombineFragment
                        } else {
                            isAtHomePage = true
                        }
                        if (!isAtHomePage) {
                            Log.d("PromoOverlayController", "isAtHomePage return")
                            return
                        }
                    }
                    // An activity that is not a StartActivity reaches this call without any page
                    // check.
                    promoOverlayController.decideOverlay(activity)
                } finally {
                    promoOverlayController.completeLaunchDecision(activity)
                }
            }
            8 -> {
                val fragment = b as SignupFragment
                // The response is read only on the logged-in path, and a null response leads
                // straight to jumpAfterLogin.
                val response = c as JSONObject?
                val loginType = TrackEvent.LoginType.Manual
                // The outer finally clears signupInProgress on every path, including exceptions
                // that escape the inner catches.
                try {
                    // The progress dialog is dismissed before either branch, so it closes on
                    // success and on failure.
                    fragment.dismissProgressDialog()
                    if (Account.hasLogin()) {
                        // Each of the three steps has its own try, so a tracking failure does not
                        // stop the keyboard hiding, the data fetch or the navigation.
                        try {
                            // The invite code and URL are cleared both on the shared controller
                            // and in persisted storage, so neither copy outlives the registration.
                            val sharedController = DeepLinkController.sharedController()
                            sharedController.inviteCode = ""
                            sharedController.inviteUrl = ""
                            PersistData.instance().remove("kDeelLink_Invite_Code")
                            PersistData.instance().remove("kDeelLink_Invite_URL")
                            PushNotificationHelper.uploadPushTokenDirectly(fragment.activity)
                            // Facebook and TikTok tracking are each gated by their own Price flag,
                            // while AttributionFacade is called on every login.
                            if (!Price.isClientFacebookEventDisable) {
                                FacebookEventHelper.trackRegistration(loginType, Account.getBaseId())
                            }
                            AttributionFacade.trackRegistration((Account.getBaseId()), "Manual")
                            if (!Price.isClientTiktokEventDisable) {
                                TikTokBusinessManager.trackRegistration(loginType, Account.getBaseId())
                            }
                        } catch (e2: Exception) {
                            LoggerUtil.logException("exception:", e2)
                        }
                        try {
                            DeviceUtil.hideSoftKeyboard(fragment.activity)
                        } catch (e2: Exception) {
                            LoggerUtil.logException("exception:", e2)
                        }
                        try {
                            val apiNames = ArrayList<String>()
                            apiNames.add("register")
                            apiNames.add("ab")
                            apiNames.add("toggles")
                            apiNames.add("activity")
                            // Requests register, ab, toggles and activity data in one call before
                            // the welcome toast and navigation.
                            MultiAPIRepository.getInstance().fetchMultiData(true, false, apiNames, null)
                            val accountFirstName = Account.getAccountFirstName()
                            // With a first name the toast reads the welcome text, a space, the
                            // name, a space and "!"; without one it reads the welcome text
                            // followed by "~~".
                            if (accountFirstName != null) {
                                SafeToast.makeText(
                                    fragment.activity, Localize.getString(com.zalrolix.fpie.R.string.TXT_WELCOME) + " " + accountFirstName + " !", Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                SafeToast.makeText(
                                    fragment.activity, Localize.getString(com.zalrolix.fpie.R.string.TXT_WELCOME) + "~~", Toast.LENGTH_SHORT
                                ).show()
                            }
                            // The first name has already been read above, before this call.
                            Account.clearLocalInstanceInfo()
                            // An alert replaces jumpAfterLogin only when ref_invite_code,
                            // invite_code_title and invite_code_message are all non-empty. If the
                            // host is not a SignInActivity, the cast throws ClassCastException,
                            // which the catch below logs.
                            if (response == null || TextUtils.isEmpty(response.optString("ref_invite_code"))) {
                                (fragment.activity as SignInActivity).jumpAfterLogin()
                            } else {
                                val optString = response.optString("invite_code_title")
                                val optString2 = response.optString("invite_code_message")
                                if (TextUtils.isEmpty(optString) || TextUtils.isEmpty(optString2)) {
                                    (fragment.activity as SignInActivity).jumpAfterLogin()
                                } else {
                                    // The invite title and message are shown here instead of
                                    // jumpAfterLogin being called.
                                    fragment.showAlert(optString, optString2)
                                }
                            }
                        } catch (e3: Exception) {
                            LoggerUtil.logException("exception", e3)
                        }
                    } else {
                        try {
                            // A failure JSON takes priority over the fail reason. Error 16 opens
                            // the login dialog and 30 the existing-account dialog; any other
                            // value, including 0 from optInt when "error" is missing, shows a
                            // plain alert.
                            val failLoginJson = Account.getFailLoginJson()
                            if (failLoginJson != null) {
                                if (failLoginJson.optInt("error") == 16) {
                                    fragment.showLoginDialog(failLoginJson)
                                } else if (failLoginJson.optInt("error") == 30) {
                                    fragment.showExistingAccountDialog(failLoginJson)
                                } else {
                                    try {
                                        // The title comes from the JSON when present and
                                        // non-empty; otherwise it falls back to the localized
                                        // unable-to-create-account title.
                                        fragment.showAlert(
                                            if (failLoginJson.has("title") && !TextUtils.isEmpty(failLoginJson.optString("title"))) failLoginJson.optString("title") else fragment.resources.getString(com.zalrolix.fpie.R.string.DLG_TITLE_UNABLE_CREATE_ACCOUNT),
                                            failLoginJson.optString("message")
                                        )
                                    } catch (e4: IllegalStateException) {
                                        LoggerUtil.logException(e4)
                                    }
                                }
                            } else if (!TextUtils.isEmpty(Account.getFailReason())) {
                                fragment.showAlert(
                                    fragment.resources.getString(com.zalrolix.fpie.R.string.DLG_TITLE_UNABLE_CREATE_ACCOUNT),
                                    Account.getFailReason()
                                )
                            }
                        } catch (e5: IllegalStateException) {
                            LoggerUtil.logException(e5)
                        }
                    }
                } finally {
                    // Cleared last, so another signup cannot start while this result is still
                    // being handled.
                    fragment.signupInProgress = false
                }
            }
            9 -> {
                // The ImageView cast happens outside runCatching, so a wrong operand still throws;
                // only failures inside scaleBannerImage are logged.
                val activity = b as OrderConfirmActivity
                with(c as ImageView) {
                    // runCatching catches any Throwable from the scaling, not only Exception, and
                    // the banner is simply left as it was.
                    kotlin.runCatching {
                        activity.scaleBannerImage(this@with)
                    }.onFailure {
                        LoggerUtil.logException(
                            "OrderConfirmActivity",
                            it
                        )
                    }
                }
            }
            11 -> {
                val localActivity = b as LoadingActivity
                with(c as MDProductFactory.MDProductInfo) {
                    // Opens the product from the loading activity with the two flags false and
                    // true; the trailing Unit only makes it the value of with, which is discarded.
                    MyDealsSDKManager.getInstance()
                        .openUcdActivity(localActivity, this, false, true)
                    Unit
                }
            }
            12 -> {
                val fragment = b as PrintsUpsellActivity
                with(c as View) {
                    // The passed view is re-laid out first; then, through the ?. chain, the view
                    // of the fragment in fragment_content is re-laid out, and nothing more happens
                    // when no such fragment or view exists.
                    requestLayout()
                    fragment.supportFragmentManager.findFragmentById(com.zalrolix.fpie.R.id.fragment_content)?.view?.requestLayout()
                    Unit
                }
            }
            13 -> {
                val context = b as Context
                with(c as View) {
                    try {
                        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // SHOW_FORCED is used here, and any exception is logged instead of thrown,
                        // unlike kind 15, which uses flag 0 and has no try.
                        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
                    } catch (e: Exception) {
                        Log.e("soft keyboard pop up", "wrong", e)
                    }
                }
            }
            14 -> {
                // The generic type is unchecked at run time; a wrong Consumer fails only when
                // accept is called.
                val callback = b as Consumer<CheckPhoto>
                with(c as CheckPhoto) {
                    callback.accept(this@with)
                }
            }
            15 -> {
                val dialog = b as ExpirationDateDialog
                with(c as View) {
                    // The input method service is looked up through the dialog's context, so a
                    // dismissed dialog still supplies one.
                    val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(this, 0)
                }
            }
            17 -> {
                var arrangePageFragment = b as CALArrangePageFragmentV2
                with(c as AtomicBoolean) {
                    // Acts only while the flag is false and then sets it, so a later run with the
                    // same flag does nothing.
                    if (!get()) {
                        Log.d("CALArrangePageFragmentV2", " dismiss loading manually to avoid endless loading")
                        set(true)
                        // Checked before requireActivity, which throws IllegalStateException when
                        // the fragment is not attached.
                        if (arrangePageFragment.activity != null) {
                            LoadingHandler.dismissProgress(arrangePageFragment.requireActivity())
                        }
                    }
                }
            }
            18 -> {
                val webView = b as LiveChatWebView
                with(c as String?) {
                    // Prefixes "javascript:" to the script; a null string becomes the text
                    // "javascript:null" through the string template. No result callback is passed.
                    webView.evaluateJavascript("javascript:$this", null)
                    Log.i("LiveChatWebView", "runJavascript $this")
                }
            }
            19 -> {
                val binding = b as ActivityCommonWebviewBinding
                with(c as View) {
                    // Clearing the container first means it holds only this view. The web view is
                    // hidden while the video container is shown.
                    binding.videoContainer.removeAllViews()
                    binding.videoContainer.addView(this)
                    binding.videoContainer.visibility = View.VISIBLE
                    binding.webView.visibility = View.GONE
                }

            }
            20 -> {
                val scrollView = b as NestedScrollView
                with(c as View) {
                    val point = Point()
                    // The point is filled with the child's position as computed by ViewUtil,
                    // relative to the scroll view.
                    ViewUtil.convertPointToAncestor(
                        scrollView,
                        this.parent,
                        this,
                        point
                    )
                    // smoothScrollBy takes a delta, so x = -scrollX returns horizontally to 0. If
                    // ViewUtil reports y 900 while scrollY is 300, the view scrolls by 600 and
                    // ends at 900.
                    val x = 0 - scrollView.scrollX
                    val y = point.y - scrollView.scrollY
                    scrollView.smoothScrollBy(x, y)

                }
            }
            21 -> {
                val scrollView = b as ScrollView
                with(c as View) {
                    val point = Point()
                    ViewUtil.convertPointToAncestor(
                        scrollView,
                        this.parent,
                        this,
                        point
                    )
                    // smoothScrollTo takes an absolute target, so no subtraction of the current
                    // scroll is needed, unlike kind 20.
                    scrollView.smoothScrollTo(0, point.y)
                }
            }
            24 -> {
                val binding = b as GDialogSelectedGalleryBinding
                with(c as Ref.IntRef) {
                    // Jumps to the page given by the IntRef without animation; the adapter is
                    // notified afterwards, and only when one is set.
                    binding.vpGallery.setCurrentItem(element, false)
                    binding.vpGallery.adapter?.notifyDataSetChanged()
                }
            }
            25 -> {
                val fragment = b as MDSelfInkPersonalizeFragment
                with(c as MDSelfInkTemplate) {
                    // Loads the template photo at full size into the fragment's demo image, with a
                    // MultiActionHandler of kind 18 as the third argument.
                    MDResourceHelper.getInstance().loadImageFullSize(
                        this.holidayCardTemplatePhotoURL,
                        fragment.demoImage, MultiActionHandler(18))
                }
            }
            26 -> {
                val fragment = b as MDTShirtSelectStyleFragment
                with(c as StylePageItem) {
                    val binding = fragment.binding
                    // Buttons are laid over this layout, so it must already be measured: a zero
                    // width or height makes the ratio below infinite or NaN, and the comparison
                    // then picks the width branch.
                    val layout: RelativeLayout = binding.singleStyleLayout

                    for (wrapItem in this.buttons) {
                        var item: ButtonItem
                        val deviceType = AppInfo.getDeviceType()
                        // Device type ordinal 0 selects items8, 2 selects itemPad, and every other
                        // value selects itemNormal.
                        when (deviceType.ordinal) {
                            0 -> {
                                item = wrapItem.items8;
                            }
                            2 -> {
                                item = wrapItem.itemPad;
                            }
                            else -> {
                                item = wrapItem.itemNormal;
                            }
                        }

                        //adjust item;
                        val itemBitmapRatio = 1.0f*item.imageWidth/item.imageHeight;
                        // If the item is relatively wider than the layout, it is scaled by screen
                        // height over image height, otherwise by screen width over image width.
                        // For example, an item of 1000x500 (ratio 2.0) on a 1080x1920 layout
                        // (0.5625) with screen height 2000 gets scale 4.0, so a left of 100
                        // becomes 400.
                        val layoutBitmapRatio = 1.0f*layout.width/layout.height;
                        val scale =
                            if (itemBitmapRatio > layoutBitmapRatio) DeviceUtil.getScreenHeight(
                                fragment.requireActivity()
                            )*1.0f/item.imageHeight
                            else DeviceUtil.getScreenWidth(
                                fragment.requireActivity())*1.0f/item.imageWidth;

                        // Overwrites the item's own fields, so a second run over the same items
                        // scales already-scaled values; toInt truncates toward zero.
                        item.left = (item.left*scale).toInt();
                        item.top = (item.top*scale).toInt();
                        item.width = (item.width*scale).toInt();
                        item.height = (item.height*scale).toInt();

                        val context: Context = layout.context
                        val tv = TextView(context)
                        val params = RelativeLayout.LayoutParams(item.width, item.height)
                        tv.setLayoutParams(params)
                        tv.setX(item.left.toFloat())
                        tv.setY(item.top.toFloat())
                        tv.setGravity(Gravity.CENTER)
                        tv.setText(item.text)
                        tv.setTextSize(14f)
                        tv.background =
                            ContextCompat.getDrawable(context, com.zalrolix.fpie.R.drawable.bg_tshirt_select_button)
                        tv.setTextColor(tv.resources.getColor(R.color.white))
                        tv.getPaint().setFakeBoldText(true)
                        // A click goes through ClickDispatcher kind 24 with the scaled item. Each
                        // run adds a new set of TextViews without removing earlier ones.
                        tv.setOnClickListener(ClickDispatcher(24, fragment, item))
                        layout.addView(tv)
                    }
                }
            }
            27 -> {
                val callback = b as RealScriptFitChecker.RealScriptFitListener
                with(c as String) {
                    // Reports the string back to the listener with false as the second argument.
                    callback.onFitChecked(this, false)
                }
            }
            else -> {
                // Every kind not listed above lands here, so a mismatched pair for an unlisted
                // kind fails at these casts.
                val helper = b as DynamicFragmentViewHelper
                with(c as DynamicFragment) {
                    helper.factory?.reset()
                    // The top factory is reset only once the banner is ready, and either reset is
                    // skipped when its factory is null.
                    if (bannerReady) helper.topFactory?.reset()
                }
            }
        }
    }
}
