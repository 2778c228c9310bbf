/*
 * Runs the calendar choice screen. When SKUs are configured, it shows the first SKU's price and
 * month count, keeps a quantity between 1 and 99 and a start month, and passes size selection and
 * proceeding to CALCalendarSizeViewModel. onCreate inflates the binding, creates the view model,
 * wires click listeners and LiveData observers, and seeds the quantity and the default start date.
 * onStart turns loading on and posts a price request; its callback fills in the price, quantity
 * row, description and photo tips, then may offer to resume a saved cart book. onResume restores
 * the size selection and start month from the current photo book, back handling deletes an
 * untouched book or asks first, and configuration changes recompute every width-dependent size.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.dialogs.DialogClickHandler
import app.dialogs.DialogShowListener
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.DebugUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.databinding.CalCalendarSizeV2Binding
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.info.PDPCalendarData
import com.zalrolix.calendar.info.PDPUIData
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.calendar.libcallback.CALCartHelper
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPromoCodeResult
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.tools.SelectPhotoPOUtil
import com.zalrolix.calendar.tools.TipsDialog
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.workflow.pages.designphotobook.CALStartOverEventManager
import com.zalrolix.account.DialogDismissListener
import com.zalrolix.common.CommonListeners
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.common.PromoDismissListener
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.DesignerCalendarScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

open class CALCalendarSizeActivityV2 : CALActivity(), PromoDismissListener {
    /**
     * Inflated in onCreate. Every method that touches views, including updateLayout from
     * onConfigurationChanged, relies on it already being set.
     */
    lateinit var binding: CalCalendarSizeV2Binding
    lateinit var viewModel: CALCalendarSizeViewModel
    /**
     * Set once in onCreate to the first entry of CALDeveloperPreferences.getSkus(). It stays null
     * when that list is null or empty, which skips both the price request in onStart and the
     * selection restore in onResume.
     */
    var selectedSku: CALSKU? = null
    var calendarData: PDPCalendarData? = null
    var themeData: PDPUIData? = null
    /**
     * Registered in onCreate against Lifecycle.State.CREATED. A KEY_UPDATE_SELECT event forces the
     * size18 choice.
     */
    val updateReceiver = UpdateSelectReceiver()
    @JvmField var promptDialog: AlertDialog? = null
    @JvmField var datePickerDialog: AlertDialog? = null
    /**
     * Becomes true once an update event has picked a size. From then on onResume no longer
     * re-clicks a size from the current book, so the event's choice is kept.
     */
    @JvmField var selectionUpdated: Boolean= false
    /**
     * Limits showStartOverDialog to one run per activity instance. It is set before any early
     * return, so a run that finds no book, or deletes an empty one, still counts.
     */
    var startOverShown = false
    var startOverDialog: AlertDialog? = null

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("CalendarPDP", Localize.getString(R.string.CAL_TXT_CHOOSE_YOUR_CALENDAR))
    }


    inner class UpdateSelectReceiver : LocalEventManager.EventReceiver("KEY_UPDATE_SELECT") {
        override fun onReceive(bundle: Bundle?) {
            // The flag is set before the click so that a later onResume does not switch the
            // selection back to the book's size.
            selectionUpdated = true
            binding.size18.performClick()
        }
    }

    fun getThemeListItem() : ThemeListItem? {
        return intent.getParcelableExtra<ThemeListItem>("KEY_THEME_LIST_ITEM")
    }

    /**
     * Gives the two SKU buttons equal halves of the row. Width is the screen width minus twice the
     * sum of side margin and middle padding, then halved, and height is 0.328125 of that width.
     * Example: a 1080 px screen with margin plus padding of 40 px gives (1080 - 80) / 2 = 500 px
     * wide and 164 px tall.
     */
    fun resizeSkuButtons() {
        var width = DeviceUtil.getScreenWidth(this)
        // On folded devices the width used is capped at 600 dp, and the done button gets the same
        // content-width adjustment.
        if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
            binding.btnDone.let { DeviceUtil.setContentWidth(it, this) }
            width = Math.min(width, DeviceUtil.dp2px(600.0f))
        }
        val leftRightMargin = resources.getDimension(R.dimen.cal_month_size_left_right_padding)
        val middlePadding = resources.getDimension(R.dimen.cal_month_size_middle_padding)
        val titleWidth = ((width - (middlePadding + leftRightMargin) * 2.0f) / 2.0f).toInt()
        val titleHeight = (titleWidth * 0.328125).toInt()
        val params = binding.size12.getLayoutParams()
        params.width = titleWidth
        params.height = titleHeight
        binding.size12.setLayoutParams(params)
        val params2 = binding.size18.getLayoutParams()
        params2.width = titleWidth
        params2.height = titleHeight
        binding.size18.setLayoutParams(params2)
    }

    /**
     * The pager is 40 dp narrower than the usable width, and its height is 2221/2500 of that
     * width. If 40 dp is 120 px on a 1080 px screen, the width is 960 and the height (2221 * 960 /
     * 2500) truncates to 852. An attached adapter receives the new page size and is refreshed;
     * before an adapter exists, only the returned params carry the size.
     */
    fun resizePager() : ViewGroup.LayoutParams {
        val params = binding.contentViewpager.getLayoutParams()
        var width = (DeviceUtil.getScreenWidth(this))
        if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
            width =  Math.min(width, DeviceUtil.dp2px(600.0f))
        }
        params.width =  width - DeviceUtil.dp2px(40.0f)
        params.height = (2221.0f * params.width / 2500).toInt()
        val adapter = binding.contentViewpager.adapter
        if (adapter is CalendarSizePageAdapter) {
            adapter.pageWidth = params.width
            adapter.pageHeight = params.height
            adapter.notifyDataSetChanged()
        }
        return params
    }

    /**
     * In SA or MC workflows an empty unedited book is dropped without asking. Elsewhere a book with
     * items needs confirmation first.
     */
    override fun onBackPressedV2() {
        if (AppInfo.isSAApp() || CALDeveloperPreferences.isMcWorkFlow()) {
            val curBook = CALPhotoBookManager.getInstance().currentBook
            if (curBook != null && curBook.cartItems.isEmpty() && !curBook.isEdited()) {
                CALPhotoBookManager.getInstance().deleteCurrentBook()
            }
        } else {
            val book = CALPhotoBookManager.getInstance().currentBook
            if (book != null && book.cartItems.isNotEmpty()) {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this)
                builder.setTitle(R.string.cal_TXT_ARE_YOU_SURE)
                builder.setMessage(R.string.cal_DLG_TEXT_CANCEL_UPSELL)
                // YES goes to UpsellRefuseClickListener and NO dismisses. Returning right after
                // show skips onPhotoBookClosed and super, so the screen stays open while the
                // dialog decides.
                val dialog = builder.setPositiveButton(
                    R.string.cal_TXT_YES, UpsellRefuseClickListener(this, 1)
                )
                    .setNegativeButton(R.string.cal_TXT_NO, DialogDismissListener(15)).create()
                dialog.setOnShowListener(DialogShowListener(this, dialog, 3))
                dialog.show()
                return
            }
            if (book != null && book.cartItems.isEmpty() && !book.isEdited()){
                //  If uses closed calendar pdp without adding any design then the book should be purged
                CALPhotoBookManager.getInstance().deleteCurrentBook()
            }

       }
        // Reached on every path except the confirmation dialog, after any empty, unedited book has
        // been deleted.
        CALPhotoBookManager.getInstance().onPhotoBookClosed()
        super.onBackPressedV2()
        if (CALDeveloperPreferences.isHideSelectStyle()) {
            CALStatusManager.onPDPBack()
        }

    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes all sizes for the new screen dimensions.
        updateLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        // The bundle is optional. Without it, themeData and calendarData stay null and the pager
        // falls back to default images. When it is present, the KEY_THEME_LIST_ITEM extra must be
        // present too, or the !! throws.
        val bundle = intent.getBundleExtra("data")
        if (bundle != null) {
            themeData = getThemeListItem()!!.pdpUI
            calendarData = bundle.getParcelable("pdp_calendar_data")
        }
        // The view model receives calendarData before any observers are attached later in this
        // method.
        viewModel = ViewModelProvider(this).get(CALCalendarSizeViewModel::class.java)
        viewModel.calendarData = calendarData
        binding = CalCalendarSizeV2Binding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // Has to follow setContentView, because it reads binding views and the scroll content's
        // first child.
        updateLayout()

        // Outside APP_NAME.CalendarApp, any photo book still open is closed when this screen
        // opens.
        if (AppInfo.getAppName() != APP_NAME.CalendarApp) {
            CALPhotoBookManager.getInstance().onPhotoBookClosed()
        }

        resizeSkuButtons()

        binding.size12.setOnClickListener(
            CalendarSizeClickListener2(
                this,
                2
            )
        )
        binding.size18.setOnClickListener(
            CalendarSizeClickListener2(
                this,
                3
            )
        )

        binding.btnDone.setOnClickListener(CalendarSizeClickListener2(this, 4))
        // Starts from the generated default month. onResume replaces it with the current book's
        // start date when one exists.
        val defaultDate = MonthSizeStartDatePicker.generateDefaultStartDate()
        val pickerCalendar = Calendar.getInstance()
        pickerCalendar.time = defaultDate
        setStartDate(pickerCalendar)
        var skus = CALDeveloperPreferences.getSkus()
        // Only the first SKU is used. A price of 0.001 or below counts as free, so a price of
        // 0.0005 shows the free label on both the size12 button and tvPrice.
        if (skus != null && skus.size >= 1) {
            var sku = skus.get(0)
            selectedSku = sku
            val price = sku.price
            val isPriceFree =  price <= 0.001f
            if (isPriceFree) {
                binding.size12.setPriceText(resources.getString(R.string.cal_TXT_FREE),true,)
            } else {
                binding.size12.setPriceText( Localize.getCALRegionPrice(price, true),false,)
            }
            if (!CALDeveloperPreferences.calendarShowPrice()) {
                binding.size12.setPriceVisibility(View.GONE)
            }
            binding.size12.setNumberText(sku.calendarMonthCount.toString())
            // With a SKU configured, the month selector and size description are hidden and
            // tvPrice is shown, until onStart hides it again for the price request.
            binding.llMonthSelect.visibility = View.GONE
            binding.tvSizeDesc.visibility = View.GONE
            binding.tvCustomPhotoCalendar.text = Localize.getString(R.string.cal_TXT_CREATE_YOUR_OWN_PHOTO_CALENDAR)
            binding.tvPrice.visibility = View.VISIBLE
            if (isPriceFree) {
                binding.tvPrice.text = resources.getString(R.string.cal_TXT_FREE)
            } else {
                binding.tvPrice.text = Localize.getCALRegionPrice(sku.price, true)
            }
        }
        binding.monthSizeStartDate.setOnClickListener(CalendarSizeClickListener2(this, 5))

        val desc = CALDeveloperPreferences.getCalendarProductInfo()
        if (!TextUtils.isEmpty(desc)) {
            binding.tvCustomPhotoCalendarDesc.text = desc
        }

        viewModel.selectedSize.observe(this, CalendarSizeActivityV2Observer(this, 1))
        viewModel.loadingEvent.observe(this, CalendarSizeActivityV2Observer(this, 2))
        viewModel.failureEvent.observe(this, CalendarSizeActivityV2Observer(this, 0))
        // The first preview image depends on whether the IP country is AU.
        val auFix = if (Localize.isCountryIpAU()) {
            R.drawable.ic_calendar_pdp_1_au
        } else {
            R.drawable.ic_calendar_pdp_1
        }
        val items = ArrayList<PDPUIData>()
        // With no theme data the pager shows two default images. With theme data it shows only the
        // theme's image, and a single item disables swiping and hides the indicator below.
        if (themeData == null) {
            items.add(PDPUIData("drawable://" + auFix, "", null))
            items.add(PDPUIData("drawable://2131232034", "", null))
        } else {
            items.add(themeData!!)
        }
        // No adapter is attached yet, so the computed size reaches the adapter through its
        // constructor rather than through resizePager.
        val params = resizePager()
        val adapter = CalendarSizePageAdapter(items, params.width, params.height, this)
        binding.contentViewpager.setAdapter(adapter)
        binding.indicator.setViewPager(binding.contentViewpager)
        if (items.size == 1) {
            binding.contentViewpager.setSwipeEnabled(false)
            binding.indicator.visibility = View.GONE
        }

        val curBook = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar)
            .currentBook
        // The quantity starts from the RectangleCalendar book's printQuantity, or 1 when there is
        // no book. setQuantity then clamps it and sets the button states.
        setQuantity(if (curBook == null) 1 else curBook.printQuantity)
        viewModel.quantity.observe(this, CalendarSizeActivityV2Observer(this, 3))
        binding.ivAdd.setOnClickListener(CalendarSizeClickListener2(this, 0))
        binding.ivMinus.setOnClickListener(CalendarSizeClickListener2(this, 1))
        setmToolbar(R.id.actionbar)
        if (supportActionBar != null) {
            setTitle(Localize.getString(R.string.CAL_TXT_CHOOSE_YOUR_CALENDAR))
        }

        LocalEventManager.registerReceiver(this, Lifecycle.State.CREATED, updateReceiver)

        //  Caching item overlay image
        val overlayInfo = CALDeveloperPreferences.getMailerItemOverlayInfo()
        if (overlayInfo != null) {
            val imageUrl = overlayInfo.url
            if (imageUrl != null) {
                MDResourceHelper.cacheImageUrl(imageUrl)
            }
        }

        CALPhotoBookManager.getInstance().loadGiftMailerSettings()
        CALPhotoBookManager.getInstance().loadGlossarySettings()

        // SA apps offer the saved-book dialog right away. Other apps, except CalendarApp, wait for
        // the price response in requestGetCalendarPrice.
        if (AppInfo.isSAApp()) {
            showStartOverDialog()
        }

        CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).reloadPreferences()
        stopOnCreateTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val created = super.onCreateOptionsMenu(menu)
        // Applies only in Gifts when the screen was opened to add another item: the up arrow is
        // removed and the toolbar title is centred.
        if (AppInfo.getAppName() == APP_NAME.Gifts && intent.getBooleanExtra(
                "KEY_ADD_ANOTHER",
                false
            )
        ) {
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                val titleTv = mToolbar!!.findViewById<TextView>(TOOLBAR_TITLE)
                titleTv.gravity = Gravity.CENTER
            }
        }
        return created
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
        } else if (item.itemId == R.id.navigate_next) {
            // Proceeding requires the theme list item extra. super is still called after either
            // branch.
            viewModel.selectSizeAndProceed(this, getThemeListItem()!!)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registerPromoOverlayReceiver in onResume, which only runs for CalendarApp.
        unRegisterPromoOverlayReceiver()
    }

    override fun onPromoOverlayReceive() {
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            val sl = CommonListeners.promoShowListener
            sl?.showPromoInActivity(this)
        }
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        val calendarBook = CALPhotoBookManager.getInstance().currentBook
        // Skipped once an update event has chosen a size. A book size equal to the SKU's month
        // count selects size12; any other size selects size18.
        if (!selectionUpdated && calendarBook != null) {
            //  Restore selection
            if (selectedSku != null) {
                if (calendarBook.bookSize == selectedSku!!.calendarMonthCount) {
                    binding.size12.performClick()
                } else {
                    binding.size18.performClick()
                }
            }
        }

        //  Restore calendar start date
        if (calendarBook != null && calendarBook.startDate != null) {
            // Not applied while the date picker is showing, so the label is not reset to the
            // book's date during a pending choice.
            if (datePickerDialog == null || !datePickerDialog!!.isShowing) {
                setStartDate(calendarBook.startDate!!.toCalendar())
            }
        }

        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            val sl = CommonListeners.promoShowListener
            sl?.showPromoInActivity(this)
            registerPromoOverlayReceiver()
        }
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        DebugUtil.printStacktrace(" requestPrice ")
        // Loading stays on and the price stays hidden until one of the request callbacks runs.
        viewModel.loadingEvent.setValue(true)
        binding.tvPrice.visibility = View.GONE

        if (selectedSku != null) {
            var promoResult: CALPromoCodeResult? = null
            var size = 0
            if (CALCartHelper.cartCallback != null) {
                promoResult = CALCartHelper.cartCallback!!.getPromoCodeResult()
                size = CALCartHelper.cartCallback!!.getBookItems().size
            }
            var sku = selectedSku!!.key
            var qty: Int = getQuantity()
            // is_add_another is 1 whenever the cart callback reports at least one book item.
            // Without a cart callback it is 0 and no promo is sent.
            val isWeb = size > 0
            // Precurated calendars are reported as entrance "premade"; all others as "normal".
            val entrance = if (calendarData != null && calendarData!!.isPreCuratedCalendar) "premade" else "normal"

            requestGetCalendarPrice(sku, qty, isWeb, entrance, promoResult)
        }
        AmplitudeEventHelper.pdpDisplayed()

        if (calendarData != null && calendarData!!.isPreCuratedCalendar) {
            TrackEventManager.dispatch(DesignerCalendarScreenDisplayedEvent())
        }
        stopOnStartTrace()
    }

    /**
     * Posts the price query for one SKU and quantity and applies the answer to the screen. Both
     * callbacks clear the loading flag and, outside SA and CalendarApp, offer the start-over
     * dialog.
     */
    private fun requestGetCalendarPrice(
        sku: String,
        quantity: Int,
        isAddAnother: Boolean,
        entrance: String,
        promoResult: CALPromoCodeResult?
    ) {
        CALPhotoBookAPI.getsInstance()
        val callback: CALPhotoBookAPI.APICallBack = object : CALPhotoBookAPI.APICallBack() {
            override fun onSuccess(json: JSONObject) {
                viewModel.loadingEvent.setValue(false)
                try {
                    // A result other than true leaves the views unchanged. Only a present data
                    // object updates the price, quantity row, description and tips.
                    if (json.optBoolean("result")) {
                        val data = json.optJSONObject("data")
                        if (data != null) {
                            // SA apps show the SKU's own priceText as HTML and ignore the server
                            // price. Other apps prefer price_with_style as HTML and fall back to
                            // plain price. If both are empty, tvPrice stays hidden from onStart.
                            if (AppInfo.isSAApp()) {
                                if (!TextUtils.isEmpty(selectedSku!!.priceText)) {
                                    val priceWithStyle: Spanned = HtmlCompat.fromHtml(selectedSku!!.priceText ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                                    if (!TextUtils.isEmpty(priceWithStyle)) {
                                        binding.tvPrice.visibility = View.VISIBLE
                                        binding.tvPrice.text = priceWithStyle
                                    }
                                }

                            } else {
                                val price = data.optString("price")
                                val priceWithStyle = data.optString("price_with_style")
                                if (!TextUtils.isEmpty(priceWithStyle)) {
                                    binding.tvPrice.visibility = View.VISIBLE
                                    binding.tvPrice.text =
                                        HtmlCompat.fromHtml(priceWithStyle, HtmlCompat.FROM_HTML_MODE_COMPACT)
                                } else if (!TextUtils.isEmpty(price)) {
                                    binding.tvPrice.visibility = View.VISIBLE
                                    binding.tvPrice.text = price
                                }
                            }
                            // The server flag hides the quantity controls; a missing flag defaults
                            // to showing them.
                            if (JSONUtil.optBoolean(data, "hide_pdp_qty_switch", false)) {
                                binding.llQty.visibility = View.GONE
                            } else {
                                binding.llQty.visibility = View.VISIBLE
                            }

                            val message = data.optString("message")
                            if (!TextUtils.isEmpty(message)) {
                                binding.tvCustomPhotoCalendarDesc.text = message
                            }

                            val poInfo = data.optJSONObject("select_photo_po")
                            val dialogInfo = TipsDialog.POInfo.fromJson(poInfo)
                            if (dialogInfo != null) {
                                val imageUrl = dialogInfo.url
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    MDResourceHelper.cacheImageUrl(imageUrl)
                                }
                            }
                            // Assigned even when null, so a response without select_photo_po
                            // clears any earlier tips info.
                            viewModel.poInfo = dialogInfo
                        }
                    }
                    // This call sits in the same try as the parsing above, so an exception there
                    // skips it.
                    if (!AppInfo.isSAApp() && AppInfo.getAppName() != APP_NAME.CalendarApp) {
                        showStartOverDialog()
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }

            override fun onError(json: JSONObject) {
                if (!AppInfo.isSAApp() && AppInfo.getAppName() != APP_NAME.CalendarApp) {
                    showStartOverDialog()
                }
                viewModel.loadingEvent.setValue(false)
                android.util.Log.e("getCalendarPrice", "onFailed: " + json.toString())
            }
        }

        // The query map names the endpoint. The body carries the session key if there is one, plus
        // sku, count, entrance and the add-another flag, all as strings.
        val methodNameStringHashMap: HashMap<String, String?> =
            CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlGetCalendarPrice())
        val map = HashMap<String, String?>()
        CALPhotoBookAPI.addSessionKeyIfHave(map)
        map["sku"] = sku
        map["count"] = quantity.toString()
        map["entrance"] = entrance
        map["is_add_another"] = if (isAddAnother) "1" else "0"
        if (promoResult != null) {
            val promoType = promoResult.promoType
            val promoCode = promoResult.promoCode
            // Promo fields are sent only as a pair; if either is empty, both are left out.
            if (!TextUtils.isEmpty(promoCode) && !TextUtils.isEmpty(promoType)) {
                map["promoCode"] = promoCode
                map["promoType"] = promoType
            }
        }

        CALPhotoBookAPI.postRequestWithCallback(methodNameStringHashMap, map, callback)
    }

    /**
     * Writes into the toolbar's title view and makes it visible, instead of setting the default
     * activity title.
     */
    override fun setTitle(title: CharSequence?) {
        val textView = findViewById<TextView>(TOOLBAR_TITLE)
        textView.visibility = View.VISIBLE
        textView.text = title
    }

    /**
     * Reapplies all width-dependent sizing. Runs from onCreate and on every configuration change,
     * and re-lays out the photo tips dialog if it is showing.
     */
    fun updateLayout() {
        if (binding.svContent.childCount > 0) {
            DeviceUtil.setContentWidth(binding.svContent.getChildAt(0), this)
        }
        resizeSkuButtons()
        resizePager()
        val selectPhotoPODialog = SelectPhotoPOUtil.tipsDialog
        if (selectPhotoPODialog != null && selectPhotoPODialog.isShowing) {
            SelectPhotoPOUtil.tipsDialog?.updateLayout()
        }
    }

    fun updateDecreaseButton(enabled: Boolean) {
        binding.ivMinus.isEnabled = enabled
        var color = getColor(if (enabled) R.color.colorPrimary else R.color.gray_d5)
        binding.ivMinus.imageTintList = ColorStateList.valueOf(color)
    }

    fun updateIncreaseButton(enabled: Boolean) {
        binding.ivAdd.isEnabled = enabled
        var color = getColor(if (enabled) R.color.colorPrimary else R.color.gray_d5)
        binding.ivAdd.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * Clamps to 1..99 and disables each button at its bound: 0 becomes 1 with minus disabled, 50
     * enables both, and 120 becomes 99 with plus disabled. Every call, including the first one
     * from onCreate, logs a quantity event before publishing to viewModel.quantity.
     */
    fun setQuantity(quantity: Int) {
        var qty = quantity
        if (qty <= 1) {
            updateDecreaseButton(false)
            qty = 1
        } else {
            updateDecreaseButton(true)
        }
        if (qty >= 99) {
            updateIncreaseButton(false)
            qty = 99
        } else {
            updateIncreaseButton(true)
        }
        AmplitudePlanEventHelper.pdpQuantityClicked(qty)
        viewModel.quantity.value = qty
    }

    fun getQuantity(): Int {
        val qty = viewModel.quantity.value
        // Falls back to 1 while viewModel.quantity has no value.
        return qty ?: 1
    }

    /**
     * Offers to continue with, or start over on, the first book in the cart. With no book nothing
     * happens. A book whose pages are null is deleted and no dialog is shown. visible is read
     * before the deletion check but is only used after it.
     */
    fun showStartOverDialog() {
        if (startOverShown) {
            return
        }
        startOverShown = true

        val visible = startOverDialog != null && startOverDialog!!.isShowing
        val book = CALPhotoBookManager.getInstance().getFirstCartBook()
        if (book == null) {
            return
        } else if (book.pages == null) {
            //  Book exists but has no pages
            CALPhotoBookManager.getInstance().deleteBook(book.bookId)
            return
        }

        if (visible) {
            return
        }

        // SA apps use their own title and message. Outside taps do not cancel; any other cancel
        // goes to PhotoBookCancelListener.
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(if (AppInfo.isSAApp()) R.string.rest_cached_item_title else R.string.cal_TXT_SAVED_CALENDAR)
        builder.setMessage(
            if (AppInfo.isSAApp()) R.string.rest_cached_item_content else R.string.cal_TXT_MSG_SAVED_CALENDAR
        )
        builder.setOnCancelListener(PhotoBookCancelListener(book, 1))
        builder.setNegativeButton(R.string.strContinue, DialogClickHandler(11, this, book))
        builder.setPositiveButton(R.string.cal_start_over, CalendarSizeStartOverListener(book, 1))
        startOverDialog = builder.create()
        startOverDialog!!.setCanceledOnTouchOutside(false)
        startOverDialog!!.show()

        Log.i("CALStartOverEventManager", "viewedStartOver")
        // onStartOverConfirmed fires as soon as the dialog is shown, not when a button is pressed.
        CALStartOverEventManager.listener?.onStartOverConfirmed()
    }

    /**
     * Keeps only the year and month, saved both in the view model's saved state and in startDate.
     * Month names use the SA country locale or the current country's locale, with Austria switched
     * to the German country locale. The first letter is upper-cased using the device default
     * locale.
     */
    fun setStartDate(calendar: Calendar) {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val date = CALStartDate(year, month)
        viewModel.savedState!!.set("key_start_date", date)
        viewModel.startDate.setValue(date)
        var locale = if (AppInfo.isSAApp()) {
            AppInfo.getCountry().locale
        } else {
            AppInfo.getLocaleManager().getCurrentCountry().currentLocale
        }
        if (Localize.isAT()) {
            locale = COUNTRY.COUNTRY_DE.locale
        }
        val formatStr = SimpleDateFormat("MMMM yyyy", locale).format(calendar.time)
        val date_help_text = String.format(
            resources.getString(R.string.cal_TXT_START_DATE),
            formatStr.substring(0, 1).uppercase(Locale.getDefault()) + formatStr.substring(1)
        )

        // Colours everything up to and including the first ':' black; for "Start: X" that is
        // characters 0 to 5. No colon, or a colon at index 0, leaves the text uncoloured.
        val span: Spannable = SpannableString(date_help_text)
        val boldSpan = ForegroundColorSpan(Color.BLACK)
        val boldEnd = date_help_text.indexOf(":")
        if (boldEnd > 0) {
            span.setSpan(boldSpan, 0, boldEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // The Calendar itself is stored as the date text view's tag, next to the label.
        binding.monthSizeStartDate.let { view: ItemArrowViewWithPadding -> view.binding.dateTextView.tag = calendar; view.binding.dateTextView.text = span }
    }
}
