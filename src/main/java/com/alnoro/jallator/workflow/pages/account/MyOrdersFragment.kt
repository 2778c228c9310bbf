/*
 * Shows the signed-in account's orders as an expandable list, with one group per order and one
 * child row per item, plus a sticky header that can show a chosen order's id and date. newInstance
 * packs the arguments, onCreate reads two of them, and onCreateView wires the list, adapter, click
 * listener and ViewModel, then shows a loading dialog before asking the ViewModel for the orders
 * of the account email. The fragment and its adapter share the same orders list by reference, so
 * whatever changes that list must call notifyDataSetChanged for rows to update. A child tap either
 * opens the order detail screen or, when opened from contact us, starts a reprint, cancel or
 * address-change flow chosen by selectOrderState.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.utilities.model.CartUtil
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.home.StickyListViewHeader
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.cancelorder.CancelOrderHelper
import com.zalrolix.cancelorder.CancelOrderTranslateHelp
import com.zalrolix.config.AppConfigManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.ScaleTypeEx
import com.zalrolix.myorders.orderdetail.reprint.ReprintHelper
import com.zalrolix.myorders.orderdetail.reprint.ReprintItemsActivity
import com.zalrolix.myorders.orderdetail.reprint.ReprintParams
import com.zalrolix.order.Item
import com.zalrolix.order.Order
import com.zalrolix.order.OrderViewModel
import com.zalrolix.order.Reprint
import com.zalrolix.order.Ship
import com.zalrolix.utils.ChatUtils
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.GreetingParam
import com.zalrolix.utils.GreetingProblem
import com.zalrolix.views.CopyClipboardTextView

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * Shows a list of past orders with Sticky Header support.
 */
class MyOrdersFragment : FBYBaseFragment(), StickyListViewHeader.IStickyHeaderView {
    /**
     * Read from the "from_where" argument. A value of "from_my_orders" adds the home menu item,
     * and null or "from_my_orders" makes a child tap open order details. "from_contact_us" routes
     * taps into the self-service flows instead.
     */
    @JvmField var fromWhere: String? = null
    /**
     * Read from the "select_order_state" argument. It is used only in the "from_contact_us" branch
     * of onChildClick, where "reprint", "cancel" and "shippingaddress" pick the flow. There it is
     * unwrapped with !!, so it must be set whenever fromWhere is "from_contact_us".
     */
    @JvmField var selectOrderState: String? = null
    /**
     * Non-null only while a loading dialog is held. dismissLoadingDialog treats a non-null value
     * as the sign that loading just finished and updates the empty view then, and onDestroyView
     * dismisses and clears it.
     */
    var loadingDialog: ProgressDialog? = null
    @JvmField var listView: StickyListViewHeader? = null
    /**
     * Built in onCreateView over the same orders list as this fragment, and set back to null by
     * release.
     */
    @JvmField var adapter: MyExpandableListAdapter? = null
    var itemClickListener: MyExpandableItemClickListener? = null
    @JvmField var footerView: View? = null
    var orderIdView: TextView? = null
    var orderDateView: TextView? = null
    var bannerView: LiveText? = null
    @JvmField var orderViewModel: OrderViewModel? = null
    /**
     * Shared by reference with the adapter, which reads groups and children straight from it. It
     * is emptied in release, and it decides whether the empty view is shown when loading ends.
     */
    @JvmField val orders = ArrayList<Order>()

    companion object {
        /** The order list with the arguments onCreate and onViewCreated read; null ones are left out. */
        @JvmStatic
        fun newInstance(notificationInfo: String?, fromWhere: String?, selectOrderState: String?): MyOrdersFragment {
            // Null values are not put into the bundle, so the containsKey checks in onCreate and
            // onCreateView see them as absent and fall back to null or to no dialog.
            val args = Bundle()
            if (notificationInfo != null) args.putString("notification_info", notificationInfo)
            if (fromWhere != null) args.putString("from_where", fromWhere)
            if (selectOrderState != null) args.putString("select_order_state", selectOrderState)
            return MyOrdersFragment().apply { arguments = args }
        }
    }

    /**
     * Identifies this screen to live chat by a fixed key and the localized "my orders" title.
     */
    override fun getChatParams(): LiveChatParams = LiveChatParams("MyOrders", getString(R.string.TITLE_MY_ORDERS))

