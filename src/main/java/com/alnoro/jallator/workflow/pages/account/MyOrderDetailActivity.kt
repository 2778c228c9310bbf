/*
 * Shows the details of one item in an order, using an order passed as JSON in the launching
 * Intent: the cover thumbnail, the shipping status, address and tracking rows, a configurable list
 * of action buttons, and springboard links to other apps. onCreate parses the extras into order,
 * ship, shipList and several flags, and finishes at once if the order has no items. It then builds
 * the top rows from controlIds and the secondary buttons from buttonLabelIds, and calls
 * updateLayout, which runs again on each configuration change. Both click listeners lead into
 * handleOrderAction with a small action code, which opens photo review, starts a reorder or
 * send-to-friend flow, or routes "not received" problems to reprint screens or the problem chat.
 * reorderPending links the reorder start to a cart clear on back.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider

import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.helper.NetworkHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.AddressBookHelper
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.ReorderClickListener
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.tools.SelfServiceUtilKt
import com.alnoro.jallator.utilities.model.CartUtil
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.cancelorder.CancelOrderListenerManager
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity
import com.alnoro.jallator.workflow.pages.sendcopy.SendCopyHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.FeedbackEmailParams
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.cancelorder.CancelOrderHelper
import com.zalrolix.cancelorder.CancelOrderTranslateHelp
import com.zalrolix.config.AppConfigManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardHelper
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardListView
import com.zalrolix.fp.commonbusiness.springboard.SprintBoardOrderEntity
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.ScaleTypeEx
import com.zalrolix.myorders.orderdetail.reorder.ReorderViewModel
import com.zalrolix.myorders.orderdetail.reprint.ReprintHelper
import com.zalrolix.myorders.orderdetail.reprint.ReprintItemsActivity
import com.zalrolix.myorders.orderdetail.reprint.ReprintParams
import com.zalrolix.order.Item
import com.zalrolix.order.Order
import com.zalrolix.order.OrderExt
import com.zalrolix.order.OrderStateType
import com.zalrolix.order.Reprint
import com.zalrolix.order.Ship
import com.zalrolix.order.ShipStateType
import com.zalrolix.utils.ChatUtils
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.GreetingParam
import com.zalrolix.utils.GreetingProblem
import com.zalrolix.utils.SimpleAlertDialogUtil

import java.util.ArrayList
import java.util.HashMap
import java.util.function.BooleanSupplier

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.DialogClickListener

/**
 * Calls the start/stop trace hooks of FBYActivity around onCreate, onStart and onResume, so each
 * lifecycle body sits between its start and stop call.
 */
class MyOrderDetailActivity : FBYActivity() {

    /**
     * Set from order.orderId in onCreate, like orderNumber, so the two hold the same value once
     * the order has parsed.
     */
    private var orderId: String? = null
    @JvmField var orderNumber: String? = null
    private var addressId: String? = null
    private var albumId: String? = null
    /**
     * Assigned only after the order check in onCreate passes. It is the context used for the
     * network alert in handleOrderAction and for the shared menu operations.
     */
    private var activityContext: MyOrderDetailActivity? = null
    /**
     * Optional status text from the extras. When it is non-empty it replaces the ship status label
     * and hides the arrival date line.
     */
    private var orderStatus: String? = null

    /**
     * buttonContainer holds the address, edit-shipping and tracking rows. secondaryButtonContainer
     * holds the action buttons built by addButton. updateLayout reads both, so it must run after
     * onCreate assigns them.
     */
    private lateinit var buttonContainer: LinearLayout
    private lateinit var secondaryButtonContainer: LinearLayout
    /**
     * Preview link. A tap runs action 0 (review photos), and it is shown only when productTypeId
     * is 5 and albumId is non-empty.
     */
    private var previewView: TextView? = null

    private lateinit var thumbnailView: ImageView
    private lateinit var overlayView: ImageView
    private lateinit var coverFrame: FrameLayout
    private var addressCell: AddressCellView? = null
    private lateinit var coverContainer: LinearLayout
    private lateinit var bookInfoContainer: LinearLayout
    /**
     * Loading overlay inside coverFrame. updateLayout detaches the previous instance before
     * inflating a new one, so repeated layout passes do not stack overlays.
     */
    private var loadingView: FrameLayout? = null
    /**
     * Decode sizes passed to the image loader: thumbSize is used when the item's productTypeId is
     * 15 and coverImageSize for every other item.
     */
    private val thumbSize = FPImageSize(500, 500)
    private val coverImageSize = FPImageSize(600, 600)
    /**
     * A copy of the app-wide thumbnail options with FIT_WIDTH scaling, used only for productTypeId
     * 15 items. Both this field and thumbnailOptions need PurpleRainApp.thumbnailDisplayOptions to
     * be non-null when the activity is constructed.
     */
    private val fitWidthOptions: FPDisplayImageOptions = FPDisplayImageOptions.Builder.cloneFrom(PurpleRainApp.thumbnailDisplayOptions!!).apply { exScaleType = ScaleTypeEx.FIT_WIDTH }.build()
    private val thumbnailOptions: FPDisplayImageOptions = PurpleRainApp.thumbnailDisplayOptions!!
    /**
     * Read from the "selected_product_type_id" extra, and 0 when that key is absent. The value 5
     * unlocks preview, the photo review tap on the cover, and the preview button.
     */
    @JvmField var productTypeId: Int = 0
    private lateinit var reorderViewModel: ReorderViewModel

    /**
     * Copied from the order in onCreate: canReviewPhotos from isAlbumReady, canReorder from
     * showReorderButton and reprintBlocked from isReprinted. The field canReorder gates
     * handleOrderAction, while onCreate computes a separate local canReorder for button visibility
     * and labels.
     */
    private var canReviewPhotos = false
    private var canReorder = false
    private var reprintBlocked = false
    /**
     * Set to true when a reorder or send-to-friend flow starts. onBackPressedV2 consumes it to
     * clear the cart.
     */
    private var reorderPending = false

    /**
     * Builds the live chat request for this screen: a high-priority "Order Problem" feedback email
     * tied to orderNumber. It throws if called before orderNumber is set.
     */
    override fun getChatParams(): LiveChatParams {
        val params = FeedbackEmailParams()
        params.priority = "High"
        params.subject = "Order Problem"
        params.isFromSelfservice = true
        params.currentOrderId = orderNumber!!
        val chatParams = LiveChatParams("OrderDetail", "")
        chatParams.feedbackEmailParams = params
        return chatParams
    }

    /**
     * Runs the base back handling first. If a reorder was started from this screen, it then logs
     * the cart change reason and clears the cart. Resetting the flag first means a second back
     * press does not clear the cart again.
     */
    override fun onBackPressedV2() {
        super.onBackPressedV2()
        if (reorderPending) {
            reorderPending = false
            // The reason is saved against the current cart's guid, so it has to be recorded before
            // clearCart replaces that cart.
            MarketCollectTracker.saveCartChangeReason(Cart.getInstance().cartGuid, MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_REORDER)
            PurpleRainApp.lastInstance!!.clearCart(PurpleRainApp.CLEARCARTTYPE.Default)
        }
    }

