/*
 * Runs the shopping-cart screen: it builds item rows from the shared Cart, asks AskPriceHelper for
 * a price and renders the returned CartSummary. A price round starts in forcePriceUpdate,
 * refreshPrice or refreshCart, and each of them ends in hideLoading. onResponse replaces
 * cartSummary; onPriceResult syncs upsell choices and the shipping method into Cart, then either
 * starts another round or calls refreshCartViews. Upsell, group header and row views are cached in
 * maps and reattached on later renders. Continue passes through onContinueClicked before
 * proceedToPayment, and split-cart state for prison addresses is written back to Cart.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.entity.ShippingAddress
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CartItemFilter
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.IntExtractor
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.TrackerHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.FPABTestByGetPrice
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.Constants
import com.alnoro.jallator.tools.OverlayDialog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.tools.TrustPilotHelper
import com.alnoro.jallator.utilities.model.CartUtil
import com.alnoro.jallator.utilities.networking.AskPriceHelper
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.PromoCodeStrategy
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.payment.IForceUpdatePrice
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog
import com.alnoro.jallator.workflow.pages.selectbox.StorageBoxUpsellUtil
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellUtil
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil
import com.zalrolix.pay.braintreepayments.BtConfigure
import com.zalrolix.pay.braintreepayments.FPPayHelper
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.utils.BitmapUtil
import com.zalrolix.utils.RemoteUrlUtil
import com.zalrolix.utils.removeFromParent
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import unnamed.DialogClickListener

/**
 * Implements IForceUpdatePrice, the AskPriceHelper listener and IRealCartShoppingCart, so the
 * pricing helper and other cart code can call back into it. View fields are looked up in
 * onCreateView or showCartLoading, and most render methods assume they are set. The lint check is
 * suppressed because String.format is called with the default locale for arrive-day and price
 * strings.
 */
@SuppressLint("DefaultLocale")
class ShoppingCartFragment : FBYBaseFragment(), IForceUpdatePrice, AskPriceHelper.IAskPriceListener, IRealCartShoppingCart {
    /**
     * Either created lazily by getUpdateTimer or installed through setUpdateTimer. onCartChanged
     * cancels it but leaves it in this field, and a cancelled java.util.Timer cannot take new
     * tasks.
     */
    @JvmField
    var updateTimer: Timer? = null
    /**
     * Either handed in by startCountUpdate or created as an UpdateOrderTask in getUpdateTimerTask.
     * Like the timer, it is cancelled in onCartChanged and is not cleared afterwards.
     */
    var updateTask: TimerTask? = null

    /**
     * Loaded from resources the first time the free-exceeded notice is shown in refreshCartViews,
     * then reused.
     */
    var lightTypeface: Typeface? = null
    /**
     * The promo code label's text color, read in onCreateView before the underline is applied.
     * bindUpsellView falls back to it whenever a cell gives no color, so a reused view does not
     * keep a color from an earlier binding.
     */
    var defaultTextColor: Int = 0

    var progressBar: ProgressBar? = null
    var itemsHeaderLayout: LinearLayout? = null
    var itemsDetailLayout: LinearLayout? = null
    var printsContainer: LinearLayout? = null
    var pcuContainer: LinearLayout? = null
    var upgradeShippingLayout: LinearLayout? = null
    var upgradeShippingContainer: LinearLayout? = null
    var upsellLayout: LinearLayout? = null
    var promoCodeContainer: ViewGroup? = null
    var promoCodeText: TextView? = null
    var shippingNameText: TextView? = null
    var shippingArriveText: TextView? = null
    var cartActivity: ShoppingCartActivity? = null
    var continueLayout: FrameLayout? = null
    var continueText: TextView? = null
    var continueButton: Button? = null
    var lockIcon: ImageView? = null
    var taxLayout: LinearLayout? = null
    var taxText: TextView? = null
    var nextMenuItem: MenuItem? = null
    /**
     * Remembers the last enabled state set by setLoadingState or refreshPrice. A Next item created
     * later in onCreateOptionsMenu, or restored after onOptionsItemSelected, picks up this same
     * state.
     */
    var menuEnabled: Boolean = false
    var nameText: TextView? = null
    var addressText: TextView? = null
    @JvmField var editImage: ImageView? = null
    var editLayout: View? = null
    /**
     * At most one rush countdown runs. refreshCartViews cancels any earlier timer before it starts
     * a new one, and both proceedToPayment and release cancel it and clear the field.
     */
    var rushCountDownTimer: CountDownTimer? = null
    var rushBannerLayout: FrameLayout? = null
    var rushBannerText: TextView? = null
    var rushBannerImage: ImageView? = null
    var giftBannerLayout: FrameLayout? = null
    var giftBannerTimeText: TextView? = null
    var giftBannerImage: ImageView? = null
    var giftMarkText: TextView? = null
    var bannerLayout: View? = null
    var bannerLiveText: LiveText? = null
    var emptyCartText: TextView? = null
    var topLayout: LinearLayout? = null
    /**
     * Registered in onCreateView. Banner-type upsell cells pass it with !! to
     * StorageBoxUpsellUtil.bindView, so it must be set before the first render.
     */
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Taken from the first successful price result whose summary carries a PO item, then kept, so
     * later summaries do not replace it.
     */
    var upSellingPoItem: UpSellingPoItem? = null
    /**
     * Set back to null before every price request, so getPromoCodeStrategy hands out a new
     * PromoCodeStrategy for each round.
     */
    @JvmField
    var promoCodeStrategy: PromoCodeStrategy? = null
    /**
     * Set by resetState, or when Continue is tapped while offline. While it is set, Continue
     * reprices instead of going on. onCreateView starts it false, and a successful render in
     * onPriceResult clears it.
     */
    var pendingRefresh: Boolean = false
    /**
     * Both prompts are kept so that onConfigurationChanged can resize them while they show.
     * applyBackPrintCaption can also dismiss the back-printing prompt through its field.
     */
    @JvmField var poDialog: ShoppingItemDialog? = null
    @JvmField var backPrintingDialog: ShoppingItemDialog? = null

    /**
     * Kept so that configuration and fold changes can call adjustDialogSize on it while it is
     * showing.
     */
    @JvmField var overlayDialog: OverlayDialog? = null
    var shippingList: RecyclerView? = null

    /**
     * A new object is put here on every onResponse. rebuildCartItems fills its items_map and
     * subtotal locally, and refreshCartViews renders whatever the last response left here.
     */
    var cartSummary = CartSummary()
    /**
     * Inflated upsell views keyed by cell. Entries survive across renders: refreshCartViews reuses
     * a view when a selectable cell of the new summary matches a key, and drops any key that no
     * such cell matched. saveUpsellSelections reads the checkbox states here to build Cart's
     * upsell list.
     */
    val upsellViewMap = HashMap<CartSummary.UpSellingCell, LinearLayout>()
    /**
     * Holds one header view per group theme, or per group when the theme is empty.
     * refreshCartViews detaches and clears all of them before each upsell pass, so the headers are
     * rebuilt in the current order.
     */
    val groupHeaderMap = HashMap<String, View>()
    /**
     * Summary rows keyed by size name, or by "Free" plus the size name for the free part.
     * addCartItemRow uses the key to update an existing row instead of inflating a second one.
     */
    val itemViewMap = HashMap<String, LinearLayout>()
    /**
     * Evaluated once, when the fragment is constructed. Only SizeTypeDescription entries are kept,
     * and their order sets the row order in rebuildCartItems.
     */
    val sizeTypeList = SizeTypesHelper.sharedController().sizeTypes.filterIsInstance<BaseSizeTypesHelper.SizeTypeDescription>()
    val upSellAlert = UpSellAlert()
    /**
     * Set at the end of a complete refreshCartViews. After that, rebuildCartItems returns at once,
     * so item rows are built from Cart only until the first full render.
     */
    var cartRendered = false

    /**
     * Counts successful price results. While PrintsUpsellUtil.processing is set, the PO prompt can
     * still open, but only while this count is at most 1.
     */
    val requestCounter = AtomicInteger(0)

    // 拆单相关 UI 和状态变量
    var splitContainer: ViewGroup? = null
    var splitCartSwitch: SwitchCompat? = null
    /**
     * Decided in setupPrisonSplit, and again in updateSplitCartUi for reorders. It gates the size
     * filters in rebuildCartItems, the split toggle, and the extra analytics sent on Continue.
     */
    var isPrisonMode: Boolean = false
    /**
     * updateOrder clears it after emptying pcuContainer once, so later updates keep the non-print
     * item views.
     */
    @JvmField var firstLoad = true

    /**
     * Records which alertSession 2 alerts were already shown. It lives only as long as this
     * fragment instance, unlike the static alertShownMap.
     */
    val alertSessionMap = HashMap<String, Boolean>()

    // 勾选背面印刷后需要弹出背面文本输入
    var backPrintingPending = false

    /**
     * A one-shot flag. When set, the next onResume clears it and skips the promo, split and order
     * refresh.
     */
    @JvmField var resumeSkipped = false

    /**
     * The split count captured in setupPrisonSplit. It is used in the split-reason text and handed
     * to PrisonToggleListener.
     */
    var splitCountTemp: Int = 0

    var lastUpdateTime: Long = 0

