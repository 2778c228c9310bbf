/*
 * Lets the user edit a calendar photo book's start date, month count and holiday selection, with
 * holidays shown in an expandable list grouped by title. All setup runs once, when the slide-up
 * enter transition ends. It loads the current book and keeps the book's sku, start date and
 * holiday data as the originals. It then works on the book's backup values when they exist, or on
 * values derived from the originals. Month changes and first-time holiday setup call
 * requestHolidays, whose server reply rebuilds holidayData and the list. Every adapter refresh
 * calls saveData to write the working values into the book's backups, and back press writes the
 * originals back and clears those backups.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.app.ActivityOptions
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.view.TransitionAnimation
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.databinding.ActivityCalMyCalendarBinding
import com.zalrolix.calendar.databinding.CalItemAddHolidayBinding
import com.zalrolix.calendar.databinding.CalItemCustomHolidayBinding
import com.zalrolix.calendar.databinding.CalItemHolidayBinding
import com.zalrolix.calendar.databinding.CalItemHolidayTitleBinding
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.mode.CALFontManagerForMonth
import com.zalrolix.calendar.mode.CALMonthCaptionSlot
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.mode.CalendarHolidayData.Holidays
import com.zalrolix.calendar.mode.CalendarHolidayData.HolidaysTitle
import com.zalrolix.calendar.mode.MultiActionConsumer
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator
import com.zalrolix.utils.LoadingHandler
import app.clicks.ClickDispatcher
import app.clicks.MultiActionClickListener
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

class CALMyCalendarActivity : CALActivity() {
    companion object {
        /**
         * Resolved once when the class loads and used by dateFormat for request dates. SA builds
         * take the country's locale and others take the locale manager's current one.
         * updateMonthTitle resolves the locale again on each call.
         */
        @JvmField
        val locale: Locale = if (AppInfo.isSAApp()) {
            AppInfo.getCountry().locale
        } else {
            AppInfo.getLocaleManager().getCurrentCountry().currentLocale
        }

        @JvmStatic
        fun refreshHolidayAdapter(activity: CALMyCalendarActivity) {
            val adapter = activity.holidaysAdapter
            if (adapter == null) {
                val newAdapter = activity.ExpandableHolidaysAdapter(activity.holidayData!!)
                activity.holidaysAdapter = newAdapter
                newAdapter.mExpandedListener = HolidayMonthMatcher(activity)
                newAdapter.mCheckListener = HolidayMonthMatcher(activity)
                activity.calendarBinding.expandList.setAdapter(newAdapter)
                return
            }
            val holidayData = activity.holidayData!!
            adapter.holidayData = holidayData
            adapter.groupTitles = holidayData.sortedTitles
            adapter.customEvents = holidayData.customEvents
            adapter.notifyDataSetChanged()
        }

        @JvmStatic
        fun start(fragment: Fragment, startDate: CALStartDate) {
            if (fragment.activity == null) {
                return
            }
            val intent = Intent(fragment.activity, CALMyCalendarActivity::class.java)
            intent.putExtra("startDate", startDate)
            fragment.startActivityForResult(
                intent,
                1013,
                ActivityOptions.makeSceneTransitionAnimation(fragment.activity).toBundle()
            )
            fragment.activity!!.overrideTransitionOpen(com.zalrolix.fpie.R.anim.no_animation, com.zalrolix.fpie.R.anim.no_animation)
        }
    }

    /**
     * Inflated in onCreate right after the transition listener is registered; the listener only
     * touches it once the transition ends, by which time it is set.
     */
    lateinit var calendarBinding: ActivityCalMyCalendarBinding

    /**
     * Book being edited; stays null until the enter transition ends.
     */
    @JvmField var photoBook: CALPhotoBook? = null
    /**
     * Working start date; updateMonthTitle replaces it with a value built from the calendar it
     * shows.
     */
    @JvmField var currentStartDate: CALStartDate? = null
    /**
     * Working holiday data that the adapter renders; each successful holiday reply replaces it.
     */
    @JvmField var holidayData: CalendarHolidayData? = null
    /**
     * Selection taken from the book's online data; it is read only on the book's first holiday
     * request and applied to that request's reply.
     */
    var enabledHolidays: JSONObject? = null
    @JvmField var holidaysAdapter: ExpandableHolidaysAdapter? = null

    /**
     * Values the book held when the screen opened; onBackPressedV2 writes these back to the book.
     */
    var originStartDate: CALStartDate? = null
    var originHolidayData: CalendarHolidayData? = null
    var originSku: CALSKU? = null
    /**
     * Month span of the calendar. It starts as the book size, then follows the chosen sku's
     * calendarMonthCount, and it sets the end of the holiday request range.
     */
    @JvmField var monthOffset: Int = 0
    /**
     * Working sku; a spinner selection with a different month count replaces it.
     */
    @JvmField var sku: CALSKU? = null
    /**
     * Formats request dates as year-month-day in the class-level locale.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
    /**
     * Set to false when this session starts the book's first holiday setup and true otherwise;
     * back press resets holidaysInitialized only while it is false.
     */
    var holidaysEdited = false

    /**
     * Restores only when originSku was captured, that is after setup ran. The original holiday
     * data is written back even when it is null, and only a non-null value is logged. Clearing the
     * three backups makes the next opening start from the book's own values rather than this
     * session's edits.
     */
    override fun onBackPressedV2() {
        super.onBackPressedV2()

          // Return origin data when back pressed
        photoBook?.let {
            originSku?.let { originSku ->
                it.setSku(originSku)
                it.setStartDate(originStartDate)
                originHolidayData.let { hd ->
                    it.holidayData = hd
                    if(hd!=null){
                        Log.d("CALMyCalendarActivity"," originHolidays =  ${hd.toJSON()}")
                    }
                }
                it.backupSku = null
                it.backupStartDate = null
                it.backupHolidays = null
                // When this session ran the book's first holiday request, that request marked the
                // book initialized; undoing the mark makes the next opening fetch again and
                // reapply enabled_holidays.
                if(!holidaysEdited){
                    it.holidaysInitialized = false // reset
                }
                it.saveBook()
            }
        }
        this.overrideTransitionOpen(com.zalrolix.fpie.R.anim.no_animation, com.zalrolix.fpie.R.anim.no_animation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val activity = this
        val window = window
        // Window features must be requested before super.onCreate adds content; the slide
        // animations are then set as the exit and enter transitions.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        val slideDownAnim = TransitionAnimation.createSlideDownAnim()
        val slideUpAnim = TransitionAnimation.createSlideUpAnim()
        window.exitTransition = slideDownAnim
        window.enterTransition = slideUpAnim
        // Setup waits for the enter transition to finish. The listener removes itself at the end,
        // so the setup runs once.
        slideUpAnim.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                photoBook = CALPhotoBookManager.getInstance().currentBook
                // When the manager has no current book, the id persisted under last_book_id is
                // loaded into it and the reload is reported to the tracker. A failure in the
                // tracker call is only logged.
                if (photoBook == null && CALPhotoBookManager.getInstance().currentBook == null) {
                    val lastBookId = CALPersistData.instance().preferences.getString("last_book_id",null)
                    if (!TextUtils.isEmpty(lastBookId)) {
                        CALPhotoBookManager.getInstance().currentBook =
                            CALPhotoBookManager.getInstance().loadBook(lastBookId)
                        try {
                            CALTrackerHelper.sendEvent(
                                AppInfo.getApplication(),
                                "Pages Empty",
                                "getCurrentPhotoBook!",
                                "lastBookId=$lastBookId, ${CALPreference.getInstallID()}",
                                1L
                            )
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                    }
                    photoBook = CALPhotoBookManager.getInstance().currentBook
                }
                // save origin start date
                val initStartDate =
                    this@CALMyCalendarActivity.intent.getParcelableExtra<CALStartDate>("startDate")
                originStartDate = initStartDate
                // Backups left by saveData in an earlier opening that back press did not undo take
                // priority over the intent's date, the book's sku and its holiday data.
                val editingStartDate = photoBook?.backupStartDate
                if (editingStartDate != null) {
                    currentStartDate = editingStartDate
                } else {
                    currentStartDate =
                        FileUtil.copy(initStartDate, CALStartDate.CREATOR)
                }
                // save origin sku
                originSku = photoBook!!.sku
                if (photoBook!!.backupSku != null) {
                    sku = photoBook!!.backupSku
                }else{
                    // Without a backup, the working sku is rebuilt from the original sku's JSON.
                    sku = CALSKU.fromJson( CALSKU.toJson(originSku)  )
                }
                // save origin holidayData
                val wholidayData = photoBook!!.backupHolidays
                val oldholidayData = photoBook!!.holidayData
                originHolidayData = oldholidayData
                if (wholidayData != null) {
                    holidayData = wholidayData
                }else{
                    holidayData = CalendarHolidayData.copyWith(oldholidayData)
                }

                // load font setting for measure string/ slot height setting
                updateFontSizeCalculator()
                val wstartDate = currentStartDate
                // Shows the working start date, or today when there is none; updateMonthTitle also
                // reassigns currentStartDate from that calendar.
                updateMonthTitle(if (wstartDate != null) wstartDate.toCalendar() else Calendar.getInstance())
                // Each listener gets its own index: 0 for the start date, 1 for cancel and 2 for
                // done.
                calendarBinding.startDate.setOnClickListener(MyCalendarClickListener(activity, 0))
                calendarBinding.tvCancel.setOnClickListener (MyCalendarClickListener(activity, 1))
                calendarBinding.tvDone.setOnClickListener (MyCalendarClickListener(activity, 2))

                monthOffset = photoBook!!.bookSize

                val skuList = CALDeveloperPreferences.getSkus()
                // When there is no sku list in the Gifts app, the main launcher activity opens
                // instead of building the spinner and requesting holidays.
                if (skuList == null && AppInfo.getAppName()==APP_NAME.Gifts) {
                    AppUtil.launchMainLauncherActivity(AppInfo.getApplication())
                } else {
                    val monthInfoList = ArrayList<String>()
                    var defaultIndex = 0
                    // The loop runs zero times when there is no sku list. Each label is the month
                    // count, the months text and either the free text or the regional price. For
                    // example, 12 months at price 0f gives "12 " + months text + ": " + free text.
                    // defaultIndex ends at the last sku whose month count equals the book size, or
                    // at 0 when none match.
                    for (i in 0 until (skuList?.size ?: 0)) {
                        val monthInfo = skuList[i].calendarMonthCount.toString() + " " + getString(
                            R.string.cal_TXT_MONTHS
                        ) + ": " + (if (skuList[i].price == 0f) getString(
                            R.string.cal_TXT_FREE
                        ) else Localize.getCALRegionPrice(skuList[i].price, true))
                        monthInfoList.add(monthInfo)
                        if (monthOffset == skuList[i].calendarMonthCount) {
                            defaultIndex = i
                        }
                    }
                    // The month row stays hidden, although the spinner is still filled and wired.
                    calendarBinding.llMonthSelect.visibility = View.GONE
                    calendarBinding.spinnerMonthSize.adapter = ArrayAdapter<Any?>(
                        activity, R.layout.cal_simple_spinner_dropdown_item, monthInfoList.toTypedArray()
                    )
                    calendarBinding.spinnerMonthSize.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Selecting an entry with the current month count, such as the default
                            // one when a sku matched the book size, makes no request.
                            if (monthOffset == skuList[position].calendarMonthCount) {
                                return
                            }
                            // A different month count moves the request's end date, so holidays
                            // are fetched again for the new range.
                            sku = skuList[position]
                            monthOffset = sku!!.calendarMonthCount
                            requestHolidays()
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                    calendarBinding.spinnerMonthSize.setSelection(defaultIndex, true)
                    // first holiday request for this book
                    if (photoBook != null && photoBook!!.holidaysEnabled && !photoBook!!.holidaysInitialized) {
                        holidaysEdited = false
                        val currentBookData = photoBook!!.onLineCustomizeData
                        enabledHolidays = currentBookData?.optJSONObject("enabled_holidays")
                        requestHolidays()
                    } else {
                        holidaysEdited = true
                        if (holidayData == null || holidayData!!.holidaysByTitle.isEmpty() || holidayData!!.holidaysByTitle.values.stream()
                                .mapToInt { holidays: List<Holidays?> -> holidays.size }
                                .sum() <= 0
                        ) {
                            requestHolidays()
                        }
                    }
                }
                // Existing data is shown at once; a pending request refreshes the list again when
                // it succeeds.
                if (holidayData != null && holidayData!!.holidaysByTitle.size != 0) {
                    refreshHolidayAdapter(activity)
                }
                slideUpAnim.removeListener(this)
            }
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        // Trace calls bracket super.onCreate and the content setup.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        calendarBinding = ActivityCalMyCalendarBinding.inflate(LayoutInflater.from(this))
        setContentView(calendarBinding.rootView)
        stopOnCreateTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    /**
     * Does nothing unless both a book and holiday data exist. It writes the working sku, start
     * date and holiday data into the book's backups and saves the book. The adapter calls this on
     * every notifyDataSetChanged, so each list refresh persists these values.
     */
    fun saveData() {
        photoBook?.let { book ->
            holidayData?.let { data ->
                Log.d("CALMyCalendarActivity", " asyncSaveData======> ")
                book.backupSku = sku
                book.backupStartDate = currentStartDate
                book.backupHolidays = data
                book.saveBook()
            }
        }
    }

    /**
     * Builds the text measurer for holiday names in a 1080-wide source space whose height is
     * aspect ratio times 1080. For example, aspect ratio 0.75 gives sourceHeight 810. A slot with
     * y 0.1 and height 0.05 then spans 81 to 121.5, so fontSize is 40.5 times lineHeight2 (max_h). This does
     * nothing when there is no book or the slot JSON does not parse.
     */
    fun updateFontSizeCalculator() {
        photoBook?.let { book ->
            val captionSlot = CALMonthCaptionSlot.fromJson(book.holidaySlot)
            captionSlot?.let { slot ->
                val sourceHeight =
                    CALDimensionHelper.getCurrentAspectRatio() * 1080f
                val calculator = MDTextFontSizeCalculator()
                calculator.captionSlot = slot
                calculator.shrinkToFit = false
                calculator.letterSpacing = slot.verticalPadding
                val boundingRect = RectF(
                    slot.left * 1080f,
                    sourceHeight * slot.top,
                    (slot.left + slot.width) * 1080f,
                    (slot.top + slot.height) * sourceHeight
                )
                calculator.boundingRect = boundingRect
                calculator.fontSize = boundingRect.height() * slot.lineHeight2
                calculator.font = CALFontManagerForMonth.getInstance().findFont(slot.fontName)
                calculator.applyMinScale = true
                calculator.breakByWord = true
                calculator.minScaleStep = 0.7f
                calculator.hasReferenceSize = true
                calculator.sourceWidth = 1080f
                calculator.sourceHeight = sourceHeight
                calculator.maxLines = 3
                calculator.canvasWidth = 2400f
                // Each call replaces the shared calculator, so a slot fetched later by
                // requestHolidays takes effect for later length checks.
                CALHolidayLengthHelper.calculator = calculator
            }
        }
    }

    /**
     * Requires an adapter and a holiday list for the title at groupPosition. It sets every holiday
     * of that title to the given state, collapses the group when turning it off and expands a
     * custom group when turning it on. The refresh already saves, and the final saveData saves
     * again.
     */
    fun setGroupChecked(groupPosition: Int, checked: Boolean) {
        val holidayData = holidayData
        val title = holidaysAdapter!!.groupTitles!![groupPosition]
        // HolidayTitle has sub items
        val holidays = holidayData!!.holidaysByTitle[title]!!
        for (holiday in holidays) {
            holiday.selected = checked
        }
        if (!checked) {
            calendarBinding.expandList.collapseGroup(groupPosition)
        }
        if (holidaysAdapter!!.groupTitles!![groupPosition].custom && checked) {
            calendarBinding.expandList.expandGroup(groupPosition)
        }
        holidaysAdapter!!.notifyDataSetChanged()
        saveData()
    }

    /**
     * Requires currentStartDate, and the slot step at the end also requires a book. The range runs
     * from the start date to one day before the start plus monthOffset months; a start on the
     * first of January with monthOffset 12 ends on the last day of December. It prepares the
     * custom title, refreshes any adapter, posts the range, and fetches the holiday slot when the
     * book has none.
     */
    fun requestHolidays() {
        val cal = currentStartDate!!.toCalendar()
        val calEnd = Calendar.getInstance()
        calEnd.time = cal.time
        val startDate = cal.time
        val start_date = dateFormat.format(startDate)
        calEnd.add(Calendar.MONTH, monthOffset)
        calEnd.add(Calendar.DATE, -1)
        val endDate = dateFormat.format(calEnd.time)
        var customEvents: HolidaysTitle?
        if (holidayData != null) {
            // Each existing custom event, iterated from a new ArrayList of customEvents, is passed
            // to a MultiActionConsumer along with the new range's end and start.
            val currentHoliday = ArrayList(holidayData!!.customEvents)
            if (!currentHoliday.isEmpty()) {
                currentHoliday.forEach(
                    MultiActionConsumer(
                        1,
                        calEnd,
                        this,
                        cal
                    )
                )
            }
            // The data's custom title is reused when present; otherwise a new "Custom Events"
            // title is built. Either one is deselected when there are no custom events.
            customEvents = holidayData!!.customTitle
            if (customEvents == null) {
                customEvents = HolidaysTitle(
                    "Custom Events",
                    Int.MIN_VALUE,
                    true,
                    false,
                    true,
                    false
                )
            }
            if (holidayData!!.customEvents.isEmpty()) {
                customEvents.selected = false
            }
        } else {
            // With no holiday data, a new custom title is always built.
            customEvents = HolidaysTitle(
                "Custom Events",
                Int.MIN_VALUE,
                true,
                false,
                true,
                false
            )
        }
        // Refreshing here also saves the book. With no custom events, the custom group is
        // collapsed; its position is found by equality in sortedTitles.
        val adapter = holidaysAdapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
            if (holidayData!!.customEvents.isEmpty()) {
                val index = holidayData!!.sortedTitles.indexOf(customEvents)
                if (index >= 0) {
                    calendarBinding.expandList.collapseGroup(index)
                }
            }
        }

        // Both callbacks close this dialog, but only while the activity is neither finishing nor
        // destroyed.
        LoadingHandler.showLoadingDialog("", "", true, this)
        Log.e("CALMyCalendarActivity", "requestData: start_date:$start_date,end_date:$endDate")
        // The custom title is the map key under which the custom events list is stored after the
        // reply.
        val titles = customEvents
        val methodNameQueryMap = CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.getCalendarHolidays())
        val params = HashMap<String, String>()
        CALPhotoBookAPI.addSessionKeyIfHave(params)
        params["start_date"] = start_date
        params["end_date"] = endDate
        CALPhotoBookAPI.postRequestWithCallback(methodNameQueryMap, params, object : CALPhotoBookAPI.APICallBack() {
                override fun onError(jsonObject: JSONObject?) {
                    if (!isFinishing && !isDestroyed) {
                        LoadingHandler.dismissProgress(this@CALMyCalendarActivity)
                    }
                }

                override fun onSuccess(jsonObject: JSONObject?) {
                    if (!isFinishing && !isDestroyed) {
                        try {
                            // A false or missing result leaves the data unchanged. Exceptions are
                            // logged, and every success callback on a live activity closes the
                            // dialog.
                            val result = jsonObject!!.optBoolean("result")
                            if (result) {
                                val holidaysJson =
                                    jsonObject.optJSONObject("holidays")
                                if (holidaysJson == null) {
                                    // A new empty instance, so nothing added to it reaches
                                    // another holder.
                                    holidayData = CalendarHolidayData.fromJson(null, true)
                                } else if (photoBook != null && photoBook!!.holidaysEnabled && !photoBook!!.holidaysInitialized) {
                                    // First reply for this book: the parsed data gets the online
                                    // enabled_holidays selection, becomes the book's holiday data
                                    // and marks the book initialized. An empty custom group is
                                    // added only when the server sent any holidays and none is
                                    // mapped yet, and the result is saved.
                                    holidayData =
                                        CalendarHolidayData.fromJson(holidaysJson,true)
                                    holidayData!!.applySelection(enabledHolidays)
                                    photoBook!!.holidayData = holidayData
                                    photoBook!!.holidaysInitialized = true
                                    if (holidayData!!.holidaysByTitle[titles] == null) {
                                        val holidays = ArrayList<Holidays>()
                                        if (holidaysJson.length() > 0) {
                                            holidayData!!.holidaysByTitle[titles] = holidays
                                        }
                                    }
                                    saveData()
                                } else {
                                    // Without previous data, the reply is parsed and an empty
                                    // custom group is added when the reply holds any holidays.
                                    if (holidayData == null) {
                                        holidayData =
                                            CalendarHolidayData.fromJson(holidaysJson,true)
                                        val holidays = ArrayList<Holidays>()
                                        if (holidaysJson.length() > 0) {
                                            holidayData!!.holidaysByTitle[titles] = holidays
                                        }

                                    } else {
                                        // keep custom
                                        val holidays =
                                            holidayData!!.customEvents // copy custom holidays
                                        val newHolidayData =
                                            CalendarHolidayData.fromJson(holidaysJson,true) // copy server request holidays first
                                        newHolidayData.copySelectionFrom(holidayData) // copy selection holidays
                                        holidayData = newHolidayData
                                        // The previous custom events list moves under the custom
                                        // title when the server sent holidays; an empty holidays
                                        // object drops the custom group.
                                        if (holidaysJson.length() > 0) {
                                            holidayData!!.holidaysByTitle[titles] = holidays!!
                                        } else {
                                            holidayData!!.holidaysByTitle.remove(titles)
                                        }
                                    }
                                }
                                // Creates or refreshes the list, which also saves.
                                refreshHolidayAdapter(this@CALMyCalendarActivity)
                            }
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                        LoadingHandler.dismissProgress(this@CALMyCalendarActivity)
                    }
                }
            })

        // prepare holiday slot settings for holiday length measure
        if (photoBook!!.holidaySlot==null) {
            CALPhotoBookAPI.getSpiInstruction(photoBook!!.templateId,start_date,photoBook!!.bookSize,null,photoBook,object : CALPhotoBookAPI.APICallBack() {
                    override fun onError(jsonObject: JSONObject?) {
                    }

                    override fun onSuccess(jsonObject: JSONObject?) {
                        if (jsonObject != null) {
                            photoBook!!.holidaySlot = jsonObject.optJSONObject("holiday_slot")
                            updateFontSizeCalculator()
                        }
                    }
                })
        }
    }

    /**
     * Sets the working start date from the calendar and shows it as the month name and year, using
     * the German default locale when Localize.isAT() holds. The first character is uppercased with
     * the device default locale. Text up to and including a colon after the first character
     * becomes bold black, and the calendar is kept in the text view's tag.
     */
    fun updateMonthTitle(calendar: Calendar) {
        currentStartDate = CALStartDate.fromCalendar(calendar)
        val locale = if (AppInfo.isSAApp()) {
            AppInfo.getCountry().locale
        } else {
            AppInfo.getLocaleManager().getCurrentCountry().currentLocale
        }
        val dateFormat = SimpleDateFormat("MMMM yyyy", if (Localize.isAT()) COUNTRY.COUNTRY_DE.defaultLocale else locale)
        val title = dateFormat.format(calendar.time)
        val upperTitle = title.substring(0, 1).uppercase(Locale.getDefault()) + title.substring(1)
        val builder = SpannableString(upperTitle)
        val foregroundColorSpan = ForegroundColorSpan(Color.BLACK)
        val styleSpan = StyleSpan(Typeface.BOLD)
        val index = title.indexOf(":")
        if (index > 0) {
            builder.setSpan(foregroundColorSpan, 0, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(styleSpan, 0, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        val startDateView = calendarBinding.startDate
        startDateView.binding.dateTextView.tag = calendar
        startDateView.binding.dateTextView.text = builder
    }

    interface OnGroupExpandedChangeListener

    interface OnGroupCheckChangeListener

    /**
     * Groups are the titles in groupTitles. A group whose title is custom is type 1 and lists its
     * events plus one trailing add row; other groups are type 0 and list only their holidays.
     * Every title shown must have a list in holidaysByTitle, because the lookups assert it with
     * !!.
     */
    inner class ExpandableHolidaysAdapter internal constructor(@JvmField var holidayData: CalendarHolidayData) :
        BaseExpandableListAdapter() {
        var mExpandedListener: HolidayMonthMatcher? = null
        var mCheckListener: HolidayMonthMatcher? = null
        var customEvents: List<Holidays> = Collections.emptyList()
        /**
         * The one object returned as the add row's child, so that row's child id comes from this
         * object's hash.
         */
        val addPlaceholder = Any()
        var groupTitles: ArrayList<HolidaysTitle>? = null
        /** The screen this adapter belongs to, for the row listeners outside it. */
        val hostActivity: CALMyCalendarActivity get() = this@CALMyCalendarActivity

        init {
            ColorStateList.valueOf(Color.LTGRAY)
            groupTitles = holidayData.sortedTitles
            customEvents = holidayData.customEvents
        }

        override fun getGroupCount(): Int {
            val titles = groupTitles ?: return 0
            return titles.size
        }

        /**
         * For example, a custom group with two events reports three children, the last one being
         * the add row.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            return if (getGroupType(groupPosition) == 0) {
                holidayData.holidaysByTitle[groupTitles!![groupPosition]]!!.size
            } else {
                holidayData.holidaysByTitle[groupTitles!![groupPosition]]!!.size + 1
            }
        }

        override fun getGroupType(groupPosition: Int): Int {
            // Positions beyond the titles count as type 0.
            return if (groupTitles!!.size > groupPosition && groupTitles!![groupPosition].custom) {
                1
            } else {
                0
            }
        }

        override fun getGroupTypeCount(): Int {
            // ExpandableListView needs every group type below this count, so 2 is always
            // reported.
            return 2
        }

        override fun getGroup(groupPosition: Int): Any {
            return groupTitles!![groupPosition]
        }

        /**
         * The add row yields the placeholder; other rows index the title's list directly.
         */
        override fun getChild(groupPosition: Int, childPosition: Int): Any? {
            return if (getChildType(groupPosition, childPosition) == 1) {
                addPlaceholder
            } else {
                holidayData.holidaysByTitle[groupTitles!![groupPosition]]!![childPosition]
            }
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupTitles!![groupPosition].hashCode().toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition)!!.hashCode().toLong()
        }

        /**
         * Ids come from hash codes, so they are not declared stable.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        /**
         * Rows reuse their binding through the view's tag.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {
            val itemView: View
            val binding: CalItemHolidayTitleBinding
            if (convertView == null) {
                binding = CalItemHolidayTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                itemView = binding.rootView
                itemView.tag = binding
            } else {
                binding = convertView.tag as CalItemHolidayTitleBinding
                itemView = convertView
            }
            val groupTitle = groupTitles!![groupPosition]
            if (groupTitle.boldBottomLine) {
                binding.lineView.layoutParams.height = DeviceUtil.dipToPixels(3f)
            }
            // The custom title turns red only when its group is on and at least one custom event
            // exceeds the maximum length; all other titles use the primary text color.
            if (groupTitle.custom) {
                binding.titleText.setText(R.string.cal_TXT_CUSTOM_EVENTS)
                val holidaysList = holidayData.customEvents
                if (holidaysList.isNotEmpty()) {
                    val isExceedingMax = holidaysList.stream()
                        .filter { holiday: Holidays -> holiday.exceedsMaxLength }
                        .findAny()
                        .isPresent
                    if (isExceedingMax && groupTitle.selected) {
                        binding.titleText.setTextColor(ContextCompat.getColor(parent.context, R.color.clrRed))
                    } else {
                        binding.titleText.setTextColor(ContextCompat.getColor(parent.context, R.color.primary_text))
                    }
                } else {
                    binding.titleText.setTextColor(ContextCompat.getColor(parent.context, R.color.primary_text))
                }
            } else {
                binding.titleText.text = groupTitle.name
                binding.titleText.setTextColor(ContextCompat.getColor(parent.context, R.color.primary_text))
            }
            val holidaySwitch = binding.holidaySwitch
            val iconArrow = binding.arrowIcon
            holidaySwitch.isChecked = groupTitle.selected
            // Skips the switch animation so a reused row shows its state at once.
            holidaySwitch.jumpDrawablesToCurrentState()
            iconArrow.setImageResource(if (isExpanded) R.drawable.cal_ic_holiday_arrow_down else R.drawable.cal_ic_holiday_arrow_right)
            // The arrow is hidden only for a collapsed group that is switched off.
            iconArrow.visibility = if (!isExpanded && !groupTitle.selected) View.INVISIBLE else View.VISIBLE
            // New listeners are attached on every bind. The switch listener is set after
            // isChecked, so the state set in this bind is not reported to it.
            holidaySwitch.setOnCheckedChangeListener(HolidayCheckListener(this, groupTitle, binding, groupPosition, parent, 0))
            binding.rootView.setOnClickListener(HolidayGroupClickListener(this, groupTitle, groupPosition, isExpanded))
            return itemView
        }

        /**
         * Returns 0 for a custom event row, 1 for the add row after the last custom event and 2
         * for a holiday in a normal group. Custom rows look up holidayData.sortedTitles, so that
         * list must match groupTitles position by position.
         */
        override fun getChildType(groupPosition: Int, childPosition: Int): Int {
            if (getGroupType(groupPosition) == 1) {
                return if (childPosition < holidayData.holidaysByTitle[holidayData.sortedTitles[groupPosition]]!!.size) {
                    0
                } else {
                    1
                }
            }
            return 2
        }

        override fun getChildTypeCount(): Int {
            return 3
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {
            var view: View? = convertView
            val viewType = getChildType(groupPosition, childPosition)
            // A normal holiday row shows the name, the short date and a check icon whose selected
            // state follows the holiday. A null child leaves a reused view as it was.
            if (viewType == 2) {
                val holidays = getChild(groupPosition, childPosition) as Holidays?
                val binding: CalItemHolidayBinding
                if (view == null) {
                    binding = CalItemHolidayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    view = binding.rootView
                    view!!.tag = binding
                } else {
                    binding = view.tag as CalItemHolidayBinding
                }
                val itemView = view
                if (holidays != null) {
                    val titleTextView = binding.contentText
                    val checkedImageView = binding.checkIcon
                    titleTextView.text = holidays.name
                    binding.titleText.text = holidays.displayShortDate
                    checkedImageView.isSelected = holidays.selected
                    checkedImageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this@CALMyCalendarActivity, R.color.colorPrimary))
                    binding.rootView.setOnClickListener(CartActionListener(this, holidays, itemView, binding, 2))
                }
                return itemView
            } else if (viewType == 0) {
                val holidays = getChild(groupPosition, childPosition) as Holidays?
                val binding: CalItemCustomHolidayBinding
                if (view == null) {
                    binding = CalItemCustomHolidayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    view = binding.rootView
                    view!!.tag = binding
                } else {
                    binding = view.tag as CalItemCustomHolidayBinding
                }
                // Custom rows turn the name red when the event exceeds the maximum length. The
                // name and the date share one listener, and the delete icon has its own.
                if (holidays != null) {
                    val titleTextView = binding.contentText
                    val deleteImageView = binding.deleteIcon
                    val deleteTextView = binding.titleText
                    titleTextView.text = holidays.name
                    deleteTextView.text = holidays.displayShortDate
                    deleteImageView.imageTintList = ColorStateList.valueOf(Color.GRAY)
                    if (holidays.exceedsMaxLength) {
                        titleTextView.setTextColor(ContextCompat.getColor(parent.context, R.color.clrRed))
                    } else {
                        titleTextView.setTextColor(ContextCompat.getColor(parent.context, R.color.primary_text))
                    }
                    val clickListener = MultiActionClickListener(this, 4, parent, holidays)
                    titleTextView.setOnClickListener(clickListener)
                    deleteTextView.setOnClickListener(clickListener)
                    deleteImageView.setOnClickListener(ClickDispatcher(16, this, holidays))
                }
                return view
            } else if (viewType == 1) {
                // The add row only needs its click listener, and the final return hands back its
                // view.
                val binding: CalItemAddHolidayBinding
                if (view == null) {
                    binding = CalItemAddHolidayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    view = binding.rootView
                    view!!.tag = binding
                } else {
                    binding = view.tag as CalItemAddHolidayBinding
                }
                binding.rootView.setOnClickListener(PickerClickListener(this, 2))
            }
            return view
        }

        /**
         * Rows take taps through their own listeners, so the list never selects a child.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            // holiday unselectable
            return false
        }

        /**
         * Every refresh also saves through saveData, so refreshHolidayAdapter, requestHolidays and
         * setGroupChecked all persist the working values.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            this@CALMyCalendarActivity.saveData()
        }
    }
}