    override fun onCreate(savedInstanceState: Bundle?) {
        // The start and stop trace calls bracket the whole callback, so work added here should
        // stay between them.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        val args = arguments
        // Arguments are copied into fields here because onCreateView passes them to the child
        // click listener, and onCreate always runs first.
        fromWhere = if (args != null && args.containsKey("from_where"))
            args.getString("from_where") else null
        selectOrderState = if (args != null && args.containsKey("select_order_state"))
            args.getString("select_order_state") else null
        stopOnCreateTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears whatever the host put in the menu, so only the items added below show on this
        // screen.
        menu.clear()
        // The live chat entry is added only when the host is an FBYActivity, which is the same
        // host onOptionsItemSelected casts to when that item is tapped.
        if (activity is FBYActivity) {
            ChatUtils.addLiveChatToMenu(menu)
        }
        // show home menu on single my orders page
        if (!TextUtils.isEmpty(fromWhere) && "from_my_orders" == fromWhere) {
            // home icon
            menu.add(0, R.string.navigate_home, Menu.NONE, Localize.getString(R.string.navigate_home))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_myorders_list, container, false)
        // The sticky header lives in the fragment layout above the list. Its order id and date
        // views are kept so updateStickyHeader can rewrite them without another lookup.
        var header = view.findViewById<View>(R.id.stickyHeaderView)
        orderIdView = header.findViewById(R.id.order_id)
        orderDateView = header.findViewById(R.id.order_date)

        listView = view.findViewById(R.id.purchased_list)
        // Gives the list a reference back to this fragment, and then hands it the header view to
        // pin.
        listView!!.ordersFragment = this
        listView!!.setStickyHeaderView(header)
        // The header variable is reused to hold the footer inflated into the list; nothing else
        // refers to it as a header after this point.
        header = inflater.inflate(R.layout.fragment_myorders_list_foot_view, listView, false)
        footerView = header
        listView!!.addFooterView(footerView)
        // learn more link
        var button = view.findViewById<Button>(R.id.btn_learn_more_orders)
        // The same listener class serves both buttons, and the second argument (0 here, 1 for the
        // create-book button) tells them apart.
        button.setOnClickListener(MyOrdersClickListener(this, 0))
        // adapter setting
        adapter = MyExpandableListAdapter(context!!, orders, listView!!)
        listView!!.setAdapter(adapter)
        // The listener captures fromWhere and selectOrderState as they stand now. Changing those
        // fields later does not change how taps are routed.
        itemClickListener = MyExpandableItemClickListener(activity as BaseActivity?, fromWhere, selectOrderState)
        // create book button
        button = view.findViewById(R.id.button_create_book)
        button.setOnClickListener(MyOrdersClickListener(this, 1))
        // The empty view is shown or hidden by hand in showLoadingDialog and dismissLoadingDialog,
        // so a "no orders" state does not flash while loading.
        listView!!.setEmptyView(view.findViewById(R.id.layout_empty))
        listView!!.setOnChildClickListener(itemClickListener)
        // title banner
        bannerView = view.findViewById(R.id.myOrderTitleBanner)
        if (!TextUtils.isEmpty(fromWhere) && "from_my_orders" == fromWhere) {
            setHasOptionsMenu(true)
        }

        // The ViewModel is scoped to this fragment. The observer is bound to viewLifecycleOwner,
        // so it stops receiving updates when the view is destroyed.
        orderViewModel = ViewModelProvider(this).get(OrderViewModel::class.java)
        orderViewModel?.ordersData?.observe(viewLifecycleOwner, OrdersLoadedObserver(this))

        if (orderViewModel != null) {
            // The dialog is shown before the request starts. dismissLoadingDialog later closes it
            // and decides between the list and the empty view.
            showLoadingDialog()
            val email = Account.getEmail()
            orderViewModel?.initOrders(email)
        }

        val args = arguments
        // A "notification_info" argument shows its text in an OK-only dialog each time the view is
        // created. It also records in PersistData that a notification dialog has been shown.
        if (args != null && args.containsKey("notification_info")) {
            val message = args.getString("notification_info")
            Log.i("GCMIntentService", "processNotification: $message")
            val builder = AlertDialog.Builder(
                context!!
            )
            builder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.TXT_OK, null)
            builder.show()
            PersistData.instance().putBoolean("hasShownNotificationDialog", true)
        }
        setHasOptionsMenu(true)
        stopOnCreateViewTrace()
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The "navigate home" string resource id is reused as the menu item id, matching the id
        // given in onCreateOptionsMenu.
        if (item.itemId == R.string.navigate_home) {
            // Going home is handled only when the host is StartActivity. The item is still
            // reported as handled for any other host.
            if (activity != null && activity is StartActivity) {
                val startActivity = activity as StartActivity?
                startActivity?.refreshHomeAndMenu()
            }
            return true
        }
        // This id is the live chat item; the host is cast to FBYActivity and starts chat with its
        // own chat params.
        if (item.itemId == 10001) {
            val act = (activity as FBYActivity?)
            act!!.startLiveChatActivity(
                activity as BaseActivity?, act.chatParams
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // The banner comes from the app config as a JSON string. When that string is null or
        // cannot be parsed, the banner is hidden, so a stale banner from a previous resume does
        // not stay visible.
        if (bannerView != null) {
            var isBannerShown = false
            val configParams = AppConfigManager.Companion.getInstance()
            val emergencyBannerOnOrderPage = configParams.bannerOnOrderPage
            if (emergencyBannerOnOrderPage != null) {
                try {
                    val emergencyBannerJObj = JSONObject(emergencyBannerOnOrderPage)
                    bannerView!!.bindBanner(emergencyBannerJObj, "emergency_banner", false)
                    bannerView!!.visibility = View.VISIBLE
                    isBannerShown = true
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception", e)
                }
            }
            if (!isBannerShown) bannerView!!.visibility = View.GONE
        }
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onDestroyView() {
        // Dismisses the dialog with the view, so it does not outlive the view it was shown for.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }

    override fun release() {
        // Drops the adapter and listener and empties the shared orders list. Any adapter still
        // attached to the list then reports zero groups after its next refresh.
        adapter = null
        itemClickListener = null
        orders.clear()
    }

    fun dismissLoadingDialog() {
        // Does nothing once the host activity is finishing, which leaves the dialog in place.
        if (activity != null && activity?.isFinishing == true) return
        if (loadingDialog != null) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            loadingDialog = null
            // The empty view is updated only when a dialog was present. For example, with zero
            // orders it becomes visible, and with three orders it is hidden.
            listView!!.emptyView.visibility =
                if (orders.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun updateStickyHeader(index: Int) {
        // An empty list returns early, and an index outside the list would throw, so callers must
        // pass a valid group position.
        if (orders.isEmpty()) return
        val order = orders[index]
        if (order != null) {
            // The header views are written only when they differ from the order's id or date. The
            // id view is given the localized "Order" prefix followed by the id.
            if (orderIdView!!.text != order.orderId || orderDateView!!.text != order.dateOrdered) {
                orderIdView!!.text = Localize.getString(R.string.strOrder) + " " + order.orderId
                orderDateView!!.text = order.dateOrdered
            }
        }
    }

    /**
     * Helper method to show loading dialog
     */
    fun showLoadingDialog() {
        // Without an attached context no dialog can be built, so the call is skipped and the empty
        // view is left as it is.
        if (context == null) return
        val dialogTitle = Localize.getString(R.string.TXT_GETTING_HISTORY)
        val dialogMessage = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(context)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        // ProgressDialog.show builds and displays a dialog with the localized title and message,
        // and that is the instance later dismissed.
        loadingDialog =
            ProgressDialog.show(context, dialogTitle, dialogMessage)
        // Hides "no orders" while loading, so the empty state is not shown before any data
        // arrives.
        listView!!.emptyView.visibility = View.GONE
    }

    /**
     * Inner class : expandable adapter with Sticky Header support
     */
    class MyExpandableListAdapter(
        private val context: Context,
        private val orders: ArrayList<Order>, private val expandableListView: ExpandableListView
    ) : BaseExpandableListAdapter() {
        // thumbnail size
        private val thumbnailSize = FPImageSize(500, 500)
        /**
         * Items with productTypeId 15 are loaded at 500x500 with the fit-width options. Every
         * other item uses 600x600 with the app's default thumbnail options.
         */
        private val largeThumbnailSize = FPImageSize(600, 600)
        /**
         * Built in init from the app's thumbnail display options with the scale type switched to
         * FIT_WIDTH. largeThumbnailOptions uses the app's options as they are.
         */
        private val thumbnailOptions: FPDisplayImageOptions
        private val largeThumbnailOptions: FPDisplayImageOptions

        // image options setup
        init {
            FPDisplayImageOptions.Builder()
            // PurpleRainApp.thumbnailDisplayOptions must be set before any adapter is built,
            // because it is unwrapped with !! here and below.
            val builder = FPDisplayImageOptions.Builder.cloneFrom(
                PurpleRainApp.thumbnailDisplayOptions!!
            )
            builder.exScaleType = ScaleTypeEx.FIT_WIDTH
            thumbnailOptions = builder.build()
            largeThumbnailOptions = PurpleRainApp.thumbnailDisplayOptions!!
        }

        // item height
        private val itemHeight: Int
            get() {
                // Recomputed on every read, so rotation is picked up. It is a third of the screen
                // width in portrait, otherwise a third of the screen height. For example, a
                // 1080x2340 portrait screen gives 360 px, and the same device in landscape gives
                // 1080/3 = 360 px.
                val screenWidth = DeviceUtil.getScreenWidth(context)
                val screenHeight = DeviceUtil.getScreenHeight(context)
                val orientation = context.resources.configuration.orientation
                val divisor = 3f
                return (if (orientation == Configuration.ORIENTATION_PORTRAIT) screenWidth / divisor else screenHeight / divisor).toInt()
            }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            val order = orders[groupPosition]
            // Positions go straight into the shared lists, so an out-of-range group or child index
            // throws.
            return order.items[childPosition]
        }

        /**
         * Child ids are positions within their group, and group ids below are group positions.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getChildType(groupPosition: Int, childPosition: Int): Int {
            val order = orders[groupPosition]
            return defaultType
        }

        override fun getChildTypeCount(): Int {
            return 2
        }

        override fun getChildView(
            groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
            parent: ViewGroup?
        ): View {
            var `v` = convertView
            var holder: ItemViewHolder? = null
            // A fresh row is inflated and its content height and icon width are both set to
            // itemHeight, making the icon area a square. Recycled rows keep the sizes set when
            // they were first built.
            if (`v` == null) {
                `v` = LayoutInflater.from(context).inflate(
                    R.layout.fragment_myorders_list_item, parent, false
                )
                holder = ItemViewHolder()
                `v`.findViewById<View>(R.id.content_layout).layoutParams.height =
                    itemHeight
                `v`.findViewById<View>(R.id.purchased_icon).layoutParams.width =
                    itemHeight

                // find item views from layout resource file
                holder?.overlay = `v`.findViewById(R.id.purchased_overlay)
                holder?.thumbnail = `v`.findViewById(R.id.purchased_thumbnail)
                holder?.loadingView = `v`.findViewById(R.id.loading)
                holder?.generalInfo = `v`.findViewById(R.id.purchased_info_gene)
                holder?.shippingDate = `v`.findViewById(R.id.purchased_info_shipping_date)
                holder?.arriveDate = `v`.findViewById(R.id.purchased_info_arrive_date)
                holder?.divider = `v`.findViewById(R.id.divider)
                holder?.generalInfo?.setTypeface(Typeface.DEFAULT_BOLD)
                // The holder is stored on the row, so a recycled convertView can skip the
                // findViewById calls.
                `v`.tag = holder
            } else {
                holder = `v`.tag as ItemViewHolder
            }

            val order = orders[groupPosition]
            val items = order.items
            val ships = order.ships
            // get item
            val item = items[childPosition]

            if (item.productTypeId == 103 && TextUtils.isEmpty(item.thumbnail) && !TextUtils.isEmpty(item.calendarIdKey)){
                val localPath = CALPhotoBook.getCoverSnapshotPath(item.calendarIdKey)
                if (java.io.File(localPath).exists()){
                    item.thumbnail = "file:///" + localPath
                }
            }else if (item.thumbnail?.startsWith("file:///") != true){
                var calId = item.calendarId
                if (TextUtils.isEmpty(calId) && !TextUtils.isEmpty(item.calendarIdKey)){
                    calId = item.calendarIdKey
                }
                if (!TextUtils.isEmpty(calId)) {
                    CALPhotoBookManager.getInstance()
                    FileUtil.deleteFile(CALPhotoBook.getCoverSnapshotPath(calId))
                    FileUtil.deleteFile(CALPhotoBook.getCoverSnapshotPathWithGiftMailer(calId))
                    val parentPath = FileUtil.getFilePath(AppInfo.getApplication())
                    // The book folder is the app file path joined with the calendar id. It is
                    // emptied first and then removed.
                    val bookFolder = File(parentPath + File.separator + calId)
                    if (bookFolder.exists()) {
                        FileUtil.clearFileDir(bookFolder)
                        bookFolder.delete()
                    }
                }
            }
            // load thumbnail
            if (!TextUtils.isEmpty(item.thumbnail)) {
                // The tag records which URL this row asked for, so the load callback can check
                // that the row still shows the same item.
                holder?.thumbnail?.tag = item.thumbnail
                ClarityUtil.maskViewClarity(holder?.thumbnail)
                // Size and options depend only on whether productTypeId is 15, as described at the
                // size fields.
                FPImageLoader.getInstance().displayImageFull(item.thumbnail,
                    holder?.thumbnail, if (item.productTypeId == 15) thumbnailSize else largeThumbnailSize,
                    if (item.productTypeId == 15) thumbnailOptions else largeThumbnailOptions, null,
                    object : FPSimpleImageLoadingListener() {
                        // While loading, the spinner shows and both the overlay and the thumbnail
                        // are cleared, so a recycled row does not show the previous item's
                        // picture.
                        override fun onLoadingStarted(imageUri: String?, view: View?) {
                            holder?.loadingView?.visibility = View.VISIBLE
                            holder?.overlay?.setImageBitmap(null)
                            holder?.thumbnail?.setImageBitmap(null)
                        }

                        override fun onLoadingComplete(
                            imageUri: String?,
                            view: View?,
                            loadedImage: Bitmap?
                        ) {
                            val thumbnailUrl: String? = item.thumbnail
                            // When the view's tag no longer equals this item's thumbnail URL, the
                            // row is treated as reused, and the else branch below puts the default
                            // cover back instead of the loaded image.
                            if (TextUtils.equals(thumbnailUrl, view!!.tag.toString())) {
                                view.visibility = View.VISIBLE

                                // set overlay
                                if (item.productTypeId == 5 && item.productTypeId2 != 2) {
                                    holder?.overlay?.visibility = View.VISIBLE
                                    val bitmap = loadedImage!!
                                    val w = bitmap.width
                                    val h = bitmap.height
                                    holder?.overlay?.setImageResource(
                                        if (PhotoEditHelperBase.isSquare(
                                                w,
                                                h
                                            )
                                        ) R.drawable.photos_overlay_square else if (!PhotoEditHelperBase.isSquare(
                                                w,
                                                h
                                            ) && w.coerceAtLeast(h) == h
                                        ) R.drawable.photos_overlay_portrait else R.drawable.photos_overlay_landscape
                                    )
                                    // set focused picture position
                                    val point = CartUtil.getPointsForDimensions(bitmap.width, bitmap.height)
                                    val _point = point.getScaledPoints(itemHeight.toFloat())
                                    val l_params =
                                        holder?.thumbnail?.layoutParams as ViewGroup.MarginLayoutParams
                                    l_params.width = _point.getRectWidth()
                                    l_params.height = _point.getRectHeight()
                                    l_params.leftMargin = _point.left.toInt()
                                    l_params.topMargin = _point.top.toInt()
                                    holder?.thumbnail?.scaleType = ImageView.ScaleType.FIT_XY
                                } else {
                                    // Without an overlay the thumbnail fills its parent with no
                                    // margins and FIT_CENTER, undoing any overlay geometry left on
                                    // a recycled row.
                                    holder?.overlay?.visibility = View.GONE
                                    val l_params = holder?.thumbnail?.layoutParams as ViewGroup.MarginLayoutParams
                                    l_params.width = ViewGroup.LayoutParams.MATCH_PARENT
                                    l_params.height = ViewGroup.LayoutParams.MATCH_PARENT
                                    l_params.leftMargin = 0
                                    l_params.topMargin = 0
                                    holder?.thumbnail?.scaleType = ImageView.ScaleType.FIT_CENTER
                                }
                                holder?.loadingView?.visibility = View.GONE
                            } else {
                                holder?.loadingView?.visibility = View.GONE
                                holder?.overlay?.visibility = View.GONE
                                holder?.thumbnail?.tag = ""
                                holder?.thumbnail?.scaleType = ImageView.ScaleType.FIT_CENTER
                                holder?.thumbnail?.setImageResource(R.drawable.fp_cover_default_thumbnail)
                                val l_params =
                                    holder?.thumbnail?.layoutParams as ViewGroup.MarginLayoutParams
                                l_params.width = ViewGroup.LayoutParams.MATCH_PARENT
                                l_params.height = ViewGroup.LayoutParams.MATCH_PARENT
                                l_params.leftMargin = 0
                                l_params.topMargin = 0
                            }
                        }

                        override fun onLoadingFailed(
                            imageUri: String?,
                            view: View?,
                            failReason: FPFailReason?
                        ) {
                            // On failure only the spinner is hidden, and the thumbnail is left
                            // however the image loader left it.
                            super.onLoadingFailed(imageUri, view, failReason)
                            holder?.loadingView?.visibility = View.GONE
                        }
                    })
            } else {
                // With no thumbnail, the default cover is shown and the layout params are reset,
                // because a recycled row may still carry an earlier item's overlay size and
                // margins.
                holder?.loadingView?.visibility = View.GONE
                holder?.overlay?.visibility = View.GONE
                holder?.thumbnail?.tag = ""
                holder?.thumbnail?.scaleType = ImageView.ScaleType.FIT_CENTER
                holder?.thumbnail?.setImageResource(R.drawable.fp_cover_default_thumbnail)
                val l_params = holder?.thumbnail?.layoutParams as ViewGroup.MarginLayoutParams
                l_params.width = ViewGroup.LayoutParams.MATCH_PARENT
                l_params.height = ViewGroup.LayoutParams.MATCH_PARENT
                l_params.leftMargin = 0
                l_params.topMargin = 0
            }

            // info
            val desc = item.title
            // Doubles only the first space of the title, e.g. "Photo Book 8x8" becomes "Photo
            // Book 8x8". A null title throws here.
            holder?.generalInfo?.text = desc!!.replaceFirst(" ".toRegex(), "  ")
            val status = item.stateDisplay
            val ship: Ship
            // Status lines appear only when the order has ships. Otherwise both date views are
            // INVISIBLE, which keeps their space so row heights stay equal.
            if (!ships.isEmpty()) {
                // get ship info
                ship = Order.getShipforAttempt(item.attempt, item.state, ships)
                holder?.shippingDate?.visibility = View.VISIBLE
                // A return-pending item shows its stateDisplay, or the localized "return pending"
                // text when that is empty, and never an arrive date.
                if (item.isReturnPending == true) {
                    holder?.shippingDate?.text =
                        if (TextUtils.isEmpty(item.stateDisplay)) `v`.context.getString(R.string.Return_Pending) else status
                    // hide arrive date
                    holder?.arriveDate?.visibility = View.GONE
                } else {
                    // A non-empty stateDisplay takes precedence over the ship's status text.
                    holder?.shippingDate?.text = if (!TextUtils.isEmpty(item.stateDisplay)) status else ship.status?.statusText
                    // The arrive date shows only when the ship has date text and the item's
                    // prQuantity is zero or less.
                    if (ship.status?.dateText != null && item.prQuantity <= 0) {
                        // show arrive date
                        holder?.arriveDate?.visibility = View.VISIBLE
                        holder?.arriveDate?.text = ship.status?.dateText
                    } else {
                        // hide arrive date
                        holder?.arriveDate?.visibility = View.GONE
                    }
                }
            } else {
                holder?.arriveDate?.visibility = View.INVISIBLE
                holder?.shippingDate?.visibility = View.INVISIBLE
            }
            // Hides the divider under the last child of a group. For example, with 3 items,
            // childPosition 2 gets GONE and positions 0 and 1 keep the divider.
            holder?.divider?.visibility = if (getChildrenCount (groupPosition)-1 == childPosition) View.GONE else View.VISIBLE
            return `v`
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            val order = orders[groupPosition]
            return order.items.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return orders[groupPosition]
        }

        override fun getGroupCount(): Int {
            return orders.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(
            groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?
        ): View {
            var `v` = convertView
            var holder: HeaderViewHolder? = null
            if (`v` == null) {
                `v` = LayoutInflater.from(context).inflate(
                    R.layout.fragment_myorders_list_item_header, parent, false
                )
                holder = HeaderViewHolder()
                // find header views from layout resource file
                holder?.orderId = `v`.findViewById(R.id.order_id)
                holder?.orderDate = `v`.findViewById(R.id.order_date)
                `v`.tag = holder
            } else {
                holder = `v`.tag as HeaderViewHolder
            }

            // display the text for the main category
            val order = orders[groupPosition]
            // The holder is either freshly created above or taken from the row tag, and lateinit
            // fields are assigned before this read.
            holder!!.orderId.text = Localize.getString(R.string.strOrder) + " " + order.orderId
            // The visible text carries the localized prefix, while copyText holds only the bare
            // order id.
            holder.orderId.copyText = order.orderId
            holder.orderDate.text = order.dateOrdered
            // Each bind attaches a new click listener to the group row. Because the row handles
            // its own clicks, the list's default group click, which toggles collapse, does not
            // reach it.
            `v`.setOnClickListener(FooterClickListener())

            return `v`
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        /**
         * Every data refresh re-expands all groups, so orders always show their items, including
         * groups added since the last refresh.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            if (!orders.isEmpty()) {
                val count = orders.size
                // expand all groups
                for (index in 0 until count) {
                    this.expandableListView.expandGroup(index)
                }
            }
        }

        /**
         * Inner class : header view holder class
         */
        class HeaderViewHolder {
            /**
             * Assigned in getGroupView right after inflating, and every read happens after that.
             */
            lateinit var orderId: CopyClipboardTextView
            lateinit var orderDate: TextView
        }

        /**
         * Inner class : item content view holder class
         */
        class ItemViewHolder {
            /**
             * Every view reference is nullable, and each use goes through a safe call.
             */
            var loadingView: ProgressBar? = null
            var thumbnail: ImageView? = null
            var overlay: ImageView? = null
            var generalInfo: TextView? = null
            var shippingDate: TextView? = null
            var arriveDate: TextView? = null
            var divider: View? = null
        }

        companion object {
            // single type item view
            const val defaultType = 0
        }

    }

    /**
     * Inner class : expandable child click listener
     */
    inner class MyExpandableItemClickListener(
        private val activity: BaseActivity?, private val fromWhere: String?,
        private val selectOrderState: String?
    ) : ExpandableListView.OnChildClickListener {

        override fun onChildClick(
            v: ExpandableListView, view: View?, groupPosition: Int, childPosition: Int,
            id: Long
        ): Boolean {
            // get order item
            val order: Order
            var reprints: ArrayList<Reprint>? = null
            var items: ArrayList<Item>? = null
            var paType = 0
            try {
                // The order comes from the list's adapter. A null group logs and returns false,
                // leaving the click to the list's default handling.
                order = v.expandableListAdapter.getGroup(groupPosition) as Order? ?: run {
                    Log.e("MyOrdersFragment", "onClick: order info = null")
                    return false
                }
                reprints = order.reprints
                items = order.items
                // The tapped order is stored in the SelfServiceUtil singleton before any branch,
                // so later self-service screens can read it.
                SelfServiceUtil.getInstance().order = order
                paType = order.isPa
            } catch (ex: Exception) {
                LoggerUtil.logException("exception", ex)
                // Any failure while reading the order is logged and the click is still reported as
                // handled.
                return true
            }
            var item: Item? = null
            try {
                // When isPa is 1, the order URL is opened with ACTION_VIEW and no item is looked
                // up.
                if (paType == 1) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(order.url)
                    this@MyOrdersFragment.startActivity(intent)
                    return true
                }

                // An out-of-range child leaves item null. The item!! below then throws, and the
                // outer catch logs it.
                if (childPosition < items!!.size) {
                    item = items[childPosition]
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception", ex)
                return true
            }
            try {
                // if not opened from Self Service
                if (fromWhere == null || "from_my_orders" == fromWhere) {
                    // main intent
                    val intent = Intent(this@MyOrdersFragment.activity, MyOrderDetailActivity::class.java)
                    // bundle
                    val bundle = Bundle()
                    // Product type 5 with productTypeId2 equal to 2 is passed negated as their
                    // product, -2 * 5 = -10. Every other item passes its productTypeId unchanged.
                    val product_type_id: Int
                    var prodcuttype = item!!.productTypeId

                    if (prodcuttype == 5 && item.productTypeId2 == 2) {
                        prodcuttype = item.productTypeId2
                        product_type_id = -prodcuttype * item.productTypeId
                        bundle.putInt("selected_product_type_id", product_type_id)
                    } else {
                        product_type_id = prodcuttype
                        bundle.putInt("selected_product_type_id", product_type_id)
                    }

                    bundle.putInt("selected_attempt", item.attempt)
                    // The attempts list is cast unchecked to ArrayList<Int>, so it must really
                    // hold integers for the detail screen to read it.
                    @Suppress("UNCHECKED_CAST")
                    bundle.putIntegerArrayList("attempts", item.attempts as ArrayList<Int>?)
                    bundle.putInt("selected_index", childPosition)
                    bundle.putString("selected_item_id", item.itemId)
                    bundle.putString("cancel_type", order.cancelType)
                    bundle.putString("orderStatus", item.stateDisplay)
                    // The detail screen receives the whole order as JSON along with the selected
                    // item's id, attempt, index and status.
                    bundle.putString("selected_order", order.json)
                    intent.putExtras(bundle)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // Translations are loaded only for orders with a cancel type.
                    if (!TextUtils.isEmpty(order.cancelType)) {
                        val cancelType = order.cancelType
                        // reset the translation state before loading the one for this cancel type
                        CancelOrderTranslateHelp.initialized = false
                        CancelOrderTranslateHelp.initialLocaleKey = null
                        CancelOrderTranslateHelp.setLanguage(cancelType!!)
                    }
                    // The activity here is the one given to the listener's constructor, not
                    // necessarily the fragment's current host.
                    activity!!.startActivity(intent)
                    activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
                    return true
                }
                // from Self Service
                if ("from_contact_us" == fromWhere) {
                    // A null selectOrderState throws here, and the exception is caught and logged
                    // below.
                    when (selectOrderState!!) {
                        "reprint" -> if (item != null) {
                            // The ship matching the item's attempt and state is looked up before
                            // branching, and order.ships must be non-null.
                            val sh = Order.getShipforAttempt(item.attempt, item.state, order.ships!!)
                            // Order state ordinal 0 or 1 shows a "printing" dialog with the ship's
                            // delivered value. Ordinal 2 decides on a reprint, 3 opens a chat with
                            // the Wismo problem, and any other value does nothing.
                            when (order.orderState.ordinal) {
                                0, 1 -> {
                                    SelfServiceUtil
                                        .showCannotReprintDialog(
                                            activity!!,
                                            Localize.getString(R.string.DLG_TITLE_PRINTING),
                                            String.format(
                                                Localize.getString(R.string.DLG_MSG_PRINTING),
                                                sh.delivered
                                            )
                                        )
                                }
                                2 -> if (sh.canReprint) {
                                    // An order already reprinted, or an account with no reprints
                                    // left, goes to an "order not received" chat instead of a
                                    // reprint.
                                    if (order.isReprinted || Account.getRemainReprintCount() <= 0) {
                                        val greetingParam = GreetingParam(
                                            order.orderId,
                                            GreetingProblem.OrderNotReceived
                                        )

                                        SelfServiceUtil
                                            .showOrderProblemChat(activity!!, order.orderId, greetingParam)
                                    } else if (order.reprintsJson == null || order.reprintsJson == "[]") {
                                        val greetingParam = GreetingParam(order.orderId, GreetingProblem.Wismo)
                                        SelfServiceUtil
                                            .showOrderProblemChat(activity!!, order.orderId, greetingParam)
                                    } else {
                                        val greetingParam = GreetingParam(order.orderId, GreetingProblem.OrderNotReceived)
                                        // Designated products with exactly one reprint go straight
                                        // to the address step with that reprint's preview URL. Two
                                        // or more open the item picker with the order JSON.
                                        // Products that are not designated go to chat.
                                        if (order.isDesignatedProduct) {
                                            if (reprints!!.size == 1) {
                                                val reprint = reprints[0]
                                                val reprintParams = ReprintParams(
                                                    order,
                                                    greetingParam,
                                                    reprint!!.previewUrl!!
                                                )
                                                ReprintHelper.startReprintAddress(activity!!, reprintParams)
                                            } else {
                                                ReprintItemsActivity.launch(activity!!, order.json!!, greetingParam)
                                                activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
                                            }

                                        } else {
                                            SelfServiceUtil
                                                .showOrderProblemChat(activity!!, order.orderId, greetingParam)
                                        }

                                    }
                                } else {
                                    // Same ordinal dependence as above, on the ship status's state.
                                    when (sh.status?.state?.ordinal) {
                                        // Ship status ordinal 1 shows a cannot-reprint dialog. The
                                        // title falls back to the localized text and the message
                                        // falls back to canNotReprintReason when the ship gives
                                        // none.
                                        1 -> {
                                            val title = if (TextUtils.isEmpty(sh.reprintTitle)) Localize.getString(R.string.DLG_TITLE_REPRINT_2)
                                            else sh.reprintTitle
                                            val msg = if (TextUtils.isEmpty(sh.reprintMessage)) sh.canNotReprintReason
                                            else sh.reprintMessage

                                            SelfServiceUtil
                                                .showCannotReprintDialog(activity!!, title, msg)
                                        }
                                        // Ship status ordinal 0 uses the "not late" message
                                        // formatted with the delivered value when the ship gives
                                        // no message of its own.
                                        0 -> {
                                            val title = if (TextUtils.isEmpty(sh.reprintTitle)) Localize.getString(R.string.DLG_TITLE_REPRINT) else sh.reprintTitle
                                            val msg = if (TextUtils.isEmpty(sh.reprintMessage)) String.format(Localize.getString(R.string.DLG_MSG_REPRINT_NOT_LATE),
                                                sh.delivered) else sh.reprintMessage
                                            SelfServiceUtil
                                                .showCannotReprintDialog(activity!!, title, msg)
                                        }
                                        else -> {
                                            val greetingParam = GreetingParam(order.orderId, GreetingProblem.Wismo)
                                            SelfServiceUtil
                                                .showOrderProblemChat(activity!!, order.orderId, greetingParam)
                                        }
                                    }
                                }
                                3 -> {
                                    val greetingParam = GreetingParam(order.orderId, GreetingProblem.Wismo)
                                    SelfServiceUtil
                                        .showOrderProblemChat(activity!!, order.orderId, greetingParam)
                                }
                                else -> {
                                }
                            }
                        }
                        "cancel" -> {
                            // A reprinted order cannot be cancelled and shows the cannot-cancel
                            // dialog. An order with items requests the cancel, and an order with
                            // no items goes to chat with a greeting built from its cancel type.
                            if (order.isReprinted) {
                                SelfServiceUtil
                                    .showCannotCancelDialog(
                                        activity!!, order.orderId, order.cancelType
                                    )
                            } else if (!items!!.isEmpty()) {
                                CancelOrderHelper.requestCancel(activity!!, order)
                            } else {
                                val greetingParam = SelfServiceUtil.getGreetingParam(order.orderId, order.cancelType)
                                SelfServiceUtil
                                    .showOrderProblemChat(activity!!, order.orderId, greetingParam)
                            }
                        }
                        "shippingaddress" -> {
                            val type = GreetingProblem.ShipAddress
                            val param = GreetingParam(order.orderId, type)
                            // A reprinted order, one that cannot change address, or one that is
                            // not a designated product always goes to a ship-address chat.
                            if (order.isReprinted || !order.canChangeAddress || !order.isDesignatedProduct) {
                                SelfServiceUtil.showOrderProblemChat(activity!!, order.orderId, param)
                            } else {
                                // Ordinal 0 allows an in-app address change. Ordinal 1 allows it
                                // only for designated vendors, and every other state goes to chat.
                                // Both order.orderId and order.addressId must be non-null for the
                                // change.
                                when (order.orderState.ordinal) {
                                    0 -> {
                                        SelfServiceUtil.getInstance().changeOrderAddress(activity!!, order.orderId!!, order.addressId!!)
                                    }
                                    1 -> {
                                        if (order.isDesignatedVendor) {
                                            SelfServiceUtil.getInstance().changeOrderAddress(activity!!, order.orderId!!, order.addressId!!)
                                        } else {
                                            SelfServiceUtil.showOrderProblemChat(activity!!, order.orderId, param)
                                        }
                                    }
                                    else -> {
                                        SelfServiceUtil.showOrderProblemChat(activity!!, order.orderId, param)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any exception in routing is logged, and the click still counts as handled.
                LoggerUtil.logException("exception", ex)
            }
            return true
        }
    }
}