    /**
     * Recomputes sizes that depend on screen width and orientation (containers, cover square, book
     * info height) and reloads the thumbnail into the resized cover.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    /**
     * Context menu item ids are indices into ship.trackingNoList, as assigned in
     * onCreateContextMenu.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // item.id is the menu item's id we originally assigned to the menu item; in this case it's the index
        val itemNumber = item.itemId
        // The ids were assigned 0..n-1 in onCreateContextMenu from this same ship, so itemId
        // indexes trackingNoList directly. For example, "Track package 2" has id 1 and opens
        // trackingNos[1].
        val trackingNos = ship.trackingNoList
        SelfServiceUtil.openTrackShipment(this, orderNumber, trackingNos[itemNumber])
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selfservice_order_detail)
        // Scoped to this activity and passed to the reorder helpers and to ReorderClickListener in
        // handleOrderAction.
        reorderViewModel = ViewModelProvider(this)[ReorderViewModel::class.java]

        // A failure while setting up the action bar is only logged, so the rest of onCreate still
        // runs.
        try {
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                // A placeholder title; it is replaced by the order id once the order JSON parses.
                setTitle(R.string.ORDER_NUMBER)
            }
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }

        val extras = intent.extras
        if (extras != null) {
            productTypeId = extras.getInt("selected_product_type_id")
            orderStatus = extras.getString("orderStatus")

            // attempt picks the shipment shown on this screen. The optional attempts list builds
            // shipList, which decides reprint eligibility through getCanReprintShip.
            val attempt = extras.getInt("selected_attempt")
            val attempts = extras.getIntegerArrayList("attempts")
            // Index into order.items. selectedItem returns null when it is past the end, and every
            // later use tolerates that null.
            selectedIndex = extras.getInt("selected_index")

            val orderObj = extras.getString("selected_order")
            // A parse failure is only logged, so order keeps its initial value. The empty-items
            // check below then decides whether to continue.
            if (!TextUtils.isEmpty(orderObj)) {
                try {
                    order = Order.convertObject(JSONObject(orderObj))
                } catch (e2: JSONException) {
                    LoggerUtil.logException("exception", e2)
                }
            }

            // order starts as a non-null Order(), so this block runs whenever extras exist, even
            // without a parsable "selected_order".
            if (order != null) {
                val item = selectedItem
                // When no item is selected, the state 16 is passed to getShipforAttempt in place
                // of the item's state.
                ship = (Order.getShipforAttempt(attempt, item?.state ?: 16, order!!.ships))
                if (attempts != null) {
                    // Without an attempts extra, shipList stays empty, which leaves reprintShip to
                    // whatever getCanReprintShip returns for an empty list.
                    shipList = OrderExt.getAttemptShipList(order!!,attempts)
                }
                orderId = order!!.orderId
                setTitle(orderId)
                orderNumber = order!!.orderId
                addressId = order!!.addressId
                albumId = order!!.albumId
                canReviewPhotos = order!!.isAlbumReady
                canReorder = order!!.showReorderButton
                reprintBlocked = order!!.isReprinted
                // Publishes the order on the SelfServiceUtil singleton, so helpers started from
                // this screen use the same order object.
                SelfServiceUtil.getInstance().order = order!!
                reprintInfo = order!!.reprintsJson
                val attemptShip = ship
                // Shipped date text, later substituted into the default "reprint not late" dialog
                // message in handleOrderAction.
                shipDateText = attemptShip.shipped
            }
        }
        // Guard for everything below, which reads order!! and its items. On failure the activity
        // logs, finishes and returns, leaving the lateinit views unassigned.
        if (order == null || order!!.items == null || order!!.items.isEmpty()) {
            LoggerUtil.logException("MyOrderDetailActivity", IllegalStateException("onCreate: order is null or items is empty"))
            finish()
            return
        }

        activityContext = this
        buttonContainer = findViewById(R.id.container_btns)
        coverContainer = findViewById(R.id.container_cover)
        bookInfoContainer = findViewById<View>(R.id.bookinfo) as LinearLayout
        coverFrame = findViewById(R.id.bookcoveronline)
        thumbnailView = findViewById(R.id.purchased_thumbnail)
        overlayView = findViewById(R.id.purchased_overlay)
        // Starts INVISIBLE here when hidden; updateLayout then applies the same rule with GONE.
        previewView = findViewById<View>(R.id.tv_preview) as TextView?
        if (previewView != null) {
            previewView!!.setOnClickListener { handleOrderAction(0, false) }
            previewView!!.visibility = if (productTypeId != 5 || TextUtils.isEmpty(albumId)) View.INVISIBLE else View.VISIBLE
        }
        val shipStateType = ship.status?.state
        val inflater = LayoutInflater.from(this)
        // Walks controlIds in order. The -1 entry becomes the non-clickable address row, and the
        // other two rows are tappable and conditional. For example, an order in printing state
        // with showChangeAddressButton and two tracking numbers yields three rows: address, edit
        // shipping, track.
        for (i in controlIds.indices) {
            if (controlIds[i] == R.string.TXT_TRACK_MY_ORDER) {
                // The tracking row is skipped when the ship has no tracking numbers or its state
                // is shipped_dormant.
                if (ship.trackingNoList.isEmpty() || shipStateType === ShipStateType.shipped_dormant) {
                    continue
                }
            }
            if (controlIds[i] == R.string.TXT_EDIT_SHIPPING) {
                if (order == null) {
                    continue
                }
                // Edit shipping appears only when the order is auto_sending or printing and the
                // order also allows the change-address button.
                if (!((order!!.orderState === OrderStateType.auto_sending || order!!.orderState === OrderStateType.printing) && order!!.showChangeAddressButton)) {
                    continue
                }
            }
            // The edit and track rows share the control item layout with a click listener keyed by
            // the label resource. Every other id, which is only -1 here, takes the address layout.
            val rowContainer = if (controlIds[i] == R.string.TXT_TRACK_MY_ORDER || controlIds[i] == R.string.TXT_EDIT_SHIPPING) {
                val container = inflater.inflate(R.layout.fp_order_detail_control_item, buttonContainer, false) as LinearLayout
                val rowView = container.findViewById<TextView>(R.id.contactUsQuestionText)
                rowView.setTextColor(getColor(R.color.mybook_nocount_color))
                (rowView.layoutParams as LinearLayout.LayoutParams).leftMargin = DeviceUtil.dp2px(15f)
                container.setOnClickListener(OnItemClickListener(controlIds[i]))
                rowView.setText(controlIds[i])
                val rowArrow = container.findViewById<ImageView>(R.id.contactUsQuestionArrow)
                // The tracking row alone gets white bold text and a tinted arrow, and its tag lets
                // the background pass give it the green bottom drawable when it is last.
                if (controlIds[i] == R.string.TXT_TRACK_MY_ORDER) {
                    rowView.setTextColor(getColor(R.color.clrWhite))
                    rowView.setTypeface(null, Typeface.BOLD)
                    val drawable = ResourcesCompat.getDrawable(resources, R.drawable.arrow_right, null)
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable, -0x1)
                        rowArrow.setImageDrawable(drawable)
                    }
                    container.tag = "track_tag"
                }
                container
            } else {
                val container = inflater.inflate(R.layout.fp_change_shipping_address_item, buttonContainer, false) as LinearLayout
                // The tag marks the address row so the background pass below can give it its own
                // drawables.
                container.tag = "shipping_tag"
                val contactView = container.findViewById<TextView>(R.id.contactUsQuestionText)
                contactView.setTextColor(getColor(R.color.mybook_nocount_color))
                addressCell = container.findViewById(R.id.address_cell)
                try {
                    // Uses the saved address for addressId. A pickup address on the order replaces
                    // it but keeps the saved first, last and display names, and the cell is then
                    // flagged as a pickup address.
                    val savedAddress = AddressBookHelper.getAddressById(addressId)
                    var address = savedAddress
                    var isPickUpAddress = false
                    if (order!!.pickupAddress != null) {
                        address = ShippingAddress()
                        address.loadByJson(order!!.pickupAddress)
                        if (savedAddress != null) {
                            address.firstName = savedAddress.firstName
                            address.lastName = savedAddress.lastName
                            address.displayName = savedAddress.displayName
                        }
                        isPickUpAddress = true
                    }
                    if (addressCell != null && address != null) {
                        addressCell!!.setCellMode(AddressCellView.CELLMODE.CELL_SELFSERVICE)
                        // bindAddress returning false hides the cell, while the row itself is
                        // still added.
                        if (!addressCell!!.bindAddress(address)) {
                            addressCell!!.visibility = View.GONE
                        } else {
                            addressCell!!.visibility = View.VISIBLE
                            addressCell!!.setShowPickupAddress(isPickUpAddress)
                        }
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
                var layoutParams = contactView.layoutParams as LinearLayout.LayoutParams
                layoutParams.leftMargin = DeviceUtil.dp2px(15f)
                layoutParams.topMargin = DeviceUtil.dp2px(10f)
                contactView.layoutParams = layoutParams

                layoutParams = addressCell!!.layoutParams as LinearLayout.LayoutParams
                layoutParams.leftMargin = DeviceUtil.dp2px(4f)
                layoutParams.bottomMargin = DeviceUtil.dp2px(10f)
                layoutParams.topMargin = DeviceUtil.dp2px(10f)
                addressCell!!.layoutParams = layoutParams

                val view = container.findViewById<View>(R.id.contactUsQuestionArrow)
                // Hides the arrow and title, so the address row shows only the address cell.
                view.visibility = View.GONE
                contactView.visibility = View.GONE
                container
            }
            buttonContainer.addView(rowContainer)
        }
        // Backgrounds depend on the row count. With none, the container is hidden. With one, the
        // container background is removed and the row gets a standalone drawable. With more, the
        // first row gets a top drawable and the last a bottom drawable, and the shipping row's own
        // drawables override both.
        if (buttonContainer.childCount == 0) {
            buttonContainer.visibility = View.GONE
        } else if (buttonContainer.childCount == 1) {
            buttonContainer.setBackgroundResource(0)
            buttonContainer.getChildAt(0).setBackgroundResource(R.drawable.order_detail_holo_light)
        } else {
            // Example with three rows [address, edit, track]: i=0 first gets the gray top
            // drawable, which is then replaced by btn_order_detail_holo_light because of
            // shipping_tag; i=1 keeps its inflated background; i=2 gets the green bottom drawable
            // because of track_tag.
            for (i in 0 until buttonContainer.childCount) {
                if (i == 0) {
                    buttonContainer.getChildAt(0).setBackgroundResource(R.drawable.btn_default_holo_light_gray_top)
                } else if (i == buttonContainer.childCount - 1) {
                    if ("track_tag" == buttonContainer.getChildAt(buttonContainer.childCount - 1).tag) {
                        buttonContainer.getChildAt(buttonContainer.childCount - 1).setBackgroundResource(R.drawable.btn_default_holo_light_green_bottom)
                    } else {
                        buttonContainer.getChildAt(buttonContainer.childCount - 1).setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom)
                    }
                }
                val tag = buttonContainer.getChildAt(i).tag
                if (tag != null && tag.toString() == "shipping_tag") {
                    if (i == 0 && buttonContainer.childCount != 1) {
                        buttonContainer.getChildAt(i).setBackgroundResource(R.drawable.btn_order_detail_holo_light)
                    } else if (i == buttonContainer.childCount - 1) {
                        buttonContainer.getChildAt(i).setBackgroundResource(R.drawable.btn_order_detail_holo_light_bottom)
                    } else {
                        buttonContainer.getChildAt(i).setBackgroundResource(R.color.clrWhite)
                    }
                }
            }
        }

        val item = selectedItem
        // A non-null reprintShip sends action 2 into the reprint flows in handleOrderAction
        // instead of the ship-state dialogs.
        reprintShip = OrderExt.getCanReprintShip(shipList)
        secondaryButtonContainer = findViewById(R.id.container_btns2)
        // An optional ordering of indices into buttonLabelIds. Null, negative or out-of-range
        // entries are skipped, and a repeated index adds that button twice.
        val buttonSorts = Price.buttonSorts
        val inflater1 = LayoutInflater.from(this)
        val shipState = ship.status?.state
        // When the selected item's state is 9, the cancel, late/reprint, problem and preview flags
        // are all false. Indices 3, 5 and 6 in addButton do not read these flags.
        val isBlocked = item?.state == 9
        // Local values passed to addButton only. This canReorder, true for shipped, undelivered
        // ships that are late or not late, decides whether button 1 is shown and relabelled; it
        // differs from the canReorder field.
        val canReprintOrder = !isBlocked &&(reprintShip != null || shipState == ShipStateType.shipped_very_late)
        val canReorder = !isBlocked && ship.isShipped && !ship.isDelivered && (shipState == ShipStateType.shipped_late || shipState == ShipStateType.shipped_not_late)
        val canPreview = !isBlocked && order!!.orderState === OrderStateType.shipped
        val canCancel = SelfServiceUtil.canCancelOrder(order!!,selectedItem)
        val canCancelOrder = !isBlocked && canCancel
        // Cleared before adding, so the container holds only the buttons added by this pass.
        secondaryButtonContainer.removeAllViews()
        if (buttonSorts != null && buttonSorts.isNotEmpty()) {
            for (i in buttonSorts) {
                if (i == null || i < 0 || i >= buttonLabelIds.size) {
                    continue
                }
                addButton(i, inflater1, canCancelOrder, canReprintOrder, canReorder, canPreview)
            }
        } else {
            for (i in buttonLabelIds.indices) {
                addButton(i, inflater1, canCancelOrder, canReprintOrder, canReorder, canPreview)
            }
        }
        // The same top/bottom background scheme as the first container, but a single button gets a
        // rounded rectangle. With zero buttons the loop does nothing and the container stays
        // visible.
        if (secondaryButtonContainer.childCount == 1) {
            secondaryButtonContainer.getChildAt(0).setBackgroundResource(R.drawable.bg_round_rectangle)
        } else {
            for (i in 0 until secondaryButtonContainer.childCount) {
                if (i == 0) {
                    secondaryButtonContainer.getChildAt(0).setBackgroundResource(R.drawable.btn_default_holo_light_gray_top)
                } else if (i == secondaryButtonContainer.childCount - 1) {
                    secondaryButtonContainer.getChildAt(secondaryButtonContainer.childCount - 1).setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom)
                }
            }
        }
        val shippingTimeLblView: TextView = findViewById(R.id.tv_shipping_time_lbl)
        val arriveTimeLblView: TextView = findViewById(R.id.tv_arrive_time_lbl)
        val shippingTime = ship.status
        shippingTimeLblView.text = shippingTime?.statusText
        // The arrival line is shown only when the ship status has date text; a null status hides
        // it as well.
        if (shippingTime?.dateText == null) {
            arriveTimeLblView.visibility = View.GONE
        } else {
            arriveTimeLblView.visibility = View.VISIBLE
            arriveTimeLblView.text = shippingTime.dateText
        }
        val stateView: TextView = findViewById(R.id.tv_shipping_state)
        val returnPending = item?.isReturnPending
        if (item != null && returnPending != null && returnPending) {
            stateView.setText(R.string.Return_Pending)
            stateView.visibility = View.VISIBLE
        } else {
            stateView.visibility = View.GONE
        }
        // Applied last, so a non-empty orderStatus extra wins over the ship status text set above.
        if (!TextUtils.isEmpty(orderStatus)) {
            shippingTimeLblView.text = orderStatus
            arriveTimeLblView.visibility = View.GONE
        }

        // Reprint eligibility from SelfServiceUtil for this order, item, product type and address.
        // Together with the absence of a realCartItemId, it decides whether the send-copy banner
        // shows.
        val canReprint = SelfServiceUtil.canReprintOrder(order!!, selectedItem, productTypeId, addressId)
        val addressEnable = item != null && !TextUtils.isEmpty(item.realCartItemId)
        val sendCopyContainer = findViewById<ComposeView>(R.id.send_copy_container)
        if (!TextUtils.isEmpty(order!!.sendToCopyText) && canReprint && !addressEnable) {
            sendCopyContainer.visibility = View.VISIBLE
            SendCopyHelper.track("order_list_send_copy_view")
            // A tap on the banner runs action 4, the send-to-friend confirmation dialog.
            SendCopyHelper.initSendCopy(sendCopyContainer, order!!.sendToCopyText, { handleOrderAction(4, false) })
        } else {
            sendCopyContainer.visibility = View.GONE
        }

        val springBoardListView = findViewById<SpringBoardListView>(R.id.springBoardListView)
        val param = JSONObject()
        val appArray = ArrayList<String>()
        val springBoardEntityArrayList = ArrayList<SprintBoardOrderEntity>()

        // Springboard entries are built only for logged-in users. Each supplier decides whether
        // its app is listed, in the fixed order PB, PT, FPA, FC, GIFT, INK.
        if (Account.hasLogin()) {
            addSpringBoardEntry(springBoardEntityArrayList, R.drawable.icon_pb, "get_pb_my_order", AppZoneDataHelper.EAppZoneType.PB,
                NewToServiceLinkCheck(0), appArray)
            addSpringBoardEntry(springBoardEntityArrayList, R.drawable.icon_pt, "get_pt_my_order", AppZoneDataHelper.EAppZoneType.PT,
                NewToServiceLinkCheck(1), appArray)
            addSpringBoardEntry(springBoardEntityArrayList, R.drawable.icon_fpa, "get_fpa_my_order", AppZoneDataHelper.EAppZoneType.FPA,
                NewToServiceLinkCheck(2), appArray)
            addSpringBoardEntry(springBoardEntityArrayList, R.drawable.icon_fcuk, "get_fc_my_order", AppZoneDataHelper.EAppZoneType.FC,
                NewToServiceLinkCheck(3), appArray)
            addSpringBoardEntry(springBoardEntityArrayList, R.drawable.icon_gift, "get_gift_my_order", AppZoneDataHelper.EAppZoneType.GIFT,
                NewToServiceLinkCheck(4), appArray)
            addSpringBoardEntry(springBoardEntityArrayList, R.drawable.icon_ink, "get_ink_my_order", AppZoneDataHelper.EAppZoneType.INK,
                NewToServiceLinkCheck(5), appArray)
        }

        // The report body is {"app":[zone codes added]}. When the user is not logged in the array
        // is empty, but the event below is still posted.
        try {
            param.put("app", JSONArray(appArray))
        } catch (e: JSONException) {
            LoggerUtil.logException("MyOrderDetailActivity", e)
        }

        // report the springboard view to market collect
        val paramString = param.toString()
        // Fire-and-forget post of the view event to the market collect endpoint, with the session
        // key when there is one and no response callback.
        val methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect())
        val requestParams = HashMap<String, String>()
        JallaTorAPI.addSessionKeyIfHave(requestParams)
        requestParams["event"] = "view_my_order_springboard"
        if (!TextUtils.isEmpty(paramString)) {
            requestParams["params"] = paramString
        }
        JallaTorAPI.postRequest2(methodNameQueryMap, requestParams, null)
        springBoardListView.setItems(springBoardEntityArrayList)

        // Runs last because it sizes the containers and previewView assigned above.
        updateLayout()
        stopOnCreateTrace()
    }

    /**
     * Adds one entry per tracking number, with the index as its id and a one-based label. For
     * example, three numbers give ids 0, 1, 2 labelled "Track package 1", "2" and "3".
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        menu.setHeaderTitle(R.string.TXT_TRACK_MY_ORDER)
        var i = 0
        while (i < ship.trackingNoList.size) {
            menu.add(Menu.NONE, i, Menu.NONE, Localize.getString(R.string.TXT_TRACK_PACKAGE) + " " + (i + 1))
            i++
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChatUtils.addLiveChatToMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home goes through onBackPressedV2, so the reorder cart cleanup also applies. Id 10001 opens
     * live chat with this screen's parameters, and every other item goes to the shared menu
     * operations. Each selection reports as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedV2()
            // live chat menu item
            10001 -> startLiveChatActivity(this, getChatParams())
            else -> CommonOperationManager.CommangMenuOperation(activityContext, this, 0, item)
        }
        return true
    }

    override fun onResume() {
        startOnResumeTrace()
        // Hides the name line and shows the selected item's title in the pages line. The title is
        // null when selectedIndex is past the end of the items.
        var view: TextView? = findViewById(R.id.bookinfo_name)
        if (view != null) {
            view.visibility = View.GONE
        }

        view = findViewById(R.id.bookinfo_pages)
        if (view != null) {
            view.visibility = View.VISIBLE
            var name: String? = null
            if (order != null) {
                if (order!!.items.size > selectedIndex) {
                    val item = order!!.items[selectedIndex] as Item
                    name = item.title
                }
            }
            view.text = name
            view.setTextColor(getColor(R.color.color_21))
            view.typeface = Typeface.DEFAULT_BOLD
        }
        // Requests a fresh layout and redraw of the book info block before the base onResume runs.
        val v = findViewById<View>(R.id.bookinfo) as LinearLayout
        v.forceLayout()
        v.postInvalidate()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }


    /**
     * Handles the top rows, keyed by the label string resource that controlIds supplied for the
     * row.
     */
    private inner class OnItemClickListener(private val buttonId: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            val buttonId = this@OnItemClickListener.buttonId
            com.alnoro.wrenda.commonlibrary.tools.Log.d("MyOrderDetailActivity", "onClick: $buttonId")
            if (buttonId == R.string.TXT_EDIT_SHIPPING) {
                val activity = this@MyOrderDetailActivity
                val param = GreetingParam(activity.orderNumber!!, GreetingProblem.ShipAddress)
                // When the order is flagged as reprinted, address changes are never offered and
                // the user is sent to the problem chat about the ship address.
                if (activity.reprintBlocked) {
                    SelfServiceUtil.showOrderProblemChat(activity, activity.orderNumber!!, param)
                    return
                } else {
                    val order: Order = activity.order!!
                    // A direct address change needs both canChangeAddress and isDesignatedProduct.
                    // Then ordinal 0 of OrderStateType always allows it, ordinal 1 only for a
                    // designated vendor, and every other state falls back to the chat.
                    if (order.canChangeAddress && order.isDesignatedProduct) {
                        when (order.orderState.ordinal) {
                            0 -> {
                                // Sets "reviewAD" to false on this activity's own intent before
                                // starting the address change.
                                activity.intent.putExtra("reviewAD", false)
                                SelfServiceUtil.getInstance().changeOrderAddress(activity, activity.orderNumber!!, activity.addressId!!)
                            }

                            1 -> if (activity.order!!.isDesignatedVendor) {
                                activity.intent.putExtra("reviewAD", false)
                                SelfServiceUtil.getInstance().changeOrderAddress(activity, activity.orderNumber!!, activity.addressId!!)
                            } else {
                                SelfServiceUtil.showOrderProblemChat(activity, activity.orderNumber!!, param)
                            }

                            else -> SelfServiceUtil.showOrderProblemChat(activity, activity.orderNumber!!, param)
                        }
                    } else {
                        SelfServiceUtil.showOrderProblemChat(activity, activity.orderNumber!!, param)
                        return
                    }
                }
            } else if (buttonId == R.string.TXT_TRACK_MY_ORDER) {
                val activity = this@MyOrderDetailActivity
                // With one tracking number, the shipment opens directly. With several, a context
                // menu lets the user pick one. With none, nothing happens.
                if (activity.ship.trackingNoList.size == 1) {
                    SelfServiceUtil.openTrackShipment(activity, activity.orderNumber, activity.ship.trackingNoList[0])
                } else if (activity.ship.trackingNoList.size > 1) {
                    activity.registerForContextMenu(v)
                    v.showContextMenu()
                }
            }

            // Runs after every click, so the row is registered for a context menu only around the
            // explicit showContextMenu call.
            this@MyOrderDetailActivity.unregisterForContextMenu(v)
        }
    }

    /**
     * Handles the secondary buttons, keyed by index into buttonLabelIds. labelView is kept because
     * button 1 decides its action from the text addButton gave it.
     */
    private inner class OnItemClickListener2(private val buttonId: Int, private val labelView: TextView) : View.OnClickListener {

        override fun onClick(v: View) {
            com.alnoro.wrenda.commonlibrary.tools.Log.d("MyOrderDetailActivity", "onClick: $buttonId")
            when (buttonId) {
                0 -> //Cancel my order
                {
                    val activity = this@MyOrderDetailActivity
                    // When the order is flagged as reprinted, a cannot-cancel dialog is shown. An
                    // item that reports it cannot be cancelled goes to the problem chat. Otherwise
                    // the item and cancel type are stored on CancelOrderListenerManager before the
                    // cancel request starts.
                    if (activity.reprintBlocked) {
                        SelfServiceUtil.showCannotCancelDialog(activity, activity.orderNumber!!, activity.order!!.cancelType)
                        return
                    }
                    val item = activity.selectedItem
                    if (item != null && !item.canCancel) {
                        val greetingParam = SelfServiceUtil.getGreetingParam(activity.order!!.orderId, activity.order!!.cancelType)
                        SelfServiceUtil.showOrderProblemChat(activity, activity.orderNumber!!, greetingParam)
                    } else {
                        CancelOrderListenerManager.item = item
                        CancelOrderListenerManager.cancelMode = activity.order!!.cancelType!!
                        CancelOrderHelper.requestCancel(activity,activity.order!!)
                    }
                }

                // Button 1 runs action 2, passing true when addButton relabelled it to
                // CONTACT_US_ORDER_LATE, which makes handleOrderAction use the Wismo greeting.
                1 -> this@MyOrderDetailActivity.handleOrderAction(2, labelView.text.toString() == getString(R.string.CONTACT_US_ORDER_LATE))  //contact me if not receive order
                2 -> {
                    val activity = this@MyOrderDetailActivity
                    val param = GreetingParam(activity.orderNumber!!, GreetingProblem.Problem)
                    SelfServiceUtil.showOrderProblemChat(activity, activity.orderNumber!!, param)
                }

                3 -> OrderSummaryActivity.actionStart(this@MyOrderDetailActivity, true, orderNumber)

                4 -> //Preview
                {
                    // Preview only acts for productTypeId 5; for other products the tap does
                    // nothing.
                    if (productTypeId == 5) {
                        this@MyOrderDetailActivity.handleOrderAction(0, false)
                    }
                }

                // Button 5 runs action 3 (a prints reorder without confirmation) and button 6 runs
                // action 1 (a plain reorder). The send-copy banner, not a button, runs action 4.
                5 -> {
                    SendCopyHelper.track("order_list_send_friend_click")
                    this@MyOrderDetailActivity.handleOrderAction(3, false)
                }

                6 -> {
                    SendCopyHelper.track("order_list_reorder_click")
                    this@MyOrderDetailActivity.handleOrderAction(1, false)
                }
            }
        }
    }

    /**
     * Adds the button at index i of buttonLabelIds when its condition holds: 0 needs
     * canCancelOrder, 1 needs canReprintOrder or canReorder, 2 needs canPreview, 3 is always
     * added, 4 needs productTypeId 5 with photos present and printable, and 5 and 6 need
     * canReprint. It then inflates the row and sets its label.
     */
    private fun addButton(i: Int,
                          inflater: LayoutInflater,
                          canCancelOrder: Boolean,
                          canReprintOrder: Boolean,
                          canReorder: Boolean,
                          canPreview: Boolean) {
        val canReprint = SelfServiceUtil.canReprintOrder(order!!,selectedItem,productTypeId,addressId)
        if (i == 0 && !canCancelOrder) {
            return
        }
        if (i == 1 && !(canReprintOrder || canReorder)) {
            return
        }
        if (i == 2 && !canPreview) {
            return
        }
        if (i == 4) {
            val order = this.order
            // The preview button needs productTypeId 5, photos that are not removed, and
            // isPrintableReady.
            if (productTypeId != 5 || order!!.isPhotosRemoved || !order.isPrintableReady) {
                return
            }
        }
        if (i == 5) {
            if (!canReprint) {
                return
            }
        }
        if (i == 6) {
            if (!canReprint) {
                return
            }
        }

        // Records a view event for the send and reorder buttons, only for those that passed the
        // filters above.
        if (canReprint) {
            if (i == 5) {
                SendCopyHelper.track("order_list_send_friend_view")
            } else if (i == 6) {
                SendCopyHelper.track("order_list_reorder_view")
            }
        }

        val rowContainer = inflater.inflate(R.layout.fp_order_detail_control_item, secondaryButtonContainer, false) as LinearLayout

        val rowView = rowContainer.findViewById<TextView>(R.id.contactUsQuestionText)
        rowView.setTextColor(getColor(R.color.mybook_nocount_color))
        (rowView.layoutParams as LinearLayout.LayoutParams).leftMargin = DeviceUtil.dp2px(15f)
        rowContainer.setOnClickListener(OnItemClickListener2(i, rowView))
        // The cancel label comes from the cancel-order translations when that key has text, and
        // falls back to the bundled string otherwise.
        val temp = CancelOrderTranslateHelp.getTextForKey("cancel_button_display")
        if (i == 0) {
            rowView.text = if (TextUtils.isEmpty(temp)) getString(R.string.TXT_CANCEL_MY_ORDER) else temp
        } else {
            rowView.setText(buttonLabelIds[i])
        }

        if (i == 6) {
            // Items with a realCartItemId show the deals reorder label on button 6 in place of the
            // prints reorder label.
            if (selectedItem != null && !TextUtils.isEmpty(selectedItem!!.realCartItemId)) {
                rowView.text = Localize.getString(R.string.TXT_REORDER_MYDEALS)
            }
        }

        // Button 1 is relabelled when the local canReorder is true. OnItemClickListener2 compares
        // against this exact text, so changing the label string changes which greeting is used.
        if (i == 1 && canReorder) {
            rowView.text = Localize.getString(R.string.CONTACT_US_ORDER_LATE)
        }

        if (i == 2) {
            if (selectedItem != null) {
                // Items that are not photo books ("PB") get the product problem label.
                if (selectedItem!!.source != "PB") {
                    rowView.text = Localize.getString(R.string.TXT_MD_PRODUCT_GET_WITH_PROBLEM)
                }
            }
        }

        secondaryButtonContainer.addView(rowContainer)
    }

    /**
     * Runs an action code. 0 reviews photos, 1 starts a reorder, 3 starts a prints reorder, 4 asks
     * before a send-to-friend reorder, and 2 handles an order that was not received or is late.
     * Any other code does nothing. reprintLate only matters for code 2.
     */
    fun handleOrderAction(item: Int, reprintLate: Boolean) {
        if (item == 0) {// review photo
            // Photo review needs both canReviewPhotos and a non-empty albumId. When either is
            // missing the "preview not ready" alert shows, and without a network connection the
            // helper shows its alert and nothing opens.
            if (canReviewPhotos) {
                if (albumId != null && !albumId!!.isEmpty()) {
                    if (!NetworkHelper.checkNetworkAvailableAndAlert(activityContext)) {
                        return
                    }
                    if (albumId != null && !albumId!!.isEmpty()) {
                        val intent = Intent(this@MyOrderDetailActivity, ViewOrderPhotosActivity::class.java)
                        intent.putExtra("album_id", albumId)
                        intent.putExtra("order_id", orderId)
                        startActivity(intent)
                        (this@MyOrderDetailActivity).overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
                    } else {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(R.string.Review_Photo_Dialog_Title)
                        builder.setMessage(R.string.Review_Photo_Dialog_Message)
                        builder.setCancelable(false)
                        builder.setPositiveButton(R.string.TXT_OK, null).create().show()
                    }
                    return
                }
            }

            SimpleAlertDialogUtil.showAlertRes(this@MyOrderDetailActivity, R.string.DLG_TITLE_PREVIEW_NOT_READY, R.string.DLG_MSG_PREVIEW_NOT_READY)
            return
        }

        if (item == 1 || item == 3 || item == 4) // reorder or send to friends
        {
            // Uses the field from order.showReorderButton, not the visibility flag computed in
            // onCreate, so a visible reorder button can still lead to this alert.
            if (!canReorder) {
                SimpleAlertDialogUtil.showAlertRes(this@MyOrderDetailActivity, R.string.DLG_TITLE_GENERATE_REORDER, R.string.DLG_MSG_GENERATE_REORDER)
                return
            }

            // Set before the flow starts, so a back press afterwards clears the cart that the
            // reorder filled.
            reorderPending = true
            val isPrints = item == 3 || item == 4

            val isSendToFriend = item == 4
            val viewModel = reorderViewModel
            val order = this.order
            // From here on, item is the selected Item and shadows the Int parameter. Nothing
            // starts when either the order or the item is null.
            val item = selectedItem
            if (order != null && item != null) {
                // Codes 1 and 3 start the reorder at once. Code 4 first shows a yes/no dialog,
                // only while the activity is alive, and Yes runs ReorderClickListener with the
                // same view model, order, item and isPrints.
                if (isSendToFriend == false) {
                    SelfServiceUtilKt.startReorder(this,viewModel,order,item,isPrints,false)
                } else {
                    if (!BaseActivityExt.isActivityAlive(this)) {
                        return
                    }
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.SEND_COPY_ALERT_TITLE)
                    builder.setMessage(R.string.SEND_COPY_ALERT_BODY)
                    builder.setNegativeButton(R.string.TXT_NO, DialogClickListener(0))
                        .setPositiveButton(R.string.TXT_YES, ReorderClickListener(this, viewModel, order, item, isPrints))
                        .create().show()
                }
            }
            return
        }

        if (item == 2) // contact us if not receive order

        {
            // The greeting is Wismo when the caller passed reprintLate, and OrderNotReceived
            // otherwise.
            val greetingParam = GreetingParam(orderNumber!!, if (reprintLate) GreetingProblem.Wismo else GreetingProblem.OrderNotReceived)
            // With a reprintable ship, the code checks in order. A reprinted order or no remaining
            // reprints goes to the chat, and so does a null or "[]" reprint list. A designated
            // product opens the reprint address screen or the reprint list. Any other product goes
            // to the chat.
            if (reprintShip != null) {
                if (reprintBlocked || Account.getRemainReprintCount() <= 0) {
                    SelfServiceUtil.showOrderProblemChat(this, orderNumber!!,greetingParam)
                    return
                }
                if (reprintInfo == null || reprintInfo == "[]") {
                    SelfServiceUtil.showOrderProblemChat(this, orderNumber!!,greetingParam)
                } else {
                    if (order!!.isDesignatedProduct) {
                        // One reprint opens the address screen with that reprint's preview. Two
                        // reprints, one of them printReprint, pass both previews. Any other count
                        // opens ReprintItemsActivity with the order JSON.
                        if (this.order!!.reprints.size == 1) {
                            val params =
                                ReprintParams(
                                    this.order!!,greetingParam,
                                    (this.order!!.reprints[0] as Reprint).previewUrl!!)
                            ReprintHelper.startReprintAddress(this,params)
                        } else {
                            val extraPrint = this.order!!.printReprint
                            if (this.order!!.reprints.size == 2 && extraPrint != null) {
                                // Picks the reprint that is not the same object as printReprint.
                                // For example, reprints [A, P] with printReprint P give k = A, so
                                // the params carry A's preview then P's. If both are P, k stays
                                // reprints[0].
                                var k = this.order!!.reprints[0] as Reprint
                                for (i in this.order!!.reprints.indices) {
                                    if (this.order!!.reprints[i] !== extraPrint) {
                                        k = this.order!!.reprints[i] as Reprint
                                        break
                                    }
                                }
                                val params = ReprintParams(this.order!!,greetingParam,
                                    k.previewUrl!!,extraPrint.previewUrl!!)
                                ReprintHelper.startReprintAddress(this,params)
                            } else {
                                ReprintItemsActivity.launch(this@MyOrderDetailActivity,order!!.json,greetingParam)
                                (this@MyOrderDetailActivity).overrideTransitionOpen(R.anim.slide_in_right,R.anim.no_animation)
                            }
                        }
                    } else {
                        SelfServiceUtil.showOrderProblemChat(this, orderNumber!!,greetingParam)
                    }
                }
                return
            }
            // With no reprintable ship, the first ShipStateType constant by ordinal shows a
            // cannot-reprint dialog with the not-late message built from shipDateText, and the
            // second shows canNotReprintReason. Any other or null state opens the chat. The ship's
            // own reprintTitle and reprintMessage replace the defaults when they are non-empty.
            when (ship.status?.state?.ordinal) {
                0 -> {
                    val title = if (TextUtils.isEmpty(ship.reprintTitle)) { Localize.getString(R.string.DLG_TITLE_REPRINT)} else {ship.reprintTitle}
                    val message = if (TextUtils.isEmpty(ship.reprintMessage)) {String.format(Localize.getString(R.string.DLG_MSG_REPRINT_NOT_LATE),shipDateText)} else {ship.reprintMessage}
                    SelfServiceUtil.showCannotReprintDialog(this,title,message)
                }
                1 -> {
                    val title = if (TextUtils.isEmpty(ship.reprintTitle)) {Localize.getString(R.string.DLG_TITLE_REPRINT_2)
                    } else {ship.reprintTitle}
                    val message = if (TextUtils.isEmpty(ship.reprintMessage)) {ship.canNotReprintReason}
                        else {ship.reprintMessage}
                    SelfServiceUtil.showCannotReprintDialog(this,title,message)
                }
                else -> {
                    SelfServiceUtil.showOrderProblemChat(this, orderNumber!!,greetingParam)
                }
            }
            return
        }
    }

    /**
     * Sizes the screen for the current width and orientation, rebuilds the loading overlay, and
     * starts loading the selected item's thumbnail. It is called from onCreate and
     * onConfigurationChanged and needs every lateinit view, plus previewView, already assigned.
     */
    private fun updateLayout() {
        val coverSize = this.coverSize
        val screenWidth = DeviceUtil.getScreenWidth(this)
        val homeLayoutParams = coverContainer.layoutParams as FrameLayout.LayoutParams
        homeLayoutParams.width = screenWidth
        coverContainer.layoutParams = homeLayoutParams

        var buttonLayoutParams = buttonContainer.layoutParams
        // Both button containers are 20 dp narrower than the screen; the cover container takes the
        // full width.
        buttonLayoutParams.width = screenWidth - DeviceUtil.dp2px(20f)
        buttonContainer.layoutParams = buttonLayoutParams
        buttonLayoutParams = secondaryButtonContainer.layoutParams
        buttonLayoutParams.width = screenWidth - DeviceUtil.dp2px(20f)
        secondaryButtonContainer.layoutParams = buttonLayoutParams


        // The cover frame is a square whose side is coverSize, one third of the governing screen
        // dimension.
        coverFrame.layoutParams.width = coverSize
        coverFrame.layoutParams.height = coverSize

        previewView!!.visibility = if (productTypeId != 5 || TextUtils.isEmpty(albumId)) View.GONE else View.VISIBLE
        if (loadingView != null && loadingView!!.parent is ViewGroup) {
            (loadingView!!.parent as ViewGroup).removeView(loadingView)
        }
        // Inflated without a parent and added to coverFrame, so the overlay sits on top of the
        // thumbnail and overlay images.
        loadingView = LayoutInflater.from(this).inflate(R.layout.md_view_holidaycard_loading, null) as FrameLayout
        coverFrame.addView(loadingView)

        val item = selectedItem
        // A productTypeId 103 item with no thumbnail but a calendar key uses the local cover
        // snapshot when that file exists. The path is written into item.thumbnail, so later passes
        // load it directly.
        if (item != null && item.productTypeId == 103 && TextUtils.isEmpty(item.thumbnail) && !TextUtils.isEmpty(item.calendarIdKey)) {
            val calendarCoverSnapShotPath = CALPhotoBook.getCoverSnapshotPath(item.calendarIdKey)
            if (java.io.File(calendarCoverSnapShotPath).exists()) {
                item.thumbnail = "file:///$calendarCoverSnapShotPath"
            }
        }

        if (item != null && !TextUtils.isEmpty(item.thumbnail)) {
            // Items with productTypeId 15 load at 500×500 with FIT_WIDTH options; all others load
            // at 600×600 with the default thumbnail options.
            FPImageLoader.getInstance().loadBitmapAsync(item.thumbnail, if (item.productTypeId == 15) thumbSize else coverImageSize, if (item.productTypeId == 15) fitWidthOptions else thumbnailOptions, object : FPSimpleImageLoadingListener() {
                // Shows the spinner and clears both image views while the bitmap loads, so a
                // previous image does not linger after a relayout.
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                    if (loadingView != null) {
                        loadingView!!.visibility = View.VISIBLE
                    }
                    thumbnailView.setImageBitmap(null)
                    overlayView.setImageBitmap(null)
                    overlayView.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    val bitmap = loadedImage!!
                    // For productTypeId 5 items whose productTypeId2 is not 2, it picks a frame
                    // overlay from the bitmap's shape: square when isSquare holds, portrait when
                    // height is the larger side, landscape otherwise. For example, an 800×600
                    // bitmap that is not square gets the landscape overlay.
                    if (item.productTypeId == 5 && item.productTypeId2 != 2) {
                        val width = bitmap.width
                        val height = bitmap.height

                        overlayView.setImageResource(
                            if (PhotoEditHelperBase.isSquare(width, height)) {
                                R.drawable.photos_overlay_square
                            } else if (!PhotoEditHelperBase.isSquare(width, height) && maxOf(width, height) == height) {
                                R.drawable.photos_overlay_portrait
                            } else {
                                R.drawable.photos_overlay_landscape
                            }
                        )
                        overlayView.visibility = View.VISIBLE

                        // Positions the thumbnail inside the frame using rectangle points from the
                        // bitmap dimensions, scaled to coverSize, and stretches it with FIT_XY to
                        // fill that rectangle.
                        val info = CartUtil.getPointsForDimensions(bitmap.width, bitmap.height).getScaledPoints((this@MyOrderDetailActivity.coverSize).toFloat())
                        val params = thumbnailView.layoutParams as ViewGroup.MarginLayoutParams
                        params.width = info.getRectWidth()
                        params.height = info.getRectHeight()
                        params.leftMargin = info.left.toInt()
                        params.topMargin = info.top.toInt()
                        thumbnailView.scaleType = ImageView.ScaleType.FIT_XY
                    }
                    thumbnailView.setImageBitmap(bitmap)
                    thumbnailView.visibility = View.VISIBLE
                    ClarityUtil.maskViewClarity(thumbnailView)
                    if (loadingView != null) {
                        loadingView!!.visibility = View.GONE
                    }
                }
            })
        } else {
            // With no thumbnail, the default cover image shows in the overlay view and the
            // thumbnail view is hidden.
            thumbnailView.visibility = View.GONE
            overlayView.visibility = View.VISIBLE
            overlayView.setImageResource(R.drawable.fp_cover_default_thumbnail)
            if (loadingView != null) {
                loadingView!!.visibility = View.GONE
            }
        }

        // A cover tap opens photo review only for productTypeId 5; for other products the listener
        // does nothing.
        coverFrame.setOnClickListener { if (productTypeId == 5) handleOrderAction(0, false) }
        // The book info column matches the cover height, so the title text lines up beside the
        // square cover.
        var layoutParams3 = bookInfoContainer.layoutParams as LinearLayout.LayoutParams
        layoutParams3.height = coverSize
        layoutParams3.topMargin = 0
        bookInfoContainer.layoutParams = layoutParams3
    }

    /**
     * One third of the screen width in portrait and of the screen height otherwise, truncated to
     * an int. For example, a width of 1080 in portrait gives 1080 / 3 = 360.
     */
    private val coverSize: Int
        get() {
        val width = DeviceUtil.getScreenWidth(this)
        val height = DeviceUtil.getScreenHeight(this)
        return (if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) width.toFloat() else height.toFloat()).div(3f).toInt()
    }

    /**
     * The item at selectedIndex, or null when there is no order or the index is at or past the
     * item count.
     */
    private val selectedItem: Item?
        get() {
            return if (order != null && order!!.items.size > selectedIndex) {
                order!!.items[selectedIndex] as Item
            } else {
                null
            }
        }

    companion object {
        /**
         * When the supplier returns true, the zone code is added to appArray for the report and an
         * entity is added whose URL is the configured secondary link for that code. A missing link
         * or an unlisted entry point gives an empty URL. The supplier must be non-null.
         */
        private fun addSpringBoardEntry(
            springBoardEntityArrayList: java.util.ArrayList<SprintBoardOrderEntity>,
            iconResId: Int, entryPoint: String, zoneType: AppZoneDataHelper.EAppZoneType,
            runnable: BooleanSupplier?, appArray: java.util.ArrayList<String>
        ) {
            if (runnable!!.asBoolean) {
                appArray.add(zoneType.code)
                var url = ""
                if (entryPoint.isNotEmpty()) {
                    val configuration = SpringBoardHelper.getSecondaryLinks()
                    // Every listed entry point looks up the same key, the zone code; only an entry
                    // point missing from this list gets "".
                    val configUrl: String? = when (entryPoint) {
                        "get_fpa_my_order" -> configuration[zoneType.code]
                        "get_pb_my_order" -> configuration[zoneType.code]
                        "get_fc_my_order" -> configuration[zoneType.code]
                        "get_pt_my_order" -> configuration[zoneType.code]
                        "get_gift_my_order" -> configuration[zoneType.code]
                        "get_ink_my_order" -> configuration[zoneType.code]
                        "get_fp_my_order" -> configuration[zoneType.code]
                        else -> ""
                    }
                    if (null != configUrl) {
                        url = configUrl
                    }
                }
                springBoardEntityArrayList.add(SprintBoardOrderEntity(iconResId, zoneType, url))
            }
        }
    }

    /**
     * The order of this array sets the row order. -1 stands for the address row, which has no
     * label resource of its own.
     */
    private val controlIds = intArrayOf(-1, R.string.TXT_EDIT_SHIPPING, R.string.TXT_TRACK_MY_ORDER)
    /**
     * Indices into this array are the button ids used by buttonSorts, addButton and
     * OnItemClickListener2: 0 cancel, 1 late, 2 problem, 3 invoice, 4 preview, 5 send to friends,
     * 6 reorder prints.
     */
    private val buttonLabelIds = intArrayOf(R.string.TXT_CANCEL_MY_ORDER, R.string.TXT_MYORDER_LATE, R.string.CONTACT_US_PHOTO_BOOK_PROBLEM, R.string.TXT_VIEW_INVOICE, R.string.TXT_PREVIEW, R.string.TXT_SEND_TO_FRIENDS, R.string.TXT_REORDER_PRINTS)
    /**
     * Starts as an empty Order(), not null, which is why the checks in onCreate look at its items.
     */
    private var order: Order? = Order()
    private var selectedIndex: Int = 0
    /**
     * Replaced in onCreate by the ship for the selected attempt. Tracking, status, reprint dialogs
     * and the context menu all read it.
     */
    private var ship: Ship = Ship()
    /**
     * The order's reprints JSON. In handleOrderAction, null and the literal "[]" both mean there
     * are no reprints to offer.
     */
    private var reprintInfo: String? = null
    private var shipList: List<Ship> = ArrayList()
    private var shipDateText: String? = null
    /**
     * The ship that getCanReprintShip picked from shipList. Non-null switches action 2 to the
     * reprint flows and enables button 1.
     */
    private var reprintShip: Ship? = null
}
