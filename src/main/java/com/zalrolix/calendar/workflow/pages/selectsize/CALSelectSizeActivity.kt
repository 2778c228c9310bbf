/*
 * Shows the calendar size choices as an auto-scrolling image pager beside a row of equally
 * weighted size views, both sized from the root view's measured width and height. When size data
 * arrives, updateSizeList fills the offer banner, lays out both panes, rebuilds the size row and
 * resets the pager adapter. In add-more-size mode each size view opens a size-and-count picker
 * whose results are kept in pendingParams; otherwise a tap selects that size, which updates
 * selection flags and passes that size's offer values to CALDeveloperPreferences setters. The
 * open* methods build a non-cancelable CalAddAnotherDialog from stored layout data, attaching
 * click views to its layout items, and call runNextPoAction instead when there is nothing to show.
 * Layout is redone after first layout, on root size changes and on configuration changes.
 */
package com.zalrolix.calendar.workflow.pages.selectsize

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.clicks.MultiActionClickListener
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.libcallback.CALCartHelper
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog
import com.zalrolix.calendar.workflow.pages.designphotobook.CalQuantityPickerView
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSelectSizeInfo
import com.zalrolix.calendar.workflow.pages.selectsize.model.source.CALNetworkDataSource
import com.zalrolix.fpie.R
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeContentView
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeImageView
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALIndicatorView

class CALSelectSizeActivity : CALBaseSelectBookSizeActivity() {

    lateinit var viewPager: CALScrollViewPager
    lateinit var contentLayout: LinearLayout
    lateinit var bookSizeLayout: LinearLayout
    lateinit var viewPagerLayout: FrameLayout
    lateinit var indicatorView: CALIndicatorView
    lateinit var bannerContainer: LinearLayout
    /**
     * Kept in the same order as bookSizeInfos; onBookSizeSelected matches the two lists by index
     * when updating the selected icons.
     */
    val contentViews = ArrayList<CALBookSizeContentView>()
    /**
     * Cached from rootView in layoutImageAndContent; both are zero until the root has been laid
     * out.
     */
    var rootWidth: Int = 0
    var rootHeight: Int = 0
    lateinit var rootView: CALDeskRootView
    /**
     * Read once when the activity is constructed; openAddCopy and openGlossary call
     * AppInfo.isSAApp() directly instead.
     */
    val isSAApp = AppInfo.isSAApp()
    /**
     * Holds the most recent dialog shown by any open* method, so onConfigurationChanged can
     * refresh it while it is showing.
     */
    var addAnotherDialog: CalAddAnotherDialog? = null

    companion object {
        const val defaultIndex = 0
    }

    /**
     * The banner is shown with the offer's main and sub text only when offerBannerInfo is non-null
     * and hidden otherwise. Layout runs before the size views and adapter are rebuilt, and the
     * indicator is bound only after the adapter is set. The pager then auto-scrolls every 4000 ms
     * until touched or stopped.
     */
    override fun updateSizeList() {
        offerBannerInfo?.let {
            bannerContainer.visibility = View.VISIBLE
            val contentTextView = bannerContainer.findViewById<TextView>(R.id.tv_main_text)
            contentTextView.text = it.mainText
            val contentSubTextView = bannerContainer.findViewById<TextView>(R.id.tv_sub_text)
            contentSubTextView.text = it.subText
        } ?: run {
            bannerContainer.visibility = View.GONE
        }
        layoutImageAndContent()
        populateBookSizeViews()
        setupPagerAdapter()
        indicatorView.setViewPager(viewPager, bookSizeInfos)
        viewPager.interval = 4000L
        viewPager.startAutoScroll()
    }