    companion object {
        /**
         * Static, so once a PO or back-printing prompt has been shown it stays true across
         * fragment instances. Both places that open those prompts check it first.
         */
        @JvmField
        var upsellPromptShown = false

        /**
         * Static record of alertSession 1 alerts, keyed by email and cell key. It lasts for the
         * whole process; alertSessionMap lasts for one fragment, and preferences keep session 3.
         */
        @JvmField
        val alertShownMap = HashMap<String, Boolean>()

        /**
         * True if the cart has at least one item with a positive total count. It also returns true
         * early when MyDealsHelper.isMyDealsEnabled() holds and UpsellInlineHelper.h().upsellMode is set.
         */
        @JvmStatic
        fun hasCartItems(): Boolean {
            if (UpsellInlineHelper.h().upsellMode) {
                if (MyDealsHelper.isMyDealsEnabled()) {
                    return true
                }
            }

            val cartItems = Cart.getInstance().items
            return cartItems?.isNotEmpty() == true && Cart.getInstance().getTotalPrintCount() > 0
        }

        /**
         * A cell counts as shipping only when its group is exactly "shipping", compared
         * case-sensitively; null is not a shipping cell. The result routes the view into the
         * shipping container, picks the price_only format and drives the choice between expship
         * and stdship.
         */
        @JvmStatic
        fun isShippingCell(upSellingCell: CartSummary.UpSellingCell?): Boolean {
            if (upSellingCell == null) {
                return false
            }
            return "shipping" == upSellingCell.group
        }

        /**
         * Fills one summary row: count, title, unit price and amount. Newlines in the title become
         * spaces, and a title over 15 characters gets two lines: a 20-character title gets
         * maxLines 2, a 12-character one gets 1. Both price views turn red when the unit price
         * text equals the localized FREE string, ignoring case; the amount text itself is never
         * compared. Each child TextView is made focusable and labelled for accessibility, for
         * example the quantity label followed by ":3", and then the row is shown.
         */
        @JvmStatic
        fun bindCartRow(
            root: LinearLayout?,
            qty: Int,
            title: String?,
            price: String?,
            amount: String?,
        ) {
            if (root == null) {
                return
            }
            val count = root.findViewById<TextView>(R.id.lbCommonCount)
            if (count != null) {
                count.text = qty.toString()
            }

            val titleView = root.findViewById<TextView>(R.id.lblCommonSizeTitle)
            if (titleView != null) {
                var t: String? = title
                if (t != null) {
                    t = t.replace("\n", " ")
                    if (t.length > 15) {
                        titleView.maxLines = 2
                    } else {
                        titleView.maxLines = 1
                    }
                }

                titleView.text = t
            }

            val unitPrice = root.findViewById<TextView>(R.id.lblCommonPrice)
            if (unitPrice != null) {
                unitPrice.text = price
                val free =
                    PurpleRainApp.lastInstance!!.resources.getString(R.string.strFREE)

                //如果是free要显示红色文字
                if (price!!.compareTo(free, ignoreCase = true) == 0) {
                    val red = PurpleRainApp.lastInstance!!.resources
                        .getColor(R.color.shopping_cart_red_text)
                    unitPrice.setTextColor(red)
                }
            }

            val total = root.findViewById<AppCompatTextView>(R.id.lblCommonAmount)
            if (total != null) {
                total.text = amount
                val free =
                    Localize.getString(R.string.strFREE)

                //如果是free要显示红色文字
                if (price!!.compareTo(free, ignoreCase = true) == 0) {
                    val red = PurpleRainApp.lastInstance!!.resources
                        .getColor(R.color.shopping_cart_red_text)
                    total.setTextColor(red)
                }
            }

            //set focusable
            val childCount = root.childCount
            for (i in 0..<childCount) {
                val v = root.getChildAt(i)
                if (v is TextView) v.isFocusable = true
            }
            //set description
            count!!.contentDescription =
                Localize.getString(R.string.TXT_QUANTITY) + ":" + count.text
            titleView.contentDescription = Localize.getString(R.string.TXT_ITEM) + ":" + titleView.text
            unitPrice.contentDescription = Localize.getString(R.string.strPrice) + ":" + unitPrice.text
            total.contentDescription = Localize.getString(R.string.strAmount) + ":" + total.text

            root.visibility = View.VISIBLE
        }

        /**
         * Asks a ShoppingCartActivity host to refresh its payment state. Any other host is left
         * alone, and any exception is logged and swallowed.
         */
        @JvmStatic
        fun notifyCartActivity(fragment: ShoppingCartFragment) {
            try {
                if (fragment.activity is ShoppingCartActivity) {
                    val cartActivity = fragment.activity as ShoppingCartActivity
                    cartActivity.refreshPaymentState()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    override fun setCartBusy(busy: Boolean) {
        nextMenuItem?.isEnabled = false
        continueLayout?.isEnabled = false
    }

    override val hostActivity: Activity?
        get() = activity

    /**
     * Places one upsell cell, first creating its group header if none exists yet. The header key
     * is groupTheme, or group when groupTheme is empty; shipping cells never get a header. The
     * title comes from the summary's upselling group for groupTheme, else from the cell's
     * groupName. With a title, the top margin is 6×dp2 plus dp2; without one it is just dp2. For
     * example, when dp2px(2) is 4 that gives 28 px against 4 px.
     */
    fun addUpsellCell(upSellingCell: CartSummary.UpSellingCell, upsellIndex: Int) {
        // every group need a header
        val groupTheme = if (!TextUtils.isEmpty(upSellingCell.groupTheme)) {
            upSellingCell.groupTheme
        } else upSellingCell.group
        if (!TextUtils.isEmpty(groupTheme) && groupHeaderMap[groupTheme] == null
            && !isShippingCell(upSellingCell)
        ) {
            val headerView = LayoutInflater.from(activity).inflate(R.layout.upsell_group_header, null)
                    as LinearLayout
            val headerTextView = headerView.findViewById<TextView>(R.id.text_shipping_options)
            val headerLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val dp2 = DeviceUtil.dp2px(2f)
            val upsellingGroup = cartSummary.getUpsellingGroup(upSellingCell.groupTheme)
            val headTitle: String? = if (upsellingGroup != null) upsellingGroup.title else upSellingCell.groupName
            if (TextUtils.isEmpty(headTitle)) {
                headerTextView.visibility = View.GONE
            } else {
                headerTextView.visibility = View.VISIBLE
                headerTextView.text = headTitle
                if (upsellingGroup != null) {
                    if (!TextUtils.isEmpty(upsellingGroup.bgColor)) {
                        headerView.setBackgroundColor(ColorUtil.colorWithHexString(upsellingGroup.bgColor))
                    }
                    if (!TextUtils.isEmpty(upsellingGroup.titleColor)) {
                        headerTextView.setTextColor(ColorUtil.colorWithHexString(upsellingGroup.titleColor))
                    }
                }
                headerTextView.gravity = Gravity.CENTER
                headerTextView.setPadding(0, dp2 * 2, 0, dp2)
                headerLayoutParams.topMargin = dp2 * 6
            }
            headerLayoutParams.topMargin += dp2

            // The header is appended before the cell, so it sits directly above the first cell of
            // its group in upsellingsArray order.
            upsellLayout!!.addView(headerView, headerLayoutParams)
            groupHeaderMap[groupTheme!!] = headerView
        }

        // A reused view is detached and appended again. The on-screen order therefore follows the
        // current upsellingsArray, not the order in which the views were first created.
        if (upsellViewMap.containsKey(upSellingCell)) {
            val upsellView = upsellViewMap[upSellingCell]
            if (upsellView != null) {
                if (upsellView.parent != null) {
                    (upsellView.parent as ViewGroup).removeView(upsellView)
                }
                addUpsellLayout(upsellView, upSellingCell)
                if (TextUtils.equals(upSellingCell.type, "banner")) {
                    StorageBoxUpsellUtil.bindView(upSellingCell, upsellView, this, activityResultLauncher!!)

                } else {
                    bindUpsellView(upsellView, upSellingCell, upsellIndex)
                }
            }
        } else {
            val layoutInflater = LayoutInflater.from(activity)
            val upsellView: LinearLayout
            // Layout choice: banner cells use the box-selection layout and image cells the
            // gift-box switch layout. Other cells use the multi-line or compact switch layout,
            // chosen by amountMulLines. StorageBoxUpsellUtil binds banner views; bindUpsellView
            // binds all others.
            if (TextUtils.equals(upSellingCell.type, "banner")) {
                upsellView = LayoutInflater
                    .from(requireActivity())
                    .inflate(R.layout.upsell_item_box_selection, null) as LinearLayout
            } else if (TextUtils.equals(upSellingCell.type, "image")) {
                upsellView = layoutInflater
                    .inflate(R.layout.upsell_item_switch_view_with_giftbox, null) as LinearLayout
            } else if (upSellingCell.amountMulLines) {
                upsellView = layoutInflater
                    .inflate(R.layout.upsell_item_switch_view, null) as LinearLayout
            } else {
                upsellView = layoutInflater
                    .inflate(R.layout.upsell_item_switch_view_c, null) as LinearLayout
            }
            addUpsellLayout(upsellView, upSellingCell)
            upsellViewMap[upSellingCell] = upsellView
            if (TextUtils.equals(upSellingCell.type, "banner")) {
                StorageBoxUpsellUtil.bindView(upSellingCell, upsellView, this, activityResultLauncher!!)
            } else {
                bindUpsellView(upsellView, upSellingCell, upsellIndex)
            }
        }
    }

    /**
     * Decides where Continue leads. A grand total below 0.001 counts as zero and goes to a card
     * payment with no card data, without the payment screen. A positive total opens PaymentActivity with the summary. A
     * signed-out user goes to sign-in first.
     */
    fun proceedToPayment() {
        // The sign-in path passes 1 and PaymentActivity's class name with the package prefix
        // removed. For example, com.alnoro.jallator.workflow.pages.payment.PaymentActivity becomes
        // workflow.pages.payment.PaymentActivity.
        if (Account.hasLogin()) {
            if (cartSummary.grandtotal < 0.001f) {
                //fake pay
                if (activity is ShoppingCartActivity) {
                    (activity as ShoppingCartActivity).beginCardPayment()
                }
            } else {
                //proceed to payment
                val intent = Intent(activity, PaymentActivity::class.java)
                // cartSummary travels as the "OrderSummary" extra, so PaymentActivity receives the
                // totals of the last price response.
                intent.putExtra("OrderSummary", cartSummary)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
                activity?.overrideTransitionOpen(R.anim.slide_in_right,
                    R.anim.no_animation
                )
            }
        } else {
            //proceed to sign in or sign up
            SignInActivity.startSignIn(
                1,
                PaymentActivity::class.java.name
                    .replace("com.alnoro.jallator.", ""),
                activity!!
            )
        }
        // The rush timer is cancelled on every path, including sign-in and zero-total payment, so
        // no countdown keeps running after Continue.
        if (rushCountDownTimer != null) {
            rushCountDownTimer!!.cancel()
            rushCountDownTimer = null
        }
    }

    /**
     * Drops cart entries the server rejected, listed under error_cart_item_id. Every "_dup" is
     * first removed from each id, so "a1_dup" becomes "a1". Matching non-print views leave
     * pcuContainer and NewCartItemUtil.itemViews, and ids known to MDProductJsonManager lose their
     * product references. Only when at least one such reference was removed does it refresh the
     * item UI and call onCartChanged and refreshCart on NewCartItemUtil.shoppingCart. A null
     * object or a missing array does nothing.
     */
    fun handleInvalidItems(jsonObject: JSONObject?) {
        jsonObject?.let { resultJson ->
            val invalidItemsArray = resultJson.optJSONArray("error_cart_item_id")
            if (invalidItemsArray != null) {
                val invalidItemIds = ArrayList<String>()
                for (i in 0 until invalidItemsArray.length()) {
                    invalidItemIds.add(invalidItemsArray.optString(i).replace("_dup", ""))
                }
                val nonPrintItemViewMap = NewCartItemUtil.itemViews
                var hasMDItemRemoved = false
                val container: LinearLayout? = pcuContainer
                for (itemId in invalidItemIds) {
                    val layout = nonPrintItemViewMap[itemId]
                    if (layout != null) {
                        container?.removeView(layout)
                        nonPrintItemViewMap.remove(itemId)
                    }
                    if (MDProductJsonManager.productJsonMap.containsKey(itemId)) {
                        MDProductJsonManager.removeProductReferences(itemId)
                        hasMDItemRemoved = true
                    }
                }
                if (hasMDItemRemoved) {
                    NewCartItemUtil.refreshCartUi()
                    NewCartItemUtil.shoppingCart.onCartChanged()
                    NewCartItemUtil.shoppingCart.refreshCart()
                }
            }
        }
    }

    /**
     * Switches the totals block between busy and ready. Busy shows the spinners and hides the
     * amounts with INVISIBLE, so the rows keep their height. It also forces the shipping container
     * visible and hides the extra shipping list. Ready reverses this, except that the shipping
     * container is left as it is. Continue, Next, every upsell checkbox and the split switch
     * follow the enabled state, and menuEnabled records it. With no view it only logs. If an id is
     * missing, the resulting exception is logged and the remaining steps are skipped.
     */
    fun setLoadingState(cartBusy: Boolean) {
        val enabled = !cartBusy
        try {
            if (view == null) {
                Log.e("ShoppingCartFragment", "hold: view == null")
                return
            }
            // The item views are refreshed on every state change, whether going busy or ready.
            NewCartItemUtil.refreshCartUi()
            val root = view!!
            root.findViewById<View>(R.id.wheelShipping).visibility = if (cartBusy) View.VISIBLE else View.INVISIBLE
            root.findViewById<View>(R.id.wheelTax).visibility = if (cartBusy) View.VISIBLE else View.INVISIBLE
            root.findViewById<View>(R.id.wheelDiscounttotal).visibility = if (cartBusy) View.VISIBLE else View.INVISIBLE
            root.findViewById<View>(R.id.wheelCreditstotal).visibility = if (cartBusy) View.VISIBLE else View.INVISIBLE
            root.findViewById<View>(R.id.wheelGrandtotal).visibility = if (cartBusy) View.VISIBLE else View.INVISIBLE
            root.findViewById<View>(R.id.btnContinue).isEnabled = enabled
            root.findViewById<View>(R.id.lblShipping).visibility = if (cartBusy) View.INVISIBLE else View.VISIBLE
            root.findViewById<View>(R.id.lblTax).visibility = if (cartBusy) View.INVISIBLE else View.VISIBLE
            root.findViewById<View>(R.id.lblDiscounttotal).visibility = if (cartBusy) View.INVISIBLE else View.VISIBLE
            root.findViewById<View>(R.id.lblCreditstotal).visibility = if (cartBusy) View.INVISIBLE else View.VISIBLE
            root.findViewById<View>(R.id.lblGrandtotal).visibility = if (cartBusy) View.INVISIBLE else View.VISIBLE
            root.findViewById<View>(R.id.lblSubtotal).visibility = if (cartBusy) View.INVISIBLE else View.VISIBLE

            if (cartBusy) {
                root.findViewById<View>(R.id.ll_shipping_container).visibility = View.VISIBLE
            }
            shippingList!!.visibility = if (cartBusy) View.GONE else View.VISIBLE

            nextMenuItem?.let {
                it.isEnabled = enabled
            }
            menuEnabled = enabled
            continueLayout!!.isEnabled = enabled
            continueButton!!.isEnabled = enabled
            if (upsellViewMap.isNotEmpty()) {
                val iter: MutableIterator<LinearLayout> = upsellViewMap.values.iterator()
                while (iter.hasNext()) {
                    val upsellView = iter.next()
                    val upsellCheck = upsellView.findViewById<CompoundButton>(R.id.chkUpsell)
                    upsellCheck.isEnabled = enabled
                    upsellView.isClickable = enabled
                }
            }
            splitCartSwitch!!.isEnabled = enabled

        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Stores a caption returned by the caption editor and makes sure back printing is selected. It
     * returns false without storing anything when the back-printing cell, its view or its checkbox
     * is missing. The prompt is dismissed only while the fragment is attached and its activity is
     * not finishing. An IllegalArgumentException from dismiss is logged.
     */
    fun applyBackPrintCaption(caption: String): Boolean {
        val backPrintItem = cartSummary.getUpsellItem("upgrade_back_printing") ?: return false
        val upsellView = upsellViewMap[backPrintItem] ?: return false
        val upsellCheck = upsellView.findViewById<CompoundButton>(R.id.chkUpsell) ?: return false

        if (backPrintingDialog != null && isAdded) {
            val currentActivity = activity
            if (currentActivity != null && !currentActivity.isFinishing) {
                try {
                    backPrintingDialog!!.dismiss()
                } catch (e: IllegalArgumentException) {
                    LoggerUtil.logException("ShoppingCartFragment", e)
                }
            }
        }
        Cart.getInstance().backprintCaption = caption
        // 把自定义文本保存到本地文件
        PersistData.instance().putString("back_printing_caption", caption)

        // If back printing is already checked, only the price needs refreshing. Otherwise
        // backPrintingPending is set before the box is checked. Setting isChecked fires the
        // UpsellCheckChangeListener installed in bindUpsellView, so the flag is already in place
        // when that listener runs.
        if (upsellCheck.isChecked) {
            forcePriceUpdate()
        } else {
            //未选择背面印刷，需要先选择，然后他跳出来要求输入背面文本。
            backPrintingPending = true
            upsellCheck.isChecked = true
        }
        return true
    }

    /**
     * Reposts the gift-box runnable for each image cell that has a thumbnail and a cached view
     * with a gift_box_layout. It is called after rotation or fold changes. UpsellRunnable gets 1
     * here and 0 from bindUpsellView. Nothing happens while the fragment is detached.
     */
    fun animateGiftBoxes() {
        if (!isAdded || activity == null) return
        val orderInfo = cartSummary ?: return
        val upsellingsArray = orderInfo.upsellingsArray ?: return
        for (cell in upsellingsArray) {
            if (!TextUtils.equals(cell.type, "image") || cell.thumbnail == null) {
                continue
            }
            val upsellView = upsellViewMap[cell] ?: continue
            val giftLayout = upsellView.findViewById<FrameLayout>(R.id.gift_box_layout) ?: continue
            giftLayout.post(UpsellRunnable(this, cell, giftLayout, 1))
        }
    }

    /**
     * Sets the text of a view under the fragment's root. With no root it logs and returns. A wrong
     * id gives a null view, which throws, and that exception is logged.
     */
    fun setTextById(viewId: Int, txt: String?) {
        if (view == null) {
            Log.e("ShoppingCartFragment", "hold: view == null")
            return
        }
        try {
            val textView = view!!.findViewById<TextView>(viewId)
            textView.text = txt
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    override fun setUpdateTimer(timer: Timer) {
        this.updateTimer = timer
    }

    /**
     * Shows shipping as FREE in red when the amount is 0 or less; otherwise it shows a regional
     * price in the shipping name label's color. The text goes to lblShipping through setTextById,
     * while the color goes to the passed view, which refreshCartViews supplies as that same
     * lblShipping.
     */
    fun setShippingPrice(shippingtext: TextView) {
        try {
            if (cartSummary.shipping <= 0) {
                //free
                setTextById(R.id.lblShipping, Localize.getString(R.string.TXT_FREE))
                shippingtext.setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.shopping_cart_red_text
                    )
                )
            } else {
                setTextById(R.id.lblShipping, Localize.getRegionPrice(cartSummary.shipping))
                shippingtext.setTextColor(shippingNameText!!.currentTextColor)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Starts a price request. Each call builds a fresh AskPriceHelper with this fragment as
     * listener, and the helper reports back through this class's AskPriceHelper.IAskPriceListener
     * methods. refreshCart, refreshPrice and forcePriceUpdate all end here after resetting
     * promoCodeStrategy.
     */
    override fun hideLoading() {
        val askPriceHelper = AskPriceHelper()
        askPriceHelper.listener = this
        val isSplit = Cart.getInstance().isSplitCart
        askPriceHelper.askPrice()
    }

    /**
     * Set the promo info text
     */
    fun setPromoInfoText(promoText: String?) {
        if (this.view == null) {
            Log.e("ShoppingCartFragment", "hold: view == null")
            return
        }
        val promoInfoText = this.view!!.findViewById<TextView>(R.id.text_promo_code_info)
        promoInfoText.text = promoText
    }

    /**
     * Rebuilds the item summary from Cart into cartSummary.items_map and the detail rows, then
     * prices it locally. It runs only before the first full render; once cartRendered is set it
     * returns at once. cartType is rebuilt as bit flags: 1 for any non-easel size and 2 for any
     * easel size, so a cart with both ends at 3.
     */
    fun rebuildCartItems() {

        if (this.view == null) {
            Log.e("ShoppingCartFragment", "hold: view == null")
            return
        }
        if (cartRendered) {
            return
        }
        // Free units still to hand out. Only the selected size can take them, at most one per cart
        // item that has that size.
        var iFreeCount: Int = Account.getFreeCount()
        val itemsMap = cartSummary.items_map
        itemsMap.clear()

        cartSummary.cartType = 0 //start a new cart

        try {
            val orderDetailLayout = this.view!!.findViewById<LinearLayout>(R.id.cart_items_datail)
            orderDetailLayout?.removeAllViews()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }

        this.itemViewMap.clear()

        //group items
        val cartItems = Cart.getInstance().items
        val selectedSizeType = SizeTypesHelper.sharedController().findSelectedDescription()
        var selectedItemName = ""
        if (selectedSizeType != null) {
            selectedItemName = selectedSizeType.name
        }

        // A read-only view of the identified item ids. It is used below to keep only the
        // disallowed sizes of those items.
        val skippedItemIds = Collections.unmodifiableList(Cart.getInstance().identifiedItemIds)
        val isUpsellFilterEnabled = Cart.getInstance().skipBlockedSizes
        val isPrisonAddress = Cart.getInstance().isPrisonAddress()

        val iter: MutableIterator<Cart.CartItem> = cartItems.iterator()
        while (iter.hasNext()) {
            val cartItem = iter.next()

            // Each cart item is split by size. Every size with a positive count either creates a
            // summary entry keyed by size name or adds to an existing one.
            for (sizeType in sizeTypeList) {
                val itemSizeName = sizeType.name
                var itemCount = cartItem.getSizeCount(itemSizeName)

                if (itemCount <= 0) continue
                // 拆单模式下，过滤掉不允许的尺寸
                if (isPrisonMode && isPrisonAddress && isUpsellFilterEnabled) {
                    val isNearSquare = cartItem.isSquare()
                    if (!Cart.isSizeAllowed(itemSizeName, isNearSquare)) continue
                }
                // 被跳过的商品，过滤掉允许的尺寸
                if (isPrisonMode && isPrisonAddress && skippedItemIds.contains(cartItem.itemId)) {
                    val isNearSquare = cartItem.isSquare()
                    if (Cart.isSizeAllowed(itemSizeName, isNearSquare)) {
                        continue
                    }
                }
                if (BaseSizeTypesHelper.isEaselType(itemSizeName)) {
                    cartSummary.cartType = cartSummary.cartType or 2
                } else {
                    cartSummary.cartType = cartSummary.cartType or 1
                }

                // Example with one free unit for the selected size. Item A has 3: the Free entry
                // gets 1, the paid entry 2, and the free count drops to 0. Item B has 3 and goes
                // to the else branch, so the paid entry becomes 5. With a free count of 3 and a
                // single item of 5, the result is Free 1 and paid 4, since each item takes at most
                // one free unit. An item with count 1 that takes the free unit creates no paid
                // entry.
                if (itemSizeName.compareTo(selectedItemName, ignoreCase = true) == 0 && iFreeCount > 0) {
                    //此时需要同时添加免费和付费的商品

                    //add free item
                    if (itemsMap.containsKey("Free$itemSizeName")) {
                        val summaryItem: CartSummaryItem = itemsMap["Free$itemSizeName"]!!
                        summaryItem.item_count++
                        itemsMap["Free$itemSizeName"] = summaryItem
                    } else {
                        val summaryItem = CartSummaryItem()
                        summaryItem.item_size_mainkey = itemSizeName
                        summaryItem.item_count = 1
                        summaryItem.item_free_type = true
                        itemsMap["Free$itemSizeName"] = summaryItem
                    }
                    iFreeCount -= 1

                    //add paid item if it has
                    if (itemsMap.containsKey(itemSizeName)) {
                        itemCount -= 1
                        if (itemCount > 0) {
                            val summaryItem: CartSummaryItem = itemsMap[itemSizeName]!!
                            summaryItem.item_count += itemCount
                            itemsMap[itemSizeName] = summaryItem
                        }
                    } else {
                        itemCount -= 1
                        if (itemCount > 0) {
                            val summaryItem = CartSummaryItem()
                            summaryItem.item_size_mainkey = itemSizeName
                            summaryItem.item_count = itemCount
                            itemsMap[itemSizeName] = summaryItem
                        }
                    }
                } else {
                    if (itemsMap.containsKey(itemSizeName)) {
                        itemsMap[itemSizeName]!!.item_count += itemCount
                    } else {
                        //added in map by size name.
                        val summaryItem = CartSummaryItem()
                        summaryItem.item_count = itemCount
                        summaryItem.item_size_mainkey = itemSizeName
                        itemsMap[itemSizeName] = summaryItem
                    }
                }
            }
        }


        //price it
        var priceTotal = 0f
        // Only paid entries, keyed by the plain size name, are priced here. Free entries are not
        // priced and add nothing to priceTotal. For example, 5 paid units at a unit price of 0.5
        // give an amount of 2.5, which is added to the subtotal.
        for (sizeType in sizeTypeList) {
            val itemSizeName = sizeType.name
            val unitPrice = Price.getSinglePrice(itemSizeName)

            //free and paid item have the same price
            if (itemsMap.containsKey(itemSizeName)) {
                val summaryItem = itemsMap[itemSizeName]!!

                summaryItem.item_price_org = unitPrice
                summaryItem.item_price = unitPrice

                val itemAmount = unitPrice * summaryItem.item_count
                summaryItem.item_amout_org = itemAmount
                summaryItem.item_amount = itemAmount

                priceTotal += itemAmount

                itemsMap[itemSizeName] = summaryItem
            }
        }

        // add into UI
        for (sizeType in sizeTypeList) {
            val itemSizeName = sizeType.name

            if (itemSizeName.compareTo(selectedItemName, ignoreCase = true) == 0) {
                //add free item
                if (itemsMap.containsKey("Free$itemSizeName")) {
                    val summaryItem = itemsMap["Free$itemSizeName"]!!
                    if (summaryItem.item_count > 0) {
                        val sizeTypeItem = SizeTypesHelper.sharedController()
                            .findSizeType(summaryItem.item_size_mainkey)
                        val sizeDesc = sizeTypeItem.multilineLabel
                        val free = Localize.getString(R.string.strFREE)
                        this.addCartItemRow(
                            summaryItem.item_count,
                            "Free$itemSizeName",
                            sizeDesc,
                            free,
                            free
                        )
                    }
                }

                //add paid item
                if (itemsMap.containsKey(itemSizeName)) {
                    val summaryItem = itemsMap[itemSizeName]!!

                    if (summaryItem.item_count > 0) {
                        val desc = SizeTypesHelper.sharedController()
                            .findSizeType(summaryItem.item_size_mainkey).multilineLabel
                        val amt1 = Localize.getRegionPrice_EffectiveInteger(summaryItem.item_price.toDouble())
                        val amt2 =
                            Localize.getRegionPrice_EffectiveInteger(summaryItem.item_amout_org.toDouble())
                        this.addCartItemRow(
                            summaryItem.item_count,
                            itemSizeName, desc, amt1, amt2
                        )

                    }
                }
            } else {
                if (itemsMap.containsKey(itemSizeName)) {
                    val summaryItem = itemsMap[itemSizeName]!!

                    if (summaryItem.item_count > 0) {
                        val desc = SizeTypesHelper.sharedController()
                            .findSizeType(summaryItem.item_size_mainkey).multilineLabel
                        val amt1 = Localize.getRegionPrice_EffectiveInteger(summaryItem.item_price.toDouble())
                        val amt2 =
                            Localize.getRegionPrice_EffectiveInteger(summaryItem.item_amout_org.toDouble())
                        this.addCartItemRow(
                            summaryItem.item_count,
                            itemSizeName, desc, amt1, amt2
                        )
                    }
                }
            }
        }

        // Scans the keys for the first one that MyDealsSDKManager treats as a gift-box upsell
        // type. It adds a row for that key when its count is positive and then stops, so at most
        // one gift-box row is added.
        val keys = itemsMap.keys.toTypedArray<String>()

        for (index in keys.indices) {
            val giftSummaryItem = itemsMap[keys[index]]
            if (MyDealsSDKManager.isGiftBoxUpsellType(keys[index])) {
                val qty = giftSummaryItem!!.item_count
                if (qty > 0) {
                    val amt1 = Localize.getRegionPrice_EffectiveInteger(giftSummaryItem.item_price_org.toDouble())
                    val amt2 = Localize.getRegionPrice_EffectiveInteger(giftSummaryItem.item_amout_org.toDouble())
                    this.addCartItemRow(
                        giftSummaryItem.item_count,
                        giftSummaryItem.item_size_mainkey, giftSummaryItem.item_caption, amt1, amt2
                    )
                }
                break
            }
        }
        // The local subtotal is written to both the summary and Cart. Shipping and tax start at 0,
        // and both grand totals at -9999, until onResponse replaces cartSummary.
        cartSummary.subtotalOrg = priceTotal
        cartSummary.subtotal = priceTotal
        Cart.getInstance().priceTotal = priceTotal.toDouble()

        cartSummary.shippingOrg = 0f
        cartSummary.shipping = 0f

        cartSummary.taxOrg = 0f
        cartSummary.tax = 0f

        cartSummary.grandtotolOrg = -9999f
        cartSummary.grandtotal = -9999f

    }

    /**
     * Adds or updates one row in the detail layout, keyed by groupKey in itemViewMap. A cached row
     * that has been detached, for example by removeAllViews in rebuildCartItems or
     * refreshCartViews, is attached again at the end and then rebound. A new row is inflated with
     * the layout as parent, which supplies its layout params, but is attached by hand. With no
     * root view it logs and returns.
     */
    fun addCartItemRow(
        qty: Int, groupKey: String, title: String?, price: String?,
        amount: String?,
    ) {
        if (this.view == null) {
            Log.e("ShoppingCartFragment", "hold: view == null")
            return
        }

        val orderDetailLayout = this.view!!.findViewById<LinearLayout>(R.id.cart_items_datail)
        if (this.itemViewMap.containsKey(groupKey)) {
            //exist,just modify it
            val itemLayout = itemViewMap[groupKey]
            if (itemLayout != null) {
                if (itemLayout.parent == null) {
                    orderDetailLayout.addView(itemLayout)
                }

                bindCartRow(itemLayout, qty, title, price, amount)
            }
        } else {
            //first add
            val itemLayout = LayoutInflater.from(activity).inflate(
                R.layout.common_cart_item_linearlayout,
                orderDetailLayout, false
            ) as LinearLayout
            orderDetailLayout.addView(itemLayout)
            bindCartRow(itemLayout, qty, title, price, amount)

            this.itemViewMap[groupKey] = itemLayout
        }
    }

    /**
     * Offers back printing in a dialog that cannot be cancelled and shows no close button.
     * The user has to pick an action. Accepting opens the caption editor; declining
     * unchecks the back-printing box. It does nothing if the back-printing cell, view or checkbox
     * is missing.
     */
    fun showBackPrintingDialog(poItem: UpSellingPoItem) {
        try {
            val backPrintItem = cartSummary.getUpsellItem("upgrade_back_printing") ?: return
            val upsellView = upsellViewMap[backPrintItem] ?: return
            val upsellCheck = upsellView.findViewById<CompoundButton>(R.id.chkUpsell) ?: return

            // The callback's flag picks the path: true opens the caption editor through
            // onUpSellingCell, and false unchecks back printing. Unchecking fires the checkbox
            // listener just as a user tap would.
            backPrintingDialog = ShoppingItemDialog(activity, poItem) { toggled ->
                if (toggled) {
                    // 打开输入背面印刷文本的界面
                    onUpSellingCell(backPrintItem)
                } else {
                    upsellCheck.isChecked = false
                }
            }
            backPrintingDialog!!.setOnDismissListener(DialogDismissListener(this, 1))
            backPrintingDialog!!.setCancelable(false)
            val dialog = backPrintingDialog!!
            dialog.closeVisible = false
            dialog.show()

            AmplitudeEventHelper.sendAmplitudeEvent("BackPrinting.PO.Displayed")
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Shows a ShoppingItemDialog for the given PO item, with its close button visible. Back and
     * outside touches cannot dismiss it, and the callback decides what the buttons do. Dismissal
     * goes to DialogDismissListener with 0, where the back-printing dialog uses 1. Failures while
     * building or showing are logged.
     */
    fun showPoDialog(poItem: UpSellingPoItem?, clickCallBack: ShoppingItemDialog.ClickCallBack?) {
        try {
            this.poDialog = ShoppingItemDialog(activity, poItem, clickCallBack)
            this.poDialog!!.setOnDismissListener(DialogDismissListener(this, 0))
            this.poDialog!!.setCancelable(false)
            val dialog = this.poDialog!!
            dialog.closeVisible = true
            dialog.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Shows a non-cancelable alert with one OK button. The title is errorCode, or the cart-error
     * title when errorCode is empty; status 48 overrides both with an empty title. The OK handler
     * receives status, checkout, b1 and resultJson. Nothing is shown once the fragment has no
     * activity.
     */
    fun showErrorDialog(
        status: Int,
        errorCode: String?, errorMessage: String?,
        checkout: Boolean, b1: Boolean, resultJson: JSONObject?,
    ) {
        if (activity == null) {
            return
        }

        var errorCode = errorCode
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = Localize.getString(R.string.DLG_TITLE_CART_ERROR)
        }

        if (status == 48) {
            errorCode = ""
        }
        AlertDialog.Builder(activity!!)
            .setTitle(errorCode)
            .setMessage(errorMessage)
            .setPositiveButton(
                R.string.TXT_OK,
                ErrorDialogClickListener(this, status, checkout, b1, resultJson)
            )
            .setCancelable(false)
            .create().show()
    }

    /**
     * runOnUiThread runs FragmentUpdateRunnable at once when called on the UI thread and posts it
     * otherwise. It can therefore run before or after the price request started below. It throws
     * when the fragment has no activity.
     */
    override fun refreshCart() {
        //call on main thread;
        activity!!.runOnUiThread(FragmentUpdateRunnable(this, 1))
        promoCodeStrategy = null
        hideLoading()
    }

    /**
     * Opens a TextOverlayDialog only while the fragment is attached, the url is non-empty and an
     * activity exists. The dialog is kept in overlayDialog so size changes can adjust it, and
     * OverlayDismissListener receives both this fragment and the dialog.
     */
    fun showOverlayDialog(url: String, cancelable: Boolean) {
        if (!this.isAdded) return
        if (!TextUtils.isEmpty(url)) {
            if (this.activity != null) {
                val dialog = TextOverlayDialog(activity, url)
                dialog.setOnDismissListener(
                    OverlayDismissListener(
                        this@ShoppingCartFragment,
                        dialog
                    )
                )
                dialog.setCancelable(cancelable)
                overlayDialog = dialog
                dialog.show()
            }
        }
    }

    /**
     * Shows or hides the promo description line under the promo code. With no root view it only
     * logs.
     */
    fun setPromoInfoVisible(show: Boolean) {
        if (view == null) {
            Log.e("ShoppingCartFragment", "hold: view == null")
            return
        }
        view!!.findViewById<View>(R.id.text_promo_code_info).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Shows a cell's alert dialog no more often than its alertSession allows. Matte finish is
     * excluded here; onPriceResult shows its alert once per account instead. Cells with no alert
     * text show nothing, and neither do enabled cells with a negative alertSession.
     */
    fun showUpsellAlert(upSellingCell: CartSummary.UpSellingCell?) {
        try {
            //Check if the alert should be shown
            if (upSellingCell!!.key.equals("upgrade_matte_finish", ignoreCase = true) || activity == null) {
                return
            } else if (TextUtils.isEmpty(upSellingCell.alertessage) || (upSellingCell.enabled && upSellingCell.alertSession < 0)) {
                return
            }
            var showAlert = false
            // The key joins the account email, "_alert_" and the cell key, so each signed-in
            // account tracks its alerts separately. alertSession 1 uses the static map, which
            // lasts for the process. Session 2 uses the instance map, which lasts for this
            // fragment. Session 3 uses preferences, which survive restarts. Any other value shows
            // the alert every time.
            val upsellAlertKey = Account.getEmail() + "_alert_" + upSellingCell.key

            if (upSellingCell.alertSession == 1 && alertShownMap[upsellAlertKey] == true) {
                showAlert = false
            } else if (upSellingCell.alertSession == 2 && alertSessionMap[upsellAlertKey] == true) {
                showAlert = false
            } else if (upSellingCell.alertSession == 3 && PersistData.instance().prefs.getBoolean(upsellAlertKey, false)) {
                showAlert = false
            } else {
                showAlert = true
            }

            if (showAlert) {
                //track the session of showing alert
                if (upSellingCell.alertSession == 1) {
                    alertShownMap.put(upsellAlertKey, true)
                } else if (upSellingCell.alertSession == 2) {
                    alertSessionMap.put(upsellAlertKey, true)
                } else if (upSellingCell.alertSession == 3) {
                    PersistData.instance().putBoolean(upsellAlertKey, true)
                }

                val ok = if (TextUtils.isEmpty(upSellingCell.alertButton)) getString(R.string.TXT_OK) else upSellingCell.alertButton
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle(upSellingCell.alertTitle).setMessage(upSellingCell.alertessage)
                    .setPositiveButton(
                        ok, DialogClickListener(24)
                    )
                builder.show()
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Sends one split_order_display_condition event with seven values. These are the split count,
     * the preference and prison-address flags read from Price and Cart, the caller's three flags,
     * and isPrisonMode. Both branches of updateSplitCartUi call it.
     */
    fun trackSplitOrder(
        splitCnt: Int,
        is4x6GreaterThanSplitCnt: Boolean,
        isContainNot4x6: Boolean,
        isSplitCartToggleDisplayed: Boolean,
    ) {
        val displaySplitCart = Price.showSplitCart()
        val hasPrisonAddress = Cart.getInstance().isPrisonAddress()

        val params: HashMap<String, Any> = HashMap()
        params["print_split_count"] = splitCnt
        params["is_split_cart_displayed_in_preference"] = displaySplitCart
        params["is_prison_address_in_cart"] = hasPrisonAddress
        params["4x6_count_is_larger_than_split_limit"] = is4x6GreaterThanSplitCnt
        params["is_contain_not_4x6_item"] = isContainNot4x6
        params["facility_correction_is_b_group"] = this.isPrisonMode
        params["is_split_order_toggle_displayed"] = isSplitCartToggleDisplayed
        TrackRepository.trackEventWithExtras("split_order_display_condition", params, null)
    }

    /**
     * Renders the current cartSummary into the whole screen: items, upsells, subtotal, shipping,
     * tax, discounts, grand total, promo, Continue, banners and address. It returns early once the
     * view is gone or the activity is finishing or destroyed. cartRendered is set only after a
     * complete pass, so an exception thrown earlier leaves rebuildCartItems active for later
     * updates.
     */
    fun refreshCartViews() {
        val view = view
        val activity = activity
        if (view == null || activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        val orderDetailLayout = view.findViewById<ViewGroup>(R.id.cart_items_datail)
        // Detail rows are removed here, and the removed rows stay in itemViewMap. The item list
        // shown comes from printsContainer and pcuContainer below.
        orderDetailLayout.removeAllViews()
        progressBar?.visibility = View.GONE
        // Both containers are rebuilt from scratch by NewCartItemUtil on every render. Prints come
        // from items_map together with the upsell list, or an empty list when there is none.
        // Non-print items come from real_cart_items_map. A thumbnail upload for the print items is
        // then scheduled.
        if (printsContainer != null && pcuContainer != null) {
            printsContainer!!.removeAllViews()
            pcuContainer!!.removeAllViews()
            val itemsMap = cartSummary.items_map

            //refresh print item image and title
            val upsellDetail = cartSummary.upsellingsArray
            NewCartItemUtil.addRealCartItemViews(printsContainer!!, itemsMap, upsellDetail ?: ArrayList())
            // refresh pcu item
            NewCartItemUtil.addNonPrintItemViews(pcuContainer!!, cartSummary.real_cart_items_map)

            //预览图逻辑
            CartPreviewSaver.scheduleUploadPrintsThumbnail(context, itemsMap)
        }
        val newUpsellMap = upsellViewMap
        val newGroupMap = groupHeaderMap
        upgradeShippingLayout?.visibility = View.GONE

        // With no upsell list in the response, the existing upsell views stay in place, and only
        // Cart's selection is resynced from them.
        if (cartSummary.upsellingsArray == null) {
            this.saveUpsellSelections()
        } else {
            try {
                //clear old upsell views
                for (groupKey in ArrayList(newGroupMap.keys)) {
                    newGroupMap[groupKey].removeFromParent()
                    newGroupMap.remove(groupKey)
                }

                //bind new upsell views or bind old each
                val oldUpsellViews: MutableList<CartSummary.UpSellingCell> = ArrayList(newUpsellMap.keys)
                // Non-selectable cells are skipped, so they stay in oldUpsellViews. Any cached key
                // that no selectable cell of the new array matched is detached and forgotten after
                // the loop. Matching uses the map's key equality on UpSellingCell, so whether a
                // view is reused depends on how that class compares cells.
                for (i in 0..<cartSummary.upsellingsArray!!.size) {
                    val upSellCell = cartSummary.upsellingsArray!!.get(i)

                    if (!upSellCell.selectable) continue

                    addUpsellCell(upSellCell, i)
                    oldUpsellViews.remove(upSellCell)
                }

                //clear out of date upsell views
                for (cell in oldUpsellViews) {
                    newUpsellMap[cell].removeFromParent()
                    newUpsellMap.remove(cell)
                }
                this.saveUpsellSelections()
            } catch (e: Exception) {
                LoggerUtil.logException("ShoppingCartFragment", e)
            }
        }

        val subTotalText = view.findViewById<TextView>(R.id.lblSubtotal)
        val subTotal = cartSummary.subtotalOrg
        // A subtotal of 0 or less shows as FREE in red; otherwise it shows as a regional price in
        // the shipping name's color.
        if (subTotal <= 0) {
            //free
            setTextById(R.id.lblSubtotal, Localize.getString(R.string.TXT_FREE))
            subTotalText.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.shopping_cart_red_text
                )
            )
        } else {
            setTextById(R.id.lblSubtotal, Localize.getRegionPrice(subTotal))
            shippingNameText?.let {
                subTotalText.setTextColor(it.currentTextColor)
            }
        }

        val shippingText = view.findViewById<TextView>(R.id.lblShipping)
        // The struck-through original shipping price shows only when shippingOrg exceeds shipping
        // by at least 0.0001 and the two formatted texts differ. For example, shippingOrg 5.99
        // with shipping 0 shows FREE with the original struck through beside it. If both amounts
        // format to the same text, the original is hidden.
        if (cartSummary.shippingOrg.minus(cartSummary.shipping) < 0.0001f) {
            view.findViewById<View>(R.id.lblShippingOrg).visibility = View.INVISIBLE
            setShippingPrice(shippingText)
        } else {
            view.findViewById<View>(R.id.lblShippingOrg).visibility = View.VISIBLE
            setShippingPrice(shippingText)

            //set the original price
            val pricetxt = Localize.getRegionPrice(cartSummary.shippingOrg)
            val currentView = getView()
            if (currentView == null) {
                Log.e("ShoppingCartFragment", "hold: view == null")
            } else if (currentView.findViewById<TextView>(R.id.lblShipping).text.toString().compareTo(pricetxt) == 0) {
                currentView.findViewById<View>(R.id.lblShippingOrg).visibility = View.INVISIBLE
            } else {
                val shippingOrigPriceTxt = currentView.findViewById<TextView>(R.id.lblShippingOrg)
                if (shippingOrigPriceTxt != null) {
                    shippingOrigPriceTxt.text = pricetxt
                    shippingOrigPriceTxt.paintFlags = (shippingOrigPriceTxt.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                }
            }
        }

        // The tax row is handled only for the US; elsewhere it keeps the GONE set in onCreateView.
        // A tax of exactly 0 hides it.
        if (Localize.isUS()) {
            if (cartSummary.tax.compareTo(0f) == 0) {
                taxLayout!!.visibility = View.GONE
            } else {
                taxLayout!!.visibility = View.VISIBLE
                taxText!!.text = Localize.getRegionPrice(cartSummary.tax)
            }
        }

        // ShoppingCartShippingListUtils fills the extra shipping list, its container and the
        // arrive-time label from the summary's shippingList.
        ShoppingCartShippingListUtils.bindData(
            shippingList,
            cartSummary.shippingList,
            view.findViewById(R.id.ll_shipping_container), view.findViewById(R.id.lbl_arrive_time),
            1000
        )

        val lbAddTax = view.findViewById<ViewGroup>(R.id.lbl_add_tax)
        ShoppingCartUtils.updateAddTax(lbAddTax, cartSummary.additionalTaxName, cartSummary.additionalTax)

        // The discount and credits rows can show only when grandtotolOrg exceeds grandtotal by
        // 0.001 or more. Each row then also needs its own amount to be at least 0.001. For
        // example, org 20, total 15, discount 5 and credits 0 show the discount row only. The
        // amounts are filled by runnables posted to this thread's looper, so they run after this
        // method returns.
        if (cartSummary.grandtotolOrg.minus(cartSummary.grandtotal) < 0.001f) {
            //not fake pay scenario
            view.findViewById<View>(R.id.layout_discount).visibility = View.GONE
            view.findViewById<View>(R.id.layout_credits).visibility = View.GONE
        } else {
            // 折扣金额bar
            val discountAmount = CartSummary.getDiscount(cartSummary)
            if (discountAmount < 0.001f) {
                view.findViewById<View>(R.id.layout_discount).visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.layout_discount).visibility = View.VISIBLE
                val titleDiscount = view.findViewById<TextView>(R.id.titleDiscount)
                if (titleDiscount != null) {
                    titleDiscount.setText(R.string.TXT_DISCOUNTS)
                }
                Handler().post(
                    DiscountRunnable(
                        this,
                        discountAmount
                    )
                )
            }

            // 赠金抵消金额bar
            val creditOffset = cartSummary.stored_credits_discount
            if (creditOffset < 0.001f) {
                view.findViewById<View>(R.id.layout_credits).visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.layout_credits).visibility = View.VISIBLE
                Handler().post(
                    CreditsRunnable(
                        this,
                        creditOffset
                    )
                )
            }
        }

        // For totals of 0.001 or less, a promo image is preloaded: the portrait one when any cart
        // item is not landscape, otherwise the landscape one. For example, one landscape item and
        // one portrait item pick portrait. A missing URL is skipped.
        view.findViewById<TextView>(R.id.lblGrandtotal).text = Localize.getRegionPrice(cartSummary.grandtotal)
        if (cartSummary.grandtotal <= 0.001f) {
            val cartItems = Cart.getInstance().items
            val visibleImgKey = if (cartItems.any { !it.isLandscape() }) {
                "portrait"
            } else {
                "landscape"
            }
            val guaranteedVisibleUrl = FreeSchnorrersHelper.promoImageUrls[visibleImgKey]
            if (null != guaranteedVisibleUrl) {
                val imageUrl = RemoteUrlUtil.replacePlaceholders(guaranteedVisibleUrl)
                imageUrl?.let {
                    BitmapUtil.preload(it)
                }
            }
        }

        var promoCode = Cart.getInstance().getPromoCode()!!
        if (promoCode != null) {
            // The trimmed code is shown when it is non-empty. Otherwise the label invites an
            // invite code, but only for accounts with neither a referral invite code nor a
            // previous order; everyone else sees the plain promo-code prompt.
            promoCode = promoCode.trim { it <= ' ' }
            if (promoCodeText != null && !TextUtils.isEmpty(promoCode)) {
                promoCodeText!!.text = promoCode
            } else {
                if (promoCodeText != null) {
                    //there is not promo code, check invite friends code.
                    if (TextUtils.isEmpty(Account.getRefInviteCode()) && TextUtils.isEmpty(
                            Account.getLastOrderNo()
                        )
                    ) {
                        promoCodeText!!.setText(R.string.str_shoppingcart_promo_invite_code)
                    } else {
                        promoCodeText!!.setText(R.string.str_shoppingcart_promo_code)
                    }
                }
            }
        }

        //remove or add promo code overlay desc

        if (cartSummary.promoOverlayDesc != null && !cartSummary.promoOverlayDesc!!.isEmpty()) {
            setPromoInfoVisible(true)
            setPromoInfoText(cartSummary.promoOverlayDesc)
        } else if (cartSummary.promoDeeplinkDesc != null && !cartSummary.promoDeeplinkDesc!!.isEmpty()) {
            setPromoInfoVisible(true)
            setPromoInfoText(cartSummary.promoDeeplinkDesc)
        } else if (cartSummary.promoUserDesc != null && !cartSummary.promoUserDesc!!.isEmpty()) {
            setPromoInfoVisible(true)
            setPromoInfoText(cartSummary.promoUserDesc)
        } else {
            setPromoInfoVisible(false)
        }

        //update continue button
        if (cartSummary.grandtotal < 0.001f) {
            continueText!!.text = Localize.getString(R.string.strPay)
            lockIcon!!.visibility = View.VISIBLE
        } else {
            continueText!!.text = Localize.getString(R.string.strContinue)
            lockIcon!!.visibility = View.GONE
        }

        continueLayout!!.visibility = View.VISIBLE

        //update exceed alert
        try {
            val exceedText = view.findViewById<TextView>(R.id.lblexceed)
            val exceedTextContainer = view.findViewById<ViewGroup>(R.id.container_exceed)
            // The exceed container is visible in both branches; only the notice text inside it
            // toggles. When shown, the text uses the light font and freeExceeded is positive.
            if (cartSummary.freeExceeded > 0) {
                if (lightTypeface == null) {
                    lightTypeface = ResourcesCompat.getFont(view.context, R.font.roboto_light)
                }

                exceedTextContainer.visibility = View.VISIBLE
                lightTypeface?.let {
                    exceedText.typeface = it
                }
                exceedText.visibility = View.VISIBLE
            } else {
                exceedTextContainer.visibility = View.VISIBLE
                exceedText.visibility = View.GONE
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }

        //shipping item
        if (!TextUtils.isEmpty(cartSummary.shoppingCartShipping.shippingName)) {
            shippingNameText!!.text = cartSummary.shoppingCartShipping.shippingName

            val arriveFormat = Localize.getString(R.string.arrive_days)
            val arriveText = String.format(
                arriveFormat,
                cartSummary.shoppingCartShipping.minDate,
                cartSummary.shoppingCartShipping.maxDate
            )
            shippingArriveText!!.text = arriveText
        } else {
            val shippingMethod = Cart.getInstance().shippingMethod
            if ("expship".equals(shippingMethod, ignoreCase = true)) {
                val expedited = Localize.getString(R.string.strExpeditedShipping)
                shippingNameText!!.text = expedited
                val arriveFormat = Localize.getString(R.string.arrive_days)
                val minExpressDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayExpMin)
                val maxExpressDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayExpMax)
                val arriveText = String.format(arriveFormat, minExpressDay, maxExpressDay)
                shippingArriveText!!.text = arriveText
            } else {
                val standard = Localize.getString(R.string.strStandardShipping)
                shippingNameText!!.text = standard
                val arriveFormat = Localize.getString(R.string.arrive_days)
                val minNormalDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayStdMin)
                val maxNormalDay = Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayStdMax)
                val arriveText = String.format(arriveFormat, minNormalDay, maxNormalDay)
                shippingArriveText!!.text = arriveText
            }
        }
        // A non-empty groupList replaces the name with shippingTotal. HTML shipping text, or
        // failing that arriveDays, replaces the arrive line, so these later sources override what
        // was set above.
        if (cartSummary.groupList.isNotEmpty()) {
            shippingNameText!!.text = cartSummary.shippingTotal
        }
        // shipping 的H5支持
        val shoppingCartShipping = cartSummary.shoppingCartShipping
        if (shoppingCartShipping != null && !TextUtils.isEmpty(shoppingCartShipping.shippingTextHtml)) {
            val htmlTagFormatter = HtmlTagFormatter()
            shippingArriveText!!.text = htmlTagFormatter.formatHtml(context, cartSummary.shoppingCartShipping.shippingTextHtml)
        } else if (!TextUtils.isEmpty(cartSummary.arriveDays)) {
            shippingArriveText!!.text = cartSummary.arriveDays
        }


        // The words_of_affirmation offer, when present, is used instead of gift_baskets_offer.
        var timeBannerOfferJsonObject = cartSummary.getAbResult().optJSONObject("gift_baskets_offer")
        if (cartSummary.getAbResult().has("words_of_affirmation")) {
            timeBannerOfferJsonObject = cartSummary.getAbResult().optJSONObject("words_of_affirmation")
        }
        // hide_countdown_timer defaults to true when the offer lacks it. When true, the countdown
        // is set to -1 and the persisted copy is removed.
        val hideCountdown: Boolean = JSONUtil.optBoolean(timeBannerOfferJsonObject, "hide_countdown_timer", true)
        if (hideCountdown) {
            Cart.getInstance().bannerCountdownSeconds = -1L
            PersistData.instance().remove("banner_countdown_seconds")
        }

        // The banner needs a banner_url and a loaded countdown other than 0. A negative loaded
        // value is replaced by the offer's countdown, for example 600, or 0 when that field is
        // missing, before the image loads.
        if (timeBannerOfferJsonObject != null && !TextUtils.isEmpty(timeBannerOfferJsonObject.optString("banner_url"))
            && Cart.getInstance().loadBannerCountdownSeconds() != 0L
        ) {
            if (Cart.getInstance().loadBannerCountdownSeconds() < 0L) {
                val seconds = timeBannerOfferJsonObject.optInt("countdown").toLong()
                Cart.getInstance().bannerCountdownSeconds = seconds
                PersistData.instance().putLong(seconds, "banner_countdown_seconds")
            }
            giftBannerLayout!!.visibility = View.VISIBLE
            FPImageLoader.getInstance().displayImageFull(
                timeBannerOfferJsonObject.optString("banner_url"),
                giftBannerImage,
                null, null, null,
                BannerImageLoadListener(
                    this,
                    timeBannerOfferJsonObject,
                    hideCountdown
                )
            )
        } else {
            giftBannerLayout!!.visibility = View.GONE
        }

        //rush order banner
        if ("B".equals(cartSummary.rushTimerABResult, ignoreCase = true)
            && cartSummary.rushTimeCountDown > 0
        ) {
            // The rush banner shows only for the "B" rush-timer result with a positive countdown.
            // The image spans the screen width and keeps its aspect ratio using integer math. For
            // example, a width of 1080 and a 750×200 image give a height of 1080*200/750 = 288.
            // The text box is sized and placed as fractions of that width and height, using
            // RushBanner's ratio fields.
            rushBannerLayout!!.visibility = View.VISIBLE
            val rushBanner = RushBanner.getRushBanner(DeviceUtil.checkDeviceType(PurpleRainApp.lastInstance!!))
            rushBannerImage!!.setImageResource(rushBanner.imageResId)
            val params = rushBannerImage!!.getLayoutParams() as FrameLayout.LayoutParams
            params.width = DeviceUtil.getScreenWidth(activity)
            params.height = params.width * rushBanner.imageHeight / rushBanner.imageWidth
            rushBannerImage!!.setLayoutParams(params)

            val textLayoutParams = rushBannerText!!.getLayoutParams() as FrameLayout.LayoutParams
            textLayoutParams.width = (params.width * rushBanner.marginTopRatio).toInt()
            textLayoutParams.height = (params.height * rushBanner.ratioHeight).toInt()
            textLayoutParams.topMargin = (params.height * rushBanner.ratioWidth).toInt()
            textLayoutParams.leftMargin = (params.width * rushBanner.marginLeftRatio).toInt()
            rushBannerText!!.setLayoutParams(textLayoutParams)

            // The countdown is given in seconds and converted to milliseconds, so 90 becomes
            // 90000.
            if (rushCountDownTimer != null) {
                rushCountDownTimer!!.cancel()
                rushCountDownTimer = null
            }
            rushCountDownTimer = RushBannerTimer(
                this,
                1000 * cartSummary.rushTimeCountDown
            )
            rushCountDownTimer!!.start()
        } else {
            rushBannerLayout!!.visibility = View.GONE
        }

        //show promotions
        if (cartSummary.showBanner && !TextUtils.isEmpty(cartSummary.bannerText)) {
            // The promotions banner shows only when showBanner is set and bannerText is non-empty.
            // 3:4 tablets get larger text, 28 and 24 sp against 22 and 18 sp. Both fonts are
            // loaded from assets on every render.
            bannerLayout!!.visibility = View.VISIBLE
            val bannerTextView = bannerLayout!!.findViewById<TextView>(R.id.tvBannerText)
            val bannerSmallTextView = bannerLayout!!.findViewById<TextView>(R.id.tvBannerSmallText)
            bannerTextView.setTypeface(
                Typeface.createFromAsset(
                    PurpleRainApp.lastInstance!!.assets,
                    "fonts/FjallaOne-Regular.ttf"
                )
            )
            bannerSmallTextView.setTypeface(
                Typeface.createFromAsset(
                    PurpleRainApp.lastInstance!!.assets,
                    "fonts/Montserrat-Regular.ttf"
                )
            )

            if (DeviceUtil.checkDeviceType(
                    PurpleRainApp.lastInstance
                ) == DeviceUtil.DeviceType.PAD_3x4
            ) {
                bannerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                bannerSmallTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            } else {
                bannerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                bannerSmallTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
            bannerTextView.setText(cartSummary.bannerText)
            bannerSmallTextView.setText(cartSummary.bannerSmallText)
        } else {
            bannerLayout!!.visibility = View.GONE
        }

        this.refreshAddress()

        this.cartRendered = true


        //show hc gift card overlay
        if (!Constants.enabled && !TextUtils.isEmpty(cartSummary.hcGcAutoClaimUrl)) {
            showOverlayDialog(cartSummary.hcGcAutoClaimUrl, false)
            Constants.enabled = true
        }
    }


    /**
     * Rebuilds Cart's upsell list from the checkboxes of the cached views. An existing gift box
     * selection is kept even without a view. A checked shipping cell that is not group-compatible
     * switches Cart to expship; anything else resets it to stdship. retainUpsellingResults then
     * receives the key of every cached cell, checked or not. Exceptions are logged.
     */
    fun saveUpsellSelections() {
        val viewMap = upsellViewMap
        val isGiftBoxChecked = Cart.getInstance().upsellings?.contains("upgrade_giftbox_new") == true
        // 先把所有的Upsell都清空，然后根据选中的Upsell来重新添加
        Cart.getInstance().clearUpsellings()

        //若之前选中GiftBox，则继续选中GiftBox
        if (isGiftBoxChecked) {
            Cart.getInstance().addUpselling("upgrade_giftbox_new")
        }

        try {
            val keySet = HashSet<String>()
            var isExpressShipChosen = false
            for (cell in viewMap.keys) {
                val cellKey = cell.key
                keySet.add(cellKey)
                if (viewMap[cell] != null) {
                    val upsellView = viewMap[cell] as LinearLayout
                    // the checkbox layout
                    val selectButton = upsellView.findViewById<CompoundButton>(R.id.chkUpsell)
                    val isItemSelected = selectButton.isChecked
                    if (isItemSelected) {
                        Cart.getInstance().addUpselling(cellKey)
                    }
                    // Shipping 被选中且不兼容时使用 expship
                    if (isShippingCell(cartSummary.getUpsellItem(cellKey)) && isItemSelected
                        && !cell.upsellingGroupCompatible
                    ) {
                        isExpressShipChosen = true
                    }
                }
            }
            //Reset the shipping method
            if (isExpressShipChosen) {
                Cart.getInstance().updateShippingMethod("expship")
            } else {
                Cart.getInstance().updateShippingMethod("stdship")
            }
            // 更新upsell名单
            Cart.getInstance().retainUpsellingResults(keySet)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Refreshes the cart for display and asks for a price. It does nothing while the
     * ShoppingCartActivity reports a payment in progress. An empty cart swaps to the empty message
     * and stops there. The shipping method stays expship when it already is and becomes stdship
     * otherwise. On the first load, pcuContainer is emptied once. If that container is missing,
     * the method returns before pricing.
     */
    fun updateOrder() {
        if (cartActivity != null && cartActivity!!.paymentInProgress) {
            Log.d("ShoppingCartFragment", "no need updateOrder")
            return
        }

        try {
            if (!hasCartItems()) {
                //no item in cart.
                emptyCartText!!.visibility = View.VISIBLE
                topLayout!!.visibility = View.GONE

                emptyCartText!!.text = Localize.getString(R.string.empty_shopping_cart)
                return
            }

            if (("expship" == Cart.getInstance().shippingMethod)) {
                try {
                    Cart.getInstance().updateShippingMethod("expship")
                } catch (e: Exception) {
                    LoggerUtil.logException(e)
                }
            } else {
                Cart.getInstance().updateShippingMethod("stdship")
            }

            refreshAddress()

            rebuildCartItems()

            if (firstLoad) {
                val container = pcuContainer ?: return
                container.removeAllViews()
                firstLoad = false
            }
            //update price
            forcePriceUpdate()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Sets isPrisonMode and the split count, then wires up the split toggle. Reorders that are not
     * sent to a friend reuse the earlier order's split state. Other carts ask PornIdentifyManager
     * and take the count selected in SmartStreetData. Outside prison mode nothing more happens, so
     * the toggle gets no listener. The split-reason text gets the count and a color span from its
     * start to the first newline.
     */
    fun setupPrisonSplit(v: View?) {
        if (Cart.getInstance().isReorder && !Cart.getInstance().isSendToFriend) {
            //再次下单，沿用之前订单的状态
            isPrisonMode = Cart.getInstance().isPrintSplit()
            splitCountTemp = Cart.getInstance().printSplitCount
        } else {
            isPrisonMode = PornIdentifyManager.isIdentify()
            splitCountTemp = SmartStreetData.getSelectedPrintSplitCount()
        }

        if (isPrisonMode) {
            updateSplitCartUi()
            // updateSplitCartUi runs before this listener is attached, so its setChecked call on
            // the first setup does not reach PrisonToggleListener.
            splitCartSwitch!!.setOnCheckedChangeListener(
                PrisonToggleListener(
                    this,
                    splitCountTemp
                )
            )
            if (splitContainer!!.visibility == View.VISIBLE) {
                AmplitudeEventHelper.shoppingCartScreenPrisonToggleDisplayed()
            }
            if (v != null && getActivity() != null) {
                val splitReason = v.findViewById<TextView>(R.id.lbl_split_reason)

                val formatString = String.format(
                    resources.getString(R.string.TXT_SPLIT_REASON),
                    splitCountTemp
                )
                val boldSpannable = SpannableString(formatString)
                val boldEndIndex = formatString.indexOf("\n")
                boldSpannable.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.toggle_lbl_color)),
                    0,
                    boldEndIndex,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                splitReason.setText(boldSpannable)
            }
        }
    }

    /**
     * Prepares the item area for a load. It registers this fragment with NewCartItemUtil and looks
     * up the container views once. It hides the header and detail layouts and shows the print and
     * non-print containers and the progress bar; refreshCartViews hides the bar again. Without an
     * activity it does nothing.
     */
    fun showCartLoading(v: View?) {
        if (getActivity() == null) return
        NewCartItemUtil.initWithCart(this)

        // Initialize UI Elements
        if (v != null) {
            if (itemsHeaderLayout == null) {
                itemsHeaderLayout = v.findViewById<LinearLayout>(R.id.cart_items_header)
            }
            if (itemsDetailLayout == null) {
                itemsDetailLayout = v.findViewById<LinearLayout>(R.id.cart_items_datail)
            }
            if (printsContainer == null) {
                printsContainer = v.findViewById<LinearLayout>(R.id.prints_items_container)
            }
            if (pcuContainer == null) {
                pcuContainer = v.findViewById<LinearLayout>(R.id.pcu_items_container)
            }
            if (progressBar == null) {
                progressBar = v.findViewById<ProgressBar>(R.id.cart_items_progressbar)
            }

            // Initialize Default State
            itemsHeaderLayout?.visibility = View.GONE
            itemsDetailLayout?.visibility = View.GONE
            printsContainer?.visibility = View.VISIBLE
            pcuContainer?.visibility = View.VISIBLE
        }
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Fills the recipient name and address from Cart's shipping address; with no address, both are
     * left as they are. The name joins first name, last name and inmate, but skips the inmate when
     * the trimmed last name already ends with it. For example, first A, last "B 42" and inmate
     * "42" give "A B 42". A pickup address in the summary replaces the shown address and hides
     * editing. If it fails to parse, the shipping address is shown.
     */
    fun refreshAddress() {
        val customerShippingAddress = Cart.getInstance().shippingAddress
        customerShippingAddress?.let { address ->
            var recipientName: String = ""
            if (address.firstName != null) {
                recipientName = "" + address.firstName
            }
            if (address.lastName != null) {
                recipientName = "$recipientName ${address.lastName}"
            }
            if (address.inmate != null) {
                // 如果姓名本身带inmate，就不要再拼接了
                if (address.lastName != null) {
                    if (!address.lastName!!.trim().endsWith(address.inmate!!)) {
                        recipientName = "$recipientName ${address.inmate}"
                    }
                } else {
                    recipientName = "$recipientName ${address.inmate}"
                }
            }
            nameText!!.text = recipientName.trim()

            var summaryPickupAddress: ShippingAddress? = null
            if (cartSummary.pickupAddress != null) {
                val resultAddress = ShippingAddress()
                try {
                    resultAddress.loadByJson(cartSummary.pickupAddress)
                    summaryPickupAddress = resultAddress
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }

            if (summaryPickupAddress != null) {
                addressText!!.text = summaryPickupAddress.toOneLineAddressString()
                editLayout?.visibility = View.GONE
            } else {
                addressText!!.text = address.toOneLineAddressString()
                editLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 更新拆单开关 UI 的方法
     *
     * 1. Must be in prison mode.
     * 2. ShowSplitCart is on, the address is a prison address and the approved 4x6 count is larger than the split limit.
     **/
    fun updateSplitCartUi() {
        var splitCount: Int = SmartStreetData.getSelectedPrintSplitCount()
        val showSplitToggle: Boolean = Cart.getInstance().isSplitCart
        // 再次下单，沿用之前订单的拆单状态
        if (Cart.getInstance().isReorder && !Cart.getInstance().isSendToFriend) {
            splitCount = Cart.getInstance().printSplitCount
            isPrisonMode = Cart.getInstance().isPrintSplit()
        }

        val cartItemList = Cart.getInstance().getBlockedPornIdentifyPhotos(true)

        // Outside prison mode only analytics is sent. Its 4x6 flag counts cart items for which
        // is4x6 holds, not prints.
        if (!isPrisonMode) {
            this.trackSplitOrder(
                splitCount,
                Cart.getInstance().items.count { with(CartUtil) { it.is4x6() } } > splitCount,
                cartItemList.size > 0,
                false
            )
            return
        }

        val cart = Cart.getInstance()
        // In prison mode the count is the sum that IntExtractor(0) gives over the items
        // CartItemFilter(cart, 3) accepts. For example, a split count of 20 and a sum of 25 meet
        // the 4x6 condition. A split count of 0 never meets it.
        val fourBySixCount = cart.items.stream()
            .filter(CartItemFilter(cart, 3))
            .mapToInt(IntExtractor(0)).sum()

        val isContainNot4x6 = cartItemList.size > 0 && !Cart.getInstance().skipBlockedSizes

        // 拆单开关是否展示
        val is4x6GreaterThanSplitCnt = splitCount > 0 && fourBySixCount > splitCount
        val showSplitOrderToggle: Boolean =
            Price.showSplitCart() && Cart.getInstance().isPrisonAddress() && is4x6GreaterThanSplitCnt
        splitContainer?.visibility = if (showSplitOrderToggle) View.VISIBLE else View.GONE

        // A hidden toggle turns splitting off in Cart. A shown toggle is set from isSplitCart as
        // read at the start, which fires PrisonToggleListener if the state changes.
        // splitPrintCount is written in both cases.
        if (!showSplitOrderToggle) {
            Cart.getInstance().updateSplitCart(splitCount, false)
        } else {
            splitCartSwitch?.setChecked(showSplitToggle)
        }

        Cart.getInstance().splitPrintCount = splitCount
        this.trackSplitOrder(
            splitCount,
            fourBySixCount > splitCount,
            isContainNot4x6,
            showSplitOrderToggle
        )
    }

    /**
     * Clears Cart's split state and re-runs split setup and the loading view for the current root.
     * It does not request a price itself.
     */
    fun reloadCart() {
        //重置拆单相关参数
        Cart.getInstance().resetSplitCart()
        setupPrisonSplit(getView())
        showCartLoading(getView())
    }

    /**
     * Cancels the update task and timer, creating them first through the getters if they do not
     * exist. The fields keep the cancelled objects, and the getters return them unchanged
     * afterwards.
     */
    override fun onCartChanged() {
        getUpdateTimerTask().cancel()
        getUpdateTimer().cancel()
    }

    /**
     * Binds one non-banner upsell view to its cell: tag, divider, title, badge, description,
     * price, gift box, footer, checkbox, colors and link. Views are reused across renders, so
     * parts a cell may leave unset are reset or given defaults, such as price text, the strike
     * flag and text colors. Most of the body needs upsell_relative. Clickability and visibility
     * are set even when that view is missing. A null view is ignored.
     */
    fun bindUpsellView(upsellView: LinearLayout?, upsellCell: CartSummary.UpSellingCell, upsellIndex: Int) {
        if (upsellView == null) {
            return
        }
        upsellView.tag = upsellCell
        upsellView.setOnClickListener(CartOptionClickListener(1))
        val closeUpsellGroupingABGroupB = FPABTestRepository.isVariationBaseline("251013_arrange_upsell_exp")
        upsellView.findViewById<View>(R.id.top_line)
        val upsellSpaceDivider = upsellView.findViewById<View?>(R.id.v_image_divider)
        // Controls the divider between consecutive image cells, unless the A/B test reports its
        // baseline. It shows when this cell is an image and the nearest earlier selectable cell is
        // an image too. For example, in [image, non-selectable text, image], the third cell skips
        // the text and finds the image at index 0.
        if (!closeUpsellGroupingABGroupB && null != upsellSpaceDivider) {
            //check vs adjacent cell images to use divider properly
            var prevIsImage = false
            val orderInfo = cartSummary
            if (null != orderInfo && null != orderInfo.upsellingsArray) {
                if (upsellIndex >= 0 && upsellIndex < orderInfo.upsellingsArray!!.size) {
                    if ("image" == orderInfo.upsellingsArray!![upsellIndex].type) {
                        for (j in upsellIndex - 1 downTo 0) {
                            if (orderInfo.upsellingsArray!![j].selectable) {
                                if ("image" == orderInfo.upsellingsArray!![j].type) {
                                    prevIsImage = true
                                }
                                break
                            }
                        }
                    }
                }
            }
            upsellSpaceDivider.visibility = if (prevIsImage) View.VISIBLE else View.GONE
        }
        // upsell checkbox
        val upsellRelative = upsellView.findViewById<LinearLayout>(R.id.upsell_relative)
        if (upsellRelative != null) {
            //set free flag
            val txtUpsellFlag = upsellView.findViewById<TextView>(R.id.text_free_flag)
            txtUpsellFlag.visibility = if (upsellCell.isNew) View.VISIBLE else View.GONE

            // title
            val txtUpsellTitle = upsellView.findViewById<TextView>(R.id.txtUpsellTitle)
            // On screens up to 1080 px wide, "image" cells keep the title at least 65dp high.
            if (TextUtils.equals(upsellCell.type, "image")
                && DeviceUtil.getScreenWidth(getActivity()) <= 1080) {
                val layoutParams = txtUpsellTitle.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.matchConstraintMinHeight = DeviceUtil.dp2px(65f)
                txtUpsellTitle.layoutParams = layoutParams
            }
            val htmlTagFormatter = HtmlTagFormatter()
            val html = if (upsellCell.title != null) {
                // Newlines become <br/> before HTML formatting, and a null title becomes an empty
                // one.
                upsellCell.title!!.replace("\n", "<br/>")
            } else {
                ""
            }
            val title = htmlTagFormatter.formatHtml(context, html)
            // The color spans only the prefix's own length, so a 3-character prefix covers 0..3,
            // followed by a space and the title. Without a prefix color the cart red is used.
            if (!TextUtils.isEmpty(upsellCell.prefix_title)) {
                val sb = SpannableStringBuilder()
                sb.append(upsellCell.prefix_title).append(" ").append(title)
                val prefixSpan = if (!TextUtils.isEmpty(upsellCell.prefix_title_color))
                    ForegroundColorSpan(ColorUtil.colorWithHexString(upsellCell.prefix_title_color))
                else
                    ForegroundColorSpan(AppInfo.getResource().getColor(R.color.shopping_cart_red_text))
                sb.setSpan(prefixSpan, 0, upsellCell.prefix_title!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                txtUpsellTitle.text = sb
            } else {
                txtUpsellTitle.text = title
            }

            // badge icon
            val ivBadge = upsellRelative.findViewById<ImageView>(R.id.iv_badge)
            if (null != ivBadge) {
                if (null != upsellCell.trackedInfo && !TextUtils.isEmpty(upsellCell.trackedInfo!!.photoUrl)) {
                    ivBadge.visibility = View.VISIBLE
                    val photoUrl = upsellCell.trackedInfo!!.photoUrl
                    FPImageLoader.getInstance().loadBitmapAsync(
                        photoUrl, null, null, ImageSizeListener(ivBadge)
                    )
                } else {
                    ivBadge.visibility = View.GONE
                }
            }
            //description
            val txtUpsellDesc = upsellView.findViewById<TextView>(R.id.txtUpsellDesc)
            // The description is the HTML when given; otherwise it is the plain discount text, in
            // bold when discountFont is Bold.
            if (!
                TextUtils.isEmpty(upsellCell.descHtml)) {
                txtUpsellDesc.text = htmlTagFormatter.formatHtml(context, upsellCell.descHtml)
            } else {
                txtUpsellDesc.text = upsellCell.discount
                if (!
                    TextUtils.isEmpty(upsellCell.discountFont)
                    && "Bold".equals(upsellCell.discountFont, ignoreCase = true)) {
                    txtUpsellDesc.setTypeface(null, Typeface.BOLD)
                }
            }

            //txtUpsellPrice
            val txtUpsellPrice = upsellView.findViewById<TextView>(R.id.txtUpsellPrice)
            // The price is reset before every bind: empty, visible and not struck through. XOR
            // clears the strike flag here only because the check above confirms it is set.
            txtUpsellPrice.text = ""
            txtUpsellPrice.visibility = View.VISIBLE

            //remove the strike flag first
            if ((txtUpsellPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                txtUpsellPrice.paintFlags = txtUpsellPrice.paintFlags xor Paint.STRIKE_THRU_TEXT_FLAG
            }
            if (Localize.isSE()) {
                //字体过大
                txtUpsellPrice.setTextSize(12f)
            }

            // Price text priority: the struck original amount first, with amountTxt moved into the
            // flag label, then priceHtml, then amountTxt, then the numeric price. A numeric price
            // below 0.001 reads free. Otherwise it is priceDescription plus the price, the
            // price_only format for shipping cells, or price_add for the rest. NaN or infinite
            // prices hide the text but keep its space.
            if (!
                TextUtils.isEmpty(upsellCell.amountOriTxt)) {
                //set amount txt
                txtUpsellPrice.text = upsellCell.amountOriTxt
                txtUpsellPrice.paintFlags = txtUpsellPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                //Used for Rush txt
                if (!
                    TextUtils.isEmpty(upsellCell.amountOriTxtColor)) {
                    //set ori color
                    txtUpsellPrice.setTextColor(ColorUtil.colorWithHexString(upsellCell.amountOriTxtColor))
                } else {
                    txtUpsellPrice.setTextColor(defaultTextColor)
                }

                // With a struck original, the flag shows amountTxt when there is one. Without it,
                // the flag gets the rush label but keeps the isNew visibility set above.
                if (!
                    TextUtils.isEmpty(upsellCell.amountTxt)) {
                    //initialise the amount
                    txtUpsellFlag.text = upsellCell.amountTxt
                    txtUpsellFlag.visibility = View.VISIBLE
                } else {
                    txtUpsellFlag.setText(R.string.TXT_RUSH_SERVICE_NEW)
                }

                //set text color
                if (!
                    TextUtils.isEmpty(upsellCell.priceColor)) {
                    txtUpsellFlag.setTextColor(ColorUtil.colorWithHexString(upsellCell.priceColor))
                } else {
                    txtUpsellFlag.setTextColor(defaultTextColor)
                }
            } else if (!
                TextUtils.isEmpty(upsellCell.priceHtml)) {
                //have html, use html
                txtUpsellPrice.text = htmlTagFormatter.formatHtml(context, upsellCell.priceHtml)
            } else {
                if (!
                    TextUtils.isEmpty(upsellCell.amountTxt)) {
                    //initialise the amount
                    txtUpsellPrice.text = htmlTagFormatter.formatHtml(context, upsellCell.amountTxt)
                } else if (!
                    java.lang.Float.isNaN(upsellCell.price) && !
                    java.lang.Float.isInfinite(upsellCell.price)) {
                    if (upsellCell.price < 0.001f) {
                        txtUpsellPrice.text = getString(R.string.free)
                    } else {
                        if (!
                            TextUtils.isEmpty(upsellCell.priceDescription)) {
                            txtUpsellPrice.text = (upsellCell.priceDescription + Localize.getRegionPrice_EffectiveInteger(upsellCell.price.toDouble()))
                        } else if (isShippingCell(upsellCell)) {
                            val messageFormats = getString(R.string.price_only)
                            txtUpsellPrice.text = String.format(
                                messageFormats,
                                Localize.getRegionPrice_EffectiveInteger(upsellCell.price.toDouble())
                            )
                        } else {
                            val messageFormats = getString(R.string.price_add)
                            txtUpsellPrice.text = String.format(
                                messageFormats,
                                Localize.getRegionPrice_EffectiveInteger(upsellCell.price.toDouble())
                            )
                        }
                    }
                } else {
                    txtUpsellPrice.visibility = View.INVISIBLE
                }

                //set text color
                if (!
                    TextUtils.isEmpty(upsellCell.priceColor)) {
                    txtUpsellPrice.setTextColor(ColorUtil.colorWithHexString(upsellCell.priceColor))
                } else {
                    txtUpsellPrice.setTextColor(defaultTextColor)
                }
            }

            // The gift-box runnable is posted with 0 and runs later on the UI thread.
            // animateGiftBoxes reposts it with 1 after size changes.
            if (
                TextUtils.equals(upsellCell.type, "image") && upsellCell.thumbnail != null) {
                val giftBoxLayout = upsellView.findViewById<FrameLayout>(R.id.gift_box_layout)
                giftBoxLayout?.post(UpsellRunnable(this, upsellCell, giftBoxLayout, 0))
            }

            //foot name
            val footNameLayout = upsellView.findViewById<LinearLayout>(R.id.foot_name_layout)
            val footNameText = upsellView.findViewById<TextView>(R.id.txt_foot_name)
            val upsellBottomLine = upsellView.findViewById<View>(R.id.bottom_line)

            if (TextUtils.isEmpty(upsellCell.groupFootName)) {
                footNameLayout.visibility = View.GONE
            } else {
                footNameLayout.visibility = View.VISIBLE
                footNameText.text = upsellCell.groupFootName
            }

            // 初始状态，update checkbox state
            val checkBox = upsellView.findViewById<CompoundButton>(R.id.chkUpsell)
            // The listener is removed before the checked state is set, so rebinding a reused view
            // is not treated as a toggle; it is attached again below. Disabled cells stay visible
            // at 30% opacity. When such a cell has an alert message, its view gets a touch
            // listener.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = upsellCell.selected
            checkBox.tag = upsellCell.key
            checkBox.isClickable = upsellCell.enabled
            checkBox.alpha = if (upsellCell.enabled) 1f else 0.3f
            if (!upsellCell.enabled && !TextUtils.isEmpty(upsellCell.alertessage)) {
                // 提示该Upsell不能被点击和选中
                upsellView.setOnTouchListener(CartItemTouchListener(this, upsellCell))
            } else {
                upsellView.setOnTouchListener(null)
            }

            //监听事件
            checkBox.setOnCheckedChangeListener(UpsellCheckChangeListener(this))

            //descriptionColor
            if (!
                TextUtils.isEmpty(upsellCell.descriptionColor)) {
                //get color from color description string.
                val color = ColorUtil.colorWithHexString(upsellCell.descriptionColor)
                txtUpsellDesc.setTextColor(color)
            } else {
                txtUpsellDesc.setTextColor(defaultTextColor)
            }

            //highlightColor
            if (!
                TextUtils.isEmpty(upsellCell.highlightColor)) {
                //get color from color description string.
                val color = ColorUtil.colorWithHexString(upsellCell.highlightColor)

                upsellRelative.setBackgroundColor(color)
                upsellView.setBackgroundColor(color)
            }


            //link
            if (!
                TextUtils.isEmpty(upsellCell.link)) {
                // A link makes the description clickable through CartActionListener, which
                // receives the cell, the checkbox and the link. The description's accessibility
                // label joins discount and title.
                val link = upsellCell.link
                txtUpsellDesc.contentDescription = upsellCell.discount + upsellCell.title
                txtUpsellDesc.setOnClickListener(CartActionListener(this, upsellCell, checkBox, link, 1))
            }


            // The group list is looked up by groupTheme when set, otherwise by group, and holds
            // only selectable cells. The line shows only when this cell is the last entry; in a
            // group of three, the cell at index 2 gets it.
            val hasGroupTheme = !
                TextUtils.isEmpty(upsellCell.groupTheme)
            val whichgroup = if (hasGroupTheme) upsellCell.groupTheme else upsellCell.group
            val upSellingCells: MutableList<CartSummary.UpSellingCell>? =
                cartSummary.getSelectableUpsellItemsByGroup(whichgroup, hasGroupTheme)

            // 最后一个 才显示分割线
            if (null != upSellingCells && upSellingCells.indexOf(upsellCell) == upSellingCells.size - 1) {
                upsellBottomLine.visibility = View.VISIBLE
            } else {
                upsellBottomLine.visibility = View.GONE
            }
        }
        upsellView.isClickable = upsellCell.enabled
        upsellView.visibility = if (upsellCell.isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Handles the end of a price request. Without an activity, it only resets the loading state
     * from checkout. On success it syncs Cart's upsell list and final results from the summary and
     * may correct the shipping method and start another request. Otherwise it renders, reports
     * errors and may open one-time prompts. On failure it resets loading and shows the error, or
     * treats code 127 as invalid items.
     */
    override fun onPriceResult(isSuccess: Boolean, errorCode: Int, errorCodeDetail: String?, errorMessage: String?,
                               checkout: Boolean, b1: Boolean, b2: Boolean, resultJson: JSONObject?) {

        val activity = activity
        if (activity == null) {
            this.setLoadingState(checkout)
            return
        } else if (isSuccess) {
            //add upsell
            if (TextUtils.isEmpty(Account.getRefInviteCode())) {
                Account.requestUpdate()
            }
            // Counted on every successful result, including ones that end in another request for a
            // shipping change.
            requestCounter.incrementAndGet()

            // Final results are rebuilt for every cell, storing selectable, selected, the inverse
            // of enabled, and price. Only cells that are both selectable and selected join Cart's
            // upsell list. An earlier gift box choice survives the clear.
            if (cartSummary.upsellingsArray != null) {
                //Clear the final results - since we are going to rebuild them
                Cart.getInstance().clearUpsellingFinalResult()
                val isGiftBoxChecked = Cart.getInstance().upsellings?.contains("upgrade_giftbox_new") == true
                Cart.getInstance().clearUpsellings()
                if (isGiftBoxChecked) {
                    Cart.getInstance().addUpselling("upgrade_giftbox_new")
                }

                //set price
                val iter: MutableIterator<CartSummary.UpSellingCell?> = cartSummary.upsellingsArray!!.iterator()
                while (iter.hasNext()) {
                    val upsellCell = iter.next()

                    Cart.getInstance().putUpsellingFinalResult(
                        upsellCell!!.key,
                        upsellCell.selectable,
                        upsellCell.selected,
                        !upsellCell.enabled,
                        upsellCell.price
                    )
                    if (upsellCell.selectable && upsellCell.selected) {
                        Cart.getInstance().addUpselling(upsellCell.key)
                    }
                }
            } else {
                //Clear the final results
                Cart.getInstance().clearUpsellingFinalResult()
                Cart.getInstance().clearUpsellings()
            }

            if (upSellingPoItem == null) {
                upSellingPoItem = cartSummary.upSellingPoItem
            }

            // fastShipSelected is set by any selectable shipping cell, selected or not;
            // expShipOtherItems only by a selected one that is not group-compatible. The checks
            // run in order. No selectable shipping cell while on expship gives stdship. An
            // incompatible selection while not on expship gives expship. Otherwise, anything not
            // on stdship becomes stdship: on expship with a compatible selected cell, the third
            // case switches to stdship. Any switch starts another request, and this result is not
            // rendered.
            var fastShipSelected = false
            var expShipOtherItems = false
            var shippingMethodChanged = false
            val upSellingCells = cartSummary.upsellingsArray
            if (upSellingCells != null) {
                for (upSellingCell in upSellingCells) {
                    if (isShippingCell(upSellingCell) && upSellingCell.selectable) {
                        //must init it first
                        fastShipSelected = true
                        if (upSellingCell.selected && !upSellingCell.upsellingGroupCompatible) {
                            expShipOtherItems = true
                            break
                        }
                    }
                }
                if (!fastShipSelected && "expship" == Cart.getInstance().shippingMethod) {
                    Cart.getInstance().updateShippingMethod("stdship")
                    forcePriceUpdate()
                    shippingMethodChanged = true
                } else if (expShipOtherItems && "expship" != Cart.getInstance().shippingMethod) {
                    Cart.getInstance().updateShippingMethod("expship")
                    forcePriceUpdate()
                    shippingMethodChanged = true
                } else if (!expShipOtherItems && "stdship" != Cart.getInstance().shippingMethod) {
                    Cart.getInstance().updateShippingMethod("stdship")
                    forcePriceUpdate()
                    shippingMethodChanged = true
                }
            }

            // Only a result that keeps the shipping method is rendered. The spinners go off before
            // refreshCartViews. A render failure is tracked and logged so the remaining steps
            // still run.
            if (!shippingMethodChanged) {
                setLoadingState(false)

                //show the new price into UI
                try {
                    refreshCartViews()
                } catch (e: Exception) {
                    TrackRepository.trackError("doAfterQueryOrderInfoException", e)
                    LoggerUtil.logException("exception", e)
                }

                if (pendingRefresh) {
                    pendingRefresh = false
                }

                //error handle
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    this.showErrorDialog(
                        errorCode,
                        errorCodeDetail, errorMessage, b1, b2, resultJson
                    )
                } else if (errorCode == 127) {
                    handleInvalidItems(resultJson)
                }

                // The matte finish alert prepared in onResponse is shown once per account. This is
                // remembered in preferences under the email followed by select_matte_finish.
                if (upSellAlert.hasAlert) {
                    if (!PersistData.instance().prefs.getBoolean(Account.getEmail() + "select_matte_finish", false)) {
                        try {
                            val builder = AlertDialog.Builder(activity)
                            builder.setTitle(
                                upSellAlert.alertTitle
                            ).setMessage(upSellAlert.alertMessage)
                                .setPositiveButton(
                                    R.string.TXT_OK,
                                    DialogClickListener(23)
                                )
                            builder.show()
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception", e)
                        }
                        PersistData.instance().putBoolean(Account.getEmail() + "select_matte_finish", true)
                    }
                }

                // Cart's useBackprintCaption follows the summary's back-printing cell only when
                // that cell has a cached view.
                val backPrintItem = cartSummary.getUpsellItem("upgrade_back_printing")
                val checkBoxMap = upsellViewMap
                if (null != backPrintItem && checkBoxMap.containsKey(backPrintItem)) {
                    Cart.getInstance().useBackprintCaption = backPrintItem.useBackprintCaption
                }

                // The PO prompt needs upSellingPoItem with a type other than 1 and
                // upsellPromptShown still false. While PrintsUpsellUtil.processing is set, only
                // the first successful result qualifies. It also needs a cached back-printing
                // view. A back-printing cell with uiType add_caption gets the back-printing
                // dialog; otherwise the generic PO dialog is wired to that checkbox.
                if (upSellingPoItem != null && upSellingPoItem!!.type != 1 &&
                    (!PrintsUpsellUtil.processing || requestCounter.get() <= 1) && !upsellPromptShown
                ) {
                    val layout = if (checkBoxMap.containsKey(backPrintItem)) checkBoxMap[backPrintItem] else null
                    layout?.let { upsellLy ->
                        val chkUpsell = upsellLy.findViewById<CompoundButton>(R.id.chkUpsell)
                        if (null != backPrintItem && "add_caption" == backPrintItem.uiType) {
                            showBackPrintingDialog(upSellingPoItem!!)
                        } else {
                            showPoDialog(upSellingPoItem, UpsellDialogCallBack(this, chkUpsell))
                        }
                        upsellPromptShown = true
                    }
                }
            }

            // The code-applied dialog appears after a success whenever Cart is marked dirty and
            // has a non-empty promo code. The dirty flag is then cleared, so the dialog shows once
            // per change.
            if (Cart.getInstance().isDirty &&
                !TextUtils.isEmpty(Cart.getInstance().getPromoCode()!!)
            ) {
                PromoCodeDialog.showCodeAppliedDialog(cartSummary, activity)
                Cart.getInstance().isDirty = false
            }
        } else {
            //cancel
            setLoadingState(checkout)
            // On failure, an error message is shown first and ends the handling; invalid items are
            // processed only when there is no message.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                this.showErrorDialog(
                    errorCode,
                    errorCodeDetail, errorMessage, b1, b2, resultJson
                )
                return
            }
            if (errorCode == 127) {
                handleInvalidItems(resultJson)
            }
        }
    }

    /**
     * Sends frame-cart tracking, and hides the promo code entry for frame orders. Nothing here
     * shows it again.
     */
    override fun onRequestDone() {
        TrackerHelper.trackingForFrameCart(cartSummary)
        if (cartSummary.isFrameOrder) {
            promoCodeContainer?.setVisibility(View.GONE)
        }
    }

    /**
     * Replaces cartSummary with a fresh object parsed from the response, so cells of the old
     * summary remain only as upsellViewMap keys. It binds the emergency banner and prepares the
     * matte alert from the first matte finish cell; hasAlert needs a title or a message. With no
     * such cell, upSellAlert keeps an earlier response's values. A null response throws.
     */
    override fun onResponse(jsonObject: JSONObject?) {
        cartSummary = CartSummary()
        CartSummary.convertResponseToOrderInfo(jsonObject!!, cartSummary)

        //update the emergency banner
        val emergencyObject = jsonObject.optJSONObject("banners_on_shopping_cart")
        bannerLiveText!!.bindBanner(emergencyObject, "emergency_banner_v2", false)
        bannerLiveText!!.setOnLinkClickListener(CartCallbackHandler(this))

        //check if need to show upsell matte alert
        for (upsellCell in cartSummary.upsellingsArray.orEmpty()) {
            if (upsellCell.key.equals("upgrade_matte_finish", ignoreCase = true)) {
                //show alert info
                val alertMsg = upsellCell.alertessage
                upSellAlert.alertMessage = alertMsg
                upSellAlert.alertTitle = upsellCell.alertTitle
                upSellAlert.hasAlert = !TextUtils.isEmpty(upSellAlert.alertTitle) || !TextUtils.isEmpty(upSellAlert.alertMessage)
                break
            }
        }
    }

    override fun getPromoCodeStrategy(): PromoCodeStrategy {
        if (promoCodeStrategy == null) {
            promoCodeStrategy = PromoCodeStrategy()
        }
        return promoCodeStrategy!!
    }


    /**
     * On an FBYActivity host, taps on the toolbar subtitle go to DebugTapListener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (
            activity != null && activity is FBYActivity) {
            val toolbar = (activity as FBYActivity).getmToolbar()
            if (toolbar != null) {
                val launcher = toolbar.findViewById<TextView?>(R.id.home_subtitle)
                if (null != launcher) {
                    launcher.setOnClickListener(DebugTapListener(this))
                }
            }
        }
    }

    /**
     * Refits every dialog that is still showing to the new configuration, each in its own try so
     * one failure does not block the others. It then re-runs the gift-box runnables.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (poDialog != null && poDialog!!.isShowing) {
            try {
                poDialog!!.resizeLayouts()
            } catch (e: Exception) {
                LoggerUtil.logException("ShoppingCartFragment", e)
            }
        }

        if (backPrintingDialog != null && backPrintingDialog!!.isShowing) {
            try {
                backPrintingDialog!!.resizeLayouts()
            } catch (e: Exception) {
                LoggerUtil.logException("ShoppingCartFragment", e)
            }
        }

        if (overlayDialog != null && overlayDialog!!.isShowing) {
            try {
                overlayDialog!!.adjustDialogSize()
            } catch (e: Exception) {
                LoggerUtil.logException("ShoppingCartFragment", e)
            }
        }

        this.animateGiftBoxes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    /**
     * A Next item is added only when the cart has items, and French uses the continue label. The
     * item starts disabled unless the last loading state enabled it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (hasCartItems()) {

            val btnLabel = if (Localize.isFR()) R.string.commmon_continue else R.string.TXT_NEXT
            nextMenuItem = CommonOperationManager.CommonMenuCreation(menu, btnLabel, -1)
            if (!menuEnabled) {
                nextMenuItem!!.setEnabled(false)
            }
        }
    }

    /**
     * Inflates the cart layout, then binds the view fields and click handlers and runs one-time
     * setup. Everything after inflation sits in one try. An exception is tracked and logged, and
     * the view is still returned. menuEnabled is set false at the end either way.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_wallet_shoppingcart, container, false)
        try {
            pendingRefresh = false
            this.setHasOptionsMenu(true)

            this.rushBannerLayout = view.findViewById<FrameLayout>(R.id.layout_time_banner)
            this.giftBannerLayout = view.findViewById<FrameLayout>(R.id.layout_gift_time_banner)
            this.rushBannerImage = view.findViewById<ImageView>(R.id.image_time_banner)

            this.giftBannerImage = view.findViewById<ImageView>(R.id.image_gift_time_banner)
            this.rushBannerText = view.findViewById<TextView>(R.id.text_banner_time)

            this.giftBannerTimeText = view.findViewById<TextView>(R.id.text_banner_gift_time)
            this.giftMarkText = view.findViewById<TextView>(R.id.text_gift_mark)

            this.bannerLiveText = view.findViewById<LiveText>(R.id.shoppingCartTitleBanner)

            continueLayout = view.findViewById<FrameLayout>(R.id.btnContinue)
            continueButton = view.findViewById<Button>(R.id.btn_continue_style)
            lockIcon = view.findViewById<ImageView>(R.id.iv_lock)
            continueText = view.findViewById<TextView>(R.id.tvContinue)
            bannerLayout = view.findViewById<View>(R.id.layout_banner)

            // Continue and the edit icon share AddressClickListener, told apart by 1 and 0.
            continueLayout!!.setOnClickListener(AddressClickListener(this, 1))

            //prepare bt_token for later use
            val btConfigure: BtConfigure =
                FPPayHelper.getBtConfigure(PurpleRainApp.payAppLinkReturnUrl)
            // A payment token is fetched ahead of time and comes back through NonceListener.
            // BrainTreeDeviceDataUtil.getDeviceDataCustom is also called here.
            val fpPayHelper = FPPayHelper(activity!!, btConfigure, NonceListener(this))
            fpPayHelper.fetchBtToken()

            BrainTreeDeviceDataUtil.getDeviceDataCustom()

            val infoView = view.findViewById<ImageView>(R.id.iv_info)
            infoView.setOnClickListener(ProductInfoClickListener(this))

            promoCodeContainer = view.findViewById<ViewGroup>(R.id.container_promo_code)

            this.promoCodeText = view.findViewById<TextView>(R.id.text_promo_code)

            defaultTextColor = promoCodeText!!.currentTextColor
            promoCodeText!!.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
            promoCodeText!!.getPaint().isAntiAlias = true
            promoCodeText?.setOnClickListener(PromoCodeClickListener(this))

            shippingNameText = view.findViewById<TextView>(R.id.lblshippinghandle)
            shippingArriveText = view.findViewById<TextView>(R.id.payment_txtUpgrade)
            if (Localize.isDE() || Localize.isAT()) {
                val textColor = PurpleRainApp.lastInstance!!.resources.getColor(R.color.text_colors_primary_black)
                shippingArriveText!!.setTextColor(textColor)
            }


            this.upgradeShippingLayout = view.findViewById<LinearLayout>(R.id.upgrade_shipping_layout)
            this.upgradeShippingContainer = view.findViewById<LinearLayout>(R.id.upgrade_shipping_container)
            this.upsellLayout = view.findViewById<LinearLayout>(R.id.upsellLayout)

            val subtotalLayout = view.findViewById<LinearLayout>(R.id.subtotal_container)

            emptyCartText = view.findViewById<TextView>(R.id.no_products_subtotal)
            topLayout = view.findViewById<LinearLayout>(R.id.shopping_cart_top_layout)

            // Sets the initial empty-cart state; updateOrder applies the same switch on each
            // resume.
            if (!hasCartItems()) {
                //no item in cart.
                emptyCartText!!.visibility = View.VISIBLE
                topLayout!!.visibility = View.GONE

                emptyCartText!!.text = Localize.getString(R.string.empty_shopping_cart)
            } else {
                emptyCartText!!.visibility = View.GONE
                topLayout!!.visibility = View.VISIBLE
            }

            taxLayout = view.findViewById<LinearLayout>(R.id.lblTaxLinearLayout)
            taxText = view.findViewById<TextView>(R.id.lblTax)

            taxLayout!!.visibility = View.GONE

            nameText = view.findViewById<TextView>(R.id.text_name)
            addressText = view.findViewById<TextView>(R.id.text_address)

            val textCity = view.findViewById<TextView>(R.id.text_city)
            textCity.visibility = View.GONE

            editLayout = view.findViewById<View>(R.id.edit_layout)
            editImage = view.findViewById<ImageView>(R.id.image_edit)
            editImage!!.contentDescription = ADAManager.getLabel(R.id.image_edit)
            editImage!!.setOnClickListener(AddressClickListener(this, 0))

            editImage!!.setOnTouchListener(ShoppingCartTouchListener(this))

            editImage!!.visibility = View.VISIBLE

            if (activity != null && activity is ShoppingCartActivity) {
                this.cartActivity = activity as ShoppingCartActivity
            }

            // Split state is reset on every view creation. For reorders not sent to a friend, it
            // is then restored from the saved count and the isSplitCart flag.
            Cart.getInstance().resetSplitCart()

            if (Cart.getInstance().isReorder && !Cart.getInstance().isSendToFriend) {
                // 再次下单，沿用原始订单的拆单设置
                val toggle: Boolean = Cart.getInstance().isSplitCart
                Cart.getInstance().updateSplitCart(Cart.getInstance().printSplitCount, toggle)
            }

            splitContainer = view.findViewById<ViewGroup>(R.id.container_split_correctional_cart)
            splitCartSwitch = view.findViewById<SwitchCompat>(R.id.checkbox_split_cart)

            shippingList = view.findViewById(R.id.rv_additional_shipping)


            val imTrustpilotBar = view.findViewById<ImageView>(R.id.trust_pilot_bar)
            // The trust bar image shows and a screen event is tracked unless the A/B test reports
            // its baseline.
            if (!FPABTestRepository.isVariationBaseline("241213_display_trustpilot_score")) {
                imTrustpilotBar.visibility = View.VISIBLE
                TrustPilotHelper.loadCartImage(imTrustpilotBar)
                JallaTorAPI.trackScreenEvent(
                    "display_trustpilot_score_cart_view",
                    null,
                    null,
                    null
                )
            } else {
                imTrustpilotBar.visibility = View.GONE
            }

            setupPrisonSplit(view)

            // Registered here because AndroidX requires registerForActivityResult before the
            // fragment is started. Results go to CartCallbackHandler, the same handler type used
            // for banner link clicks.
            activityResultLauncher =
                registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    CartCallbackHandler(this)
                )

            CalendarGiftMailerUtil.syncGiftMailerInCart()
        } catch (e: Exception) {
            TrackRepository.trackError("onCreateView ShoppingCartFragment", e)
            LoggerUtil.logException("exception", e)
        }
        menuEnabled = false

        stopOnCreateViewTrace()
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        menuEnabled = false
    }

    /**
     * Only the overlay dialog is resized here; the PO and back-printing dialogs are refit only in
     * onConfigurationChanged.
     */
    override fun onFoldStateChanged(state: FoldableState) {
        super.onFoldStateChanged(state)
        if (this.overlayDialog != null && this.overlayDialog!!.isShowing) {
            try {
                this.overlayDialog!!.adjustDialogSize()
            } catch (e: Exception) {
                LoggerUtil.logException("ShoppingCartFragment", e)
            }
        }
        this.animateGiftBoxes()
    }

    /**
     * Home is left to the activity by returning false. Next is disabled while onContinueClicked
     * runs, to block repeat taps, and then set to menuEnabled, which a price request started
     * inside may already have cleared.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            return false
        } else if (id == R.id.navigate_next) {
            if (item.isEnabled) {
                item.setEnabled(false)
                this.onContinueClicked()
                item.setEnabled(menuEnabled)
            }
            return true
        }
        return false
    }

    /**
     * When resumeSkipped is set, this resume skips all refresh work once. Otherwise it sets promo
     * visibility, updates the split toggle and then calls updateOrder outside the try, since
     * updateOrder logs its own exceptions. In a debug session the promo container always shows;
     * otherwise Price.togglePromoCode decides.
     */
    override fun onResume() {
        startOnResumeTrace()
        if (resumeSkipped) {
            resumeSkipped = false
            super.onResume()
            stopOnResumeTrace()
            return
        }
        try {
            if (promoCodeContainer != null) {
                if (!PurpleRainApp.isDebugSession) {
                    promoCodeContainer!!.visibility =
                        if (Price.togglePromoCode) View.VISIBLE else View.GONE
                } else {
                    promoCodeContainer!!.visibility = View.VISIBLE
                }
            }
            // In upsell mode the promo label shows while MyDealsHelper.isPcuPending() holds. When
            // it does not hold, the label shows only for reorder or send-to-friend carts where
            // MyDealsHelper.isMyDealsAvailable() holds. Outside upsell mode the label is set
            // visible.
            promoCodeText!!.visibility =
                if (MDUpsellManager.getInstance().isUpsellMode) {
                    if (!MyDealsHelper.isPcuPending()) {
                        if (Cart.getInstance().isReorder || Cart.getInstance().isSendToFriend) {
                            if (MyDealsHelper.isMyDealsAvailable()) View.VISIBLE else View.GONE
                        } else {
                            View.GONE
                        }
                    } else {
                        View.VISIBLE
                    }

                } else {
                    View.VISIBLE
                }

            updateSplitCartUi()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        updateOrder()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    /**
     * The loading state is shown as soon as the view exists, before any price arrives.
     * CartPreviewSaver observes this fragment's lifecycle from then on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        showCartLoading(view)
        CartPreviewSaver.observeLifecycle(context, this)
        stopOnViewCreatedTrace()
    }

    override fun startCountUpdate(timerTask: TimerTask?) {
        this.updateTask = timerTask
    }

    /**
     * Cancels and clears the rush countdown, if any.
     */
    override fun release() {
        if (rushCountDownTimer != null) {
            rushCountDownTimer!!.cancel()
            rushCountDownTimer = null
        }
    }

    /**
     * Marks the shown price as stale. The next Continue tap then reprices instead of going on, and
     * a successful render clears the flag.
     */
    override fun resetState() {
        this.pendingRefresh = true
    }

    /**
     * Creates a Timer the first time one is needed and returns that same one afterwards, including
     * after it has been cancelled.
     */
    override fun getUpdateTimer(): Timer {
        if (updateTimer == null) {
            updateTimer = Timer()
        }
        return updateTimer!!
    }

    /**
     * Opens a caption editor for the given cell, or for the back-printing cell when none is given;
     * it does nothing if neither exists. In the A/B baseline it shows EditBackPrintingFragment as
     * a dialog with CaptionCallBack. Otherwise it registers CaptionDoneHandler with the cell's
     * captionUI and starts the live preview, storing captionUI in Cart only when there is an
     * activity. Both editors start from Cart's current caption and the cell's default hint.
     */
    override fun onUpSellingCell(upSellingCell: CartSummary.UpSellingCell?) {
        val cell: CartSummary.UpSellingCell =
            upSellingCell ?: cartSummary.getUpsellItem("upgrade_back_printing") ?: return
        // Grab the default hint
        val defaultHint = cell.defaultHint

        val useBackPrintingEditor = FPABTestByGetPrice.isVariationBaseline("251202_backprint_preview")
        if (useBackPrintingEditor) {
            val editCaptionDialog = EditBackPrintingFragment.newInstance(
                Cart.getInstance().backprintCaption, defaultHint
            )

            editCaptionDialog.callBack = CaptionCallBack(this)
            editCaptionDialog.show(parentFragmentManager, "edit_caption_dialog")
            AmplitudeEventHelper.sendAmplitudeEvent("EditCaptionDialog.Displayed")
        } else {
            LivePreviewCaptionActivity.setCaptionAddedCallback(
                CaptionDoneHandler(this), cell.captionUI
            )
            activity?.let {
                LivePreviewCaptionActivity.startLivePreview(
                    it,
                    Cart.getInstance().backprintCaption,
                    defaultHint
                )
                Cart.getInstance().backprintCaptionUI = cell.captionUI
            }
        }
    }

    /**
     * Requests a price while locking input: Next, Continue and every upsell checkbox are disabled.
     * Unlike forcePriceUpdate, it shows no spinners, leaves the split switch alone and keeps the
     * promo info visible. setLoadingState(false) in onPriceResult enables these controls again.
     */
    override fun refreshPrice() {
        if (nextMenuItem != null) {
            nextMenuItem!!.setEnabled(false)
            menuEnabled = false
        }

        continueLayout!!.isEnabled = false
        continueButton!!.isEnabled = false

        if (!upsellViewMap.isEmpty()) {
            val iter: MutableIterator<LinearLayout> = upsellViewMap.values.iterator()
            while (iter.hasNext()) {
                val upsellView = iter.next()
                val upsellCheck = upsellView.findViewById<CompoundButton>(R.id.chkUpsell)
                upsellCheck.setEnabled(false)
            }
        }
        promoCodeStrategy = null
        hideLoading()
    }

    /**
     * Shows the busy state, hides the promo info, resets the promo strategy and starts a price
     * request. onPriceResult calls it again after changing the shipping method.
     */
    override fun forcePriceUpdate() {
        this.setLoadingState(true)

        promoCodeStrategy = null
        this.setPromoInfoVisible(false)
        hideLoading()
    }

    /**
     * For error 26, the label goes back to the plain promo-code prompt, but only when the account
     * has no referral invite code.
     */
    override fun onErrorCode(errorCode: Int) {
        if (errorCode == 26 && this.promoCodeText != null) {
            //reset invitation code to promo code
            if (TextUtils.isEmpty(Account.getRefInviteCode())) {
                promoCodeText!!.setText(R.string.str_shoppingcart_promo_code)
            }
        }
    }

    /**
     * Shipping cells go into the upgrade shipping container, which is then shown. refreshCartViews
     * hides it before each pass, so it reappears only when such a cell is added. Without that
     * container, shipping cells take the general path. Cells marked hide are attached nowhere but
     * stay in upsellViewMap, so saveUpsellSelections still reads their checkboxes.
     */
    fun addUpsellLayout(upsellView: LinearLayout, upsellCell: CartSummary.UpSellingCell) {
        if (isShippingCell(upsellCell)) {
            //add shipping cell
            if (upgradeShippingContainer != null) {
                upgradeShippingContainer!!.addView(upsellView)
                if (upgradeShippingLayout != null) {
                    upgradeShippingLayout!!.visibility = View.VISIBLE
                }
                return
            }
        }

        if (!upsellCell.hide) {
            upsellLayout!!.addView(upsellView)
        }
    }

    /**
     * Creates an UpdateOrderTask on first use, unless startCountUpdate supplied a task, and
     * returns the same one afterwards.
     */
    override fun getUpdateTimerTask(): TimerTask {
        if (updateTask == null) {
            updateTask = UpdateOrderTask(this)
        }
        return updateTask!!
    }

    /**
     * Handles both Continue and Next. Offline, it marks the price stale and shows a network toast.
     * A stale price is refreshed instead of going on. If Cart.isAllUploaded() is false outside
     * upsell mode, the screen closes. After analytics, it may hand off to MyDealsHelper before
     * checkout or show the back-printing PO prompt; otherwise it calls proceedToPayment.
     */
    fun onContinueClicked() {
        AmplitudeEventHelper.shoppingCartScreenNextButtonTapped()
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            this@ShoppingCartFragment.pendingRefresh = true
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show()
            return
        }
        if (pendingRefresh) {
            this@ShoppingCartFragment.forcePriceUpdate()
            return
        }
        // If not all cart items are selected and UpsellInlineHelper.h().upsellMode is not set, Continue closes the screen
        // instead of paying.
        if (!Cart.getInstance().isAllUploaded() && !UpsellInlineHelper.h().upsellMode) {
            activity!!.finish()
            return
        }
        AmplitudeEventHelper.shoppingCartScreenCartConfirmed(
            AmplitudeValueHelper.buildOrder(cartSummary, null)
        )
        if (isPrisonMode) {
            AmplitudeEventHelper.shoppingCartScreenContinueButtonTapped(
                Cart.getInstance().isSplitCart
            )
        }
        if (MyDealsHelper.isAfterCartMyDealsAvailable() && !UpsellInlineHelper.h().upsellMode) {
            MyDealsHelper.getInstance().startBeforeCheckoutDeals(cartActivity!!, this.cartSummary, false)
            return
        }
        //背面印刷未选中时，先弹出推荐弹窗
        val backPrintItem = cartSummary.getUpsellItem("upgrade_back_printing")
        // This back-printing prompt needs a PO item whose type is not 0, while onPriceResult
        // requires a type other than 1. It also needs upsellPromptShown still false and a cached
        // back-printing view. Once the prompt is shown, this tap stops; CheckboxCallBack handles
        // the user's choice.
        if (null != backPrintItem && !backPrintItem.selected) {
            val poItem = cartSummary.upSellingPoItem
            if (poItem != null && !upsellPromptShown && poItem.type != 0) {
                val upsellViewMap = upsellViewMap
                if (upsellViewMap.containsKey(backPrintItem)) {
                    val view = upsellViewMap[backPrintItem]
                    if (null != view) {
                        val upSellCb = view.findViewById<CompoundButton>(R.id.chkUpsell)
                        this@ShoppingCartFragment.showPoDialog(cartSummary.upSellingPoItem, CheckboxCallBack(this, upSellCb, 1))
                        upsellPromptShown = true
                        return
                    }
                }
            }
        }
        this@ShoppingCartFragment.proceedToPayment()
    }

    /**
     * Holds the matte finish alert text taken from a price response in onResponse and shown by
     * onPriceResult. hasAlert is true when the title or message is non-empty.
     */
    class UpSellAlert {
        var hasAlert: Boolean = false
        var alertTitle: String? = null
        var alertMessage: String? = null
    }
}