    /**
     * Rebuilds the size row from scratch each call, so repeated calls never duplicate views.
     * weightSum equals the number of sizes and each child has weight 1, so three sizes get one
     * third of the row each. Any exception is logged and swallowed, which can leave the row only
     * partly built.
     */
    fun populateBookSizeViews() {
        val bookSizes = bookSizeInfos
        val contentViews = contentViews
        val pendingParams = pendingParams
        try {
            bookSizeLayout.removeAllViews()
            contentViews.clear()
            val sizes = bookSizes.size
            bookSizeLayout.weightSum = sizes.toFloat()
            for (i in 0 until sizes) {
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                val contentView = CALBookSizeContentView(this, null)
                offerBannerInfo?.let {
                    // The price color changes only when an offer banner is present, matching the
                    // banner shown by updateSizeList.
                    contentView.setPriceColor(getColor(R.color.shoppingcart_banner_background))
                }
                contentView.bind(selectFrom, bookSizes[i], photoBook)
                // Add-more mode turns each view into a quantity editor driven by the picker
                // dialog; otherwise the whole view acts as a size selector.
                if (addMoreSize) {
                    contentView.setContentItemListener(object : CALBookSizeContentView.ContentItemListener {
                        override fun onSkuQuantityChanged(
                            sku: CALSKU,
                            qty: Int
                        ) {
                            // bookSizeInfos is read when the quantity is tapped, not when the row
                            // was built.
                            val bs = bookSizeInfos
                            val fragment =
                                CALSizeAndCountPickerDialog(0)
                            fragment.bookSizes = bs
                            fragment.resultListener = object : CALSizeAndCountPickerDialog.ResultListener {
                                // The picked count is kept per SKU for the size views to restore.
                                override fun onDone(count: Int, size: CALSKU) {
                                    pendingParams[size] = count
                                }
                            }
                            val bundle = Bundle()
                            bundle.putInt("count", qty)
                            bundle.putSerializable("size", sku)
                            bundle.putString("bookId", bookId)
                            bundle.putBoolean("isAddMoreSize", true)
                            // "choseCount" is the quantity already chosen for this SKU: the
                            // current book item's quantity when it has this exact SKU instance,
                            // otherwise the quantity of the cart item found by the callback's key.
                            // It is 0 when there is no book item, no key or no matching item, and
                            // it is not put at all when the SKU differs and no cart callback is
                            // set.
                            val chosenItem = bookItem
                            if (chosenItem != null) {
                                // A reference comparison: an equal but distinct CALSKU instance
                                // takes the cart lookup path.
                                if (sku === chosenItem.sku) {
                                    bundle.putInt("choseCount", chosenItem.quantity)
                                } else {
                                    CALCartHelper.cartCallback?.let { cartCallback ->
                                        val conflictKey = cartCallback.getSkuKey(
                                            bookId,
                                            sku
                                        )
                                        if (!TextUtils.isEmpty(conflictKey)) {
                                            val item =
                                                cartCallback.findBookItem(conflictKey)
                                            if (item != null) {
                                                bundle.putInt("choseCount", item.quantity)
                                            } else {
                                                bundle.putInt("choseCount", 0)
                                            }
                                        } else {
                                            bundle.putInt("choseCount", 0)
                                        }
                                    }
                                }
                            } else {
                                bundle.putInt("choseCount", 0)
                            }
                            fragment.setArguments(bundle)
                            fragment.show(supportFragmentManager, "SizeAndCountPickerDialog")
                        }
                    })
                    // Restores a quantity chosen earlier in the picker, so counts survive the row
                    // being rebuilt, for example after a configuration change.
                    pendingParams[contentView.calSku]?.let {
                        contentView.quantity = it as Int
                    }
                } else {
                    // The click reads bookSizeInfos[i] at tap time, so the index must still be
                    // valid for the current list.
                    contentView.setOnClickListener { onBookSizeSelected(bookSizeInfos[i]) }
                }
                val child: View = contentView
                bookSizeLayout.addView(child, layoutParams)
                contentViews.add(contentView)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * The pager pane takes half of the root height minus the action bar, and a width that keeps
     * the image's aspect ratio; the content pane gets the rest of the width. Example: root
     * 1200x800, action bar 80, image 300x400 gives height (800-80)/2 = 360, width 300*360/400 =
     * 270 and content width 930. Callers post this to rootView because the sizes are zero before
     * layout.
     */
    fun layoutImageAndContent() {
        val rootView = rootView
        rootWidth = rootView.width
        rootHeight = rootView.height
        val imageSize = CALSelectSizeHelper.getImageSize(this)
        val bitmapWidth = imageSize.width.toFloat()
        val bitmapHeight = imageSize.height.toFloat()
        val viewHeight = (rootHeight - resources.getDimension(R.dimen.actionBarHeight)) / 2
        val viewWidth = bitmapWidth * viewHeight / bitmapHeight
        var lp = viewPagerLayout.layoutParams as LinearLayout.LayoutParams
        lp.width = viewWidth.toInt()
        lp = contentLayout.layoutParams as LinearLayout.LayoutParams
        lp.width = (rootWidth - viewWidth).toInt()
        // Records the computed pager item size in the helper.
        CALSelectSizeHelper.setViewSize(Size(viewWidth.toInt(), viewHeight.toInt()))
    }

    /**
     * A print type without foil support may show an alert; when the helper reports it handled the
     * case, the selection is left unchanged.
     */
    fun onBookSizeSelected(sizeInfo: CALBookSizeInfo) {
        if (CALDeveloperPreferences.notSupportFoil(sizeInfo.printType)) {
            if (CALSelectSizeHelper.alertFoilAndJumpToSelectCover(
                    this,
                    photoBook.bookId,
                    sizeInfo.printType,
                    DialogInterface.OnClickListener { d: DialogInterface?, i: Int -> }
                )
            ) {
                return
            }
        }
        val bookSizes = bookSizeInfos
        // Clears every size's selection before marking the chosen one, so at most one size is
        // selected when this method finishes.
        CALSelectSizeHelper.restSelectStatus(bookSizes)
        sizeInfo.isSelected = true
        val contentViews = contentViews
        for (i in contentViews.indices) {
            val view = contentViews[i]
            view.updateSelectedIcon(bookSizes[i].isSelected)
        }
        selectedSku = sizeInfo.sku
        // sizeInfo.isSelected was just set, so isAwaitingResult is always true here; openGlossary
        // reads it in the SA app.
        isAwaitingResult = sizeInfo.isSelected
        // A non-premium size leaves isSelectionPending false, which makes openMailer skip its
        // dialog in the SA app.
        isSelectionPending = sizeInfo.isPremium
        CALDeveloperPreferences.setCalendarAddCopyPoInfo(sizeInfo.attributes)
        CALDeveloperPreferences.setCalendarGiftMailerPoInfo(sizeInfo.pricing)
        CALDeveloperPreferences.setCalendarUpdateGlossaryPoInfo(sizeInfo.options)
    }

    /**
     * Does nothing when there are no sizes, leaving any previous adapter in place.
     */
    fun setupPagerAdapter() {
        val bookSizes = bookSizeInfos
        if (bookSizes.isEmpty()) return
        val adapter = CALBookSizePagerAdapter(
            this,
            bookSizes,
            photoBook,
            if (addMoreSize) null else viewPagerItemListener
        )
        viewPager.setAdapter(adapter)
        // Starts at the middle item, e.g. item 2 when the adapter has 5 items.
        viewPager.setCurrentItem(adapter.count / 2)
    }

    /**
     * The chat theme follows the mode: the add-more-size title in that mode, the select-book title
     * otherwise.
     */
    override fun getChatParams(): LiveChatParams {
        var theme = getString(R.string.cal_TXT_TITLE_SELECTBOOK)
        if (addMoreSize) {
            theme = getString(R.string.cal_TXT_TITLE_ADDMORESIZE)
        }
        return LiveChatParams("CalendarSelectSize", theme)
    }

    /**
     * Every size view is added to the cart with its current quantity, including views whose
     * quantity is 0; nothing is added when no cart callback is set.
     */
    override fun onAddMoreAccepted() {
        for (contentView in contentViews) {
            contentView?.let {
                val sku = it.calSku
                val qty = it.quantity
                CALCartHelper.cartCallback?.addItem(sku, qty, bookItem, bookId)
            }
        }
    }

    /**
     * The adapter is detached and the size row rebuilt at once, while layout and the new adapter
     * wait for a post so they use the root's new dimensions.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewPager.adapter = null
        populateBookSizeViews()
        rootView.post {
            if (bookSizeInfos.size > 0) {
                layoutImageAndContent()
                setupPagerAdapter()
            }
        }
        addAnotherDialog?.takeIf { it.isShowing }?.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate so the whole creation is measured;
        // stopOnCreateTrace ends it.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        rootView = findViewById(R.id.root)
        // Any later root size change redoes layout and adapter, posted so the new size is already
        // applied when it runs.
        rootView.setSizeChangedObserver(object : CALDeskRootView.RootSizeChangedObserver {
                override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
                    defaultIndex
                    rootView.post {
                        if (bookSizeInfos.size > 0) {
                            layoutImageAndContent()
                            setupPagerAdapter()
                        }
                    }
                }
            })
        viewPager = findViewById(R.id.viewpager)
        contentLayout = findViewById(R.id.content_layout)
        bookSizeLayout = findViewById(R.id.book_size_layout)
        viewPagerLayout = findViewById(R.id.viewpager_layout)
        indicatorView = findViewById(R.id.indicatorView)
        bannerContainer = findViewById(R.id.banner_container)
        // stop auto scrolling as soon as the user touches the pager
        viewPager.setOnTouchListener { v: View?, event: MotionEvent? ->
            viewPager.stopAutoScroll()
            // Returning false lets the pager still handle the touch after auto-scroll is stopped.
            false
        }
        // First layout pass: root dimensions are valid only after this post runs.
        rootView.post {
            if (bookSizeInfos.size > 0) {
                layoutImageAndContent()
                setupPagerAdapter()
            }
        }
        // When the helper holds preloaded size info, applySizeInfo runs immediately instead of
        // waiting for a load.
        if (CALSelectSizeHelper.getPreloadBookSizeInfo() != null) {
            applySizeInfo(CALSelectSizeInfo(null, "", null))
        }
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

    override fun onStop() {
        super.onStop()
        // Auto-scroll is started again only by updateSizeList, not by onStart or onResume.
        viewPager.stopAutoScroll()
    }

    /**
     * Lets pager items select a size; the qualified this is needed because this object's own
     * method has the same name.
     */
    val viewPagerItemListener = object : CALBookSizeImageView.ViewPagerItemListener {
        override fun onBookSizeSelected(sizeInfo: CALBookSizeInfo) {
            this@CALSelectSizeActivity.onBookSizeSelected(sizeInfo)
        }
    }

    /**
     * Builds the add-copy dialog only when a current book has add-copy info with at least three
     * layout items. The first three get a quantity picker limited to 1 to 99 and starting at 1, a
     * view with a MultiActionClickListener and a no-thanks view. A fourth item with fixed
     * fractional geometry is appended to the same items list, so the dialog's layout data holds it
     * too.
     */
    override fun openAddCopy() {
        val dialog = CalAddAnotherDialog(this)
        dialog.setCancelable(false)
        var layoutData: CalAddAnotherDialog.LayoutData? = null
        val book = CALPhotoBookManager.getInstance().currentBook
        book?.let {
            var data =
                CALDeveloperPreferences.getCalendarAddCopyPoInfo("${it.templateId}")
            data?.let { d ->
                val items = d.items
                if (items != null && items.size >= 3) {
                    val pickerView = CalQuantityPickerView(this)
                    pickerView.setMinValue(1)
                    pickerView.setMaxValue(99)
                    pickerView.setValue(1)

                    val report = TextView(this)
                    report.setOnClickListener(
                        MultiActionClickListener(this,
                            8,
                            pickerView,
                            dialog)
                    )

                    val noThanks = TextView(this)
                    noThanks.id = R.id.overlay_no_thanks
                    noThanks.setOnClickListener(
                        CALAddMoreDialogClickListener(this,
                            dialog, 0)
                    )

                    (items[0] as CalAddAnotherDialog.LayoutDataItem).view = pickerView
                    (items[1] as CalAddAnotherDialog.LayoutDataItem).view = report
                    (items[2] as CalAddAnotherDialog.LayoutDataItem).view = noThanks

                    // extra tap area appended to the layout items
                    val reportError = TextView(this)
                    reportError.setOnClickListener(
                        CALAddMoreDialogClickListener(this,
                            dialog, 1)
                    )
                    val reportErrorItem = CalAddAnotherDialog.LayoutDataItem(
                        0.0714,
                        0.0512,
                        0.9285,
                        0.0,
                        reportError
                    )
                    items.add(reportErrorItem)
                    layoutData = d
                }
            }
        }

        // With no usable layout data the step is skipped and the next PO action runs instead.
        if (layoutData == null) {
            runNextPoAction(SelectCalendarPOType.AddCopy)
            return
        }
        if (AppInfo.isSAApp()) {
            CALPhotoBookManager.getInstance()
        }
        // Only this dialog sets useAbpoUrl.
        dialog.useAbpoUrl = true
        dialog.layoutData = layoutData
        dialog.show()
        addAnotherDialog = dialog
        Log.i("CALAddMorePOEventManager", "onPOViewed")
    }

    /**
     * Needs a current book and mailer info with items; the first two items always get the upsell
     * and no-thanks views, so at least two are expected, and a third gets an upgrade view only if
     * present.
     */
    override fun openMailer() {
        val dialog = CalAddAnotherDialog(this)
        var layoutData: CalAddAnotherDialog.LayoutData? = null
        val book = CALPhotoBookManager.getInstance().currentBook
        book?.let {
            val data = CALDeveloperPreferences.getCalendarGiftMailerInfo("${it.templateId}")
            data?.let { d ->
                d.items?.let { i ->
                    layoutData = d
                    val json = d.rawJson
                    // optString returns an empty string when the key is absent, so the listeners
                    // always get a non-null key.
                    val upSellKey = json.optString("upsell_toggle_key")

                    val upsell = TextView(this)
                    upsell.setOnClickListener(
                        CALUpsellDialogClickListener(this,
                            upSellKey, dialog, 4)
                    )

                    val noThanks = TextView(this)
                    noThanks.id = R.id.overlay_no_thanks
                    noThanks.setOnClickListener(
                        CALUpsellDialogClickListener(this,
                            upSellKey, dialog, 5)
                    )

                    (i[0] as CalAddAnotherDialog.LayoutDataItem).view = upsell
                    (i[1] as CalAddAnotherDialog.LayoutDataItem).view = noThanks

                    if (i.size > 2) {
                        val upgrade_for = TextView(this)
                        upgrade_for.setOnClickListener(
                            CALUpsellDialogClickListener(this,
                                upSellKey, dialog, 6)
                        )

                        (i[2] as CalAddAnotherDialog.LayoutDataItem).view =
                            upgrade_for
                    }
                }
            }
        }

        val selectId = SelectCalendarPOType.Mailer
        if (layoutData == null) {
            runNextPoAction(selectId)
            return
        }
        // In the SA app the mailer is skipped when gift mailer is already enabled or the selected
        // size was not premium.
        if (isSAApp) {
            CALPhotoBookManager.getInstance()
            if (CALPhotoBookManager.getInstance().giftMailerEnabled || !isSelectionPending) {
                runNextPoAction(selectId)
                return
            }
        }
        dialog.layoutData = layoutData
        Log.i("CALMailerPOEventManager", "onPOViewed")
        dialog.setCancelable(false)
        dialog.show()
        addAnotherDialog = dialog
        AmplitudePlanEventHelper.poDisplayed("gift_mailer")
    }

    /**
     * Unlike the other open* methods, this one requires a current book: the !! throws when there
     * is none.
     */
    override fun openGlossary() {
        val dialog = CalAddAnotherDialog(this)
        val book = CALPhotoBookManager.getInstance().currentBook!!
        val info: CalAddAnotherDialog.LayoutData? =
            CALDeveloperPreferences.getCalendarUpdateGlossaryInfo("${book.templateId}")
        val items = info?.items
        if (info != null && items != null) {
            val jsonObject = info.rawJson
            val upSellKey = jsonObject.optString("upsell_toggle_key")
            val upsellView = TextView(this)
            upsellView.setOnClickListener(
                CALUpsellDialogClickListener(this, upSellKey,
                    dialog, 1)
            )
            val noThanksView = TextView(this)
            noThanksView.id = R.id.overlay_no_thanks
            noThanksView.setOnClickListener(
                CALUpsellDialogClickListener(this, upSellKey,
                    dialog, 2)
            )
            (items[0] as CalAddAnotherDialog.LayoutDataItem).view = upsellView
            (items[1] as CalAddAnotherDialog.LayoutDataItem).view = noThanksView
            if (items.size > 2) {
                val upgradeView = TextView(this)
                upgradeView.setOnClickListener(
                    CALUpsellDialogClickListener(this, upSellKey,
                        dialog, 3)
                )
                (items[2] as CalAddAnotherDialog.LayoutDataItem).view = upgradeView
            }
        } else {
            runNextPoAction(SelectCalendarPOType.Glossary)
            return
        }
        // In the SA app the glossary is skipped when it is already enabled or no size selection
        // has been made.
        if (AppInfo.isSAApp() &&
            (CALPhotoBookManager.getInstance().glossaryEnabled || !isAwaitingResult)
        ) {
            runNextPoAction(
                SelectCalendarPOType.Glossary
            )
            return
        }
        dialog.layoutData = info
        Log.i("CALMailerPOEventManager", "onPOViewed")
        dialog.setCancelable(false)
        dialog.show()
        addAnotherDialog = dialog
        AmplitudePlanEventHelper.poDisplayed("update_glossary")
    }

    /**
     * Same structure as openMailer, but the upsell listener receives the caller's source string
     * and there is no SA-app gate.
     */
    override fun openUpgradeToLargeSize(source: String) {
        val dialog = CalAddAnotherDialog(this)
        var layoutData: CalAddAnotherDialog.LayoutData? = null
        val book = CALPhotoBookManager.getInstance().currentBook
        if (book != null) {
            val data = CALDeveloperPreferences.getCalendarUpgradeSizePOInfo("${book.templateId}")
            if (data != null) {
                val items = data.items
                if (items != null) {
                    layoutData = data
                    val upsell = TextView(this)
                    upsell.setOnClickListener(
                        CALUpsellDialogClickListener(this,
                            dialog, source)
                    )
                    val noThanks = TextView(this)
                    noThanks.id = R.id.overlay_no_thanks
                    noThanks.setOnClickListener(
                        CALAddMoreDialogClickListener(this,
                            dialog, 2)
                    )
                    (items[0] as CalAddAnotherDialog.LayoutDataItem).view = upsell
                    (items[1] as CalAddAnotherDialog.LayoutDataItem).view = noThanks
                    if (items.size > 2) {
                        val upgrade_for = TextView(this)
                        upgrade_for.setOnClickListener(
                            CALAddMoreDialogClickListener(this,
                                dialog, 3)
                        )
                        (items[2] as CalAddAnotherDialog.LayoutDataItem).view =
                            upgrade_for
                    }
                }
            }
        }
        val id =
            SelectCalendarPOType.UpgradeToLargeSize
        if (layoutData == null) {
            runNextPoAction(id)
            return
        }
        dialog.layoutData = layoutData
        dialog.setCancelable(false)
        dialog.show()
        addAnotherDialog = dialog
        AmplitudePlanEventHelper.poDisplayed("calendar_upgrade_size")
    }

    /**
     * The data source is given the current photo book and the screen it was opened from.
     */
    override fun createDataSource(): CALNetworkDataSource {
        val dataSource = CALNetworkDataSource()
        dataSource.photoBook = photoBook
        dataSource.sizeFrom = selectFrom
        return dataSource
    }

    /**
     * Syncs the book's cart items, then, if the size has not been applied yet, uses whether the
     * cart already holds this book; book!! throws if a null book reaches that check. After
     * checkout the flag is set true, so a first save with an empty cart checks out with false and
     * every later save with true.
     */
    override fun onBookSaved(book: CALPhotoBook?) {
        book?.syncCartItems()
        val hasItem = CALCartHelper.cartCallback
        if (!isSizeApplied && hasItem != null) {
            isSizeApplied = hasItem.hasItem(book!!.bookId)
        }
        CALStatusManager.checkout(this, isSizeApplied)
        if (!isSizeApplied) {
            isSizeApplied = true
        }
    }

    /**
     * Sums the quantities of all size views; adding is enabled only when the total is above zero,
     * e.g. quantities 0, 2 and 0 give 2 and enable it.
     */
    override fun isAddEnabled(): Boolean {
        var total = 0
        for (view in contentViews) {
            if (view != null) {
                total += view.quantity
            }
        }
        return total > 0
    }
}
