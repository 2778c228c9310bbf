/*
 * The print size page shows one ViewPager page per cart item, read live from the Cart singleton,
 * with a sizes bar, retro date and location caption fields, and a running subtotal. Quantity
 * changes go through applySizeQuantity, which writes counts and finishes into the cart items,
 * saves them, and then redraws the visible bar, the pages and the subtotal. The page-change
 * listener keeps currentIndex in step with the pager and runs the same refresh chain.
 * setPrimaryItem moves the two text watchers to each newly shown page, so typed captions land on
 * the item at currentIndex. The companion holds the cart lookups and checks the pages use, plus
 * two flags shared by every instance.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alnoro.jallator.Cart
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.workflow.pages.edit.EditorActivity
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.dialog.AbsOverlayDialog
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager
import com.zalrolix.utils.LowResolutionHelper

/**
 * The print size page, where the cart's photos get their sizes and counts: one pager page per
 * photo, the sizes bar below it, the retro captions (date and location) and the subtotal. It also
 * holds the wallet sheet grid that the full-screen photo review shares with it.
 */
class SelectSizeActivity : FBYActivity(), IQuantityUpdate, IPrintHelpOpen, ICaptionUpdated {

    /** The shown page's index in the cart. */
    @JvmField var currentIndex = 0
    lateinit var pager: ViewPager
    /**
     * setupPagerAdapter replaces this adapter, and its currentView is the page that refreshCaption
     * edits.
     */
    lateinit var pagerAdapter: SizePagerAdapter
    lateinit var contentLayout: View
    /**
     * onCreate gives it a SelectSizeCallbacks as its size-changed observer.
     */
    @JvmField var rootView: DeskRootView? = null
    lateinit var subtotalLayout: View
    private lateinit var subtotalView: TextView
    private lateinit var pageIndexView: TextView
    private lateinit var prevButton: View
    private lateinit var nextButton: View
    private lateinit var sizesInnerLayout: LinearLayout
    private lateinit var captionMenuContainer: FrameLayout
    private var printHelpView: View? = null
    /**
     * primaryBar stays null until createBars runs. The page-change listener, applySizeQuantity,
     * focusCurrentSize and refreshPagerAndSizes check it before they touch the bars.
     */
    @JvmField val sizesBarManager = SizesViewBarManager()
    @JvmField var viewportHeight = 0
    @JvmField var imageSize = FPImageSize(1080, 1080)
    @JvmField var printSku: MDProductFactory.MDSKUInfo? = null
    /**
     * Starts empty. findFont searches it, and getFont falls back to its first entry.
     */
    @JvmField var retroFonts: List<WDFont> = ArrayList()
    @JvmField var sizeOverlayDialog: AbsOverlayDialog? = null
    @JvmField var pcOverlayDialog: AbsOverlayDialog? = null
    @JvmField var bottomBarHeight = 0
    /**
     * The last height given to layoutCaptionMenuMargins. refreshRunnable and the open and close
     * calls pass it back in.
     */
    @JvmField var captionScrollState = 0
    lateinit var captionMenuManager: WDCaptionMenuManager
    /**
     * Stops openCaptionMenu from showing the menu twice, and decides whether
     * layoutCaptionMenuMargins lifts the container by bottomBarHeight.
     */
    @JvmField var captionMenuOpen = false
    /**
     * The ICaptionUpdated methods read and write the caption through this field. While it is null
     * they change nothing, and getCaption returns an empty string.
     */
    @JvmField var focusedEditText: EditText? = null
    @JvmField var cachedTimestamp = 0L
    @JvmField var refreshPending = false
    /**
     * Read only when a page is built. A page built while this is false keeps its edit and delete
     * row INVISIBLE, so the row still takes its space.
     */
    @JvmField var editButtonsVisible = false
    /**
     * These watchers sit only on the shown page's fields, because setPrimaryItem attaches them.
     * instantiateItem fills the fields before that, so its setText calls never write back into the
     * cart.
     */
    @JvmField var dateListener: EditTextListener? = null
    @JvmField var locationListener: EditTextListener? = null
    @JvmField var initialGrayCount = 0
    @JvmField var retroTipPopup: PopupWindow? = null
    @JvmField var retroTipPending = false
    /**
     * Comes from the INTENT_PARAM_RETRO_TIP extra in onCreate, and is false when the extra is
     * absent.
     */
    @JvmField var retroSaleEnabled = false
    /**
     * Registered in onCreate, since the activity result API needs registration before the activity
     * starts. openEditor launches it.
     */
    lateinit var editorResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /** Lays the caption menu out again once the keyboard height settles. */
    @JvmField val refreshRunnable = Runnable { layoutCaptionMenuMargins(captionScrollState) }
    @JvmField val thumbnailDisplayOptions: FPDisplayImageOptions? = PurpleRainApp.thumbnailDisplayOptions
    @JvmField val photoDisplayOptions: FPDisplayImageOptions? = PurpleRainApp.thumbnailDisplayOptions
    /**
     * Both paddings are set to 16 dp in onCreate.
     */
    @JvmField var boxHorizontalPadding = 0
    @JvmField var boxVerticalPadding = 0

    /**
     * Views are bound before the cart is checked. An empty cart finishes the page before any
     * adapter or background work starts, so the steps after that check can count on at least one
     * item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_size)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Each editor result goes to a new SelectSizeCallbacks built for that call.
        editorResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            SelectSizeCallbacks(this, 0).onActivityResult(it)
        }
        rootView = findViewById(R.id.select_size_root)
        rootView?.setSizeChangedObserver(SelectSizeCallbacks(this, 0))
        contentLayout = findViewById(R.id.select_size_content)
        subtotalLayout = findViewById(R.id.select_size_subtotal_layout)
        subtotalView = findViewById(R.id.select_size_subtotal)
        pageIndexView = findViewById(R.id.select_size_page_index)
        prevButton = findViewById(R.id.select_size_prev)
        nextButton = findViewById(R.id.select_size_next)
        sizesInnerLayout = findViewById(R.id.select_size_sizes_layout)
        captionMenuContainer = findViewById(R.id.select_size_caption_menu)
        printHelpView = findViewById(R.id.select_size_print_help)
        pager = findViewById(R.id.select_size_pager)
        prevButton.setOnClickListener(SelectSizeNavClickListener(this, 1))
        nextButton.setOnClickListener(SelectSizeNavClickListener(this, 2))
        findViewById<View>(R.id.select_size_info).setOnClickListener(SelectSizeNavClickListener(this, 0))
        // Continue first checks for items without prints, then goes through the overlay chain.
        findViewById<View>(R.id.select_size_continue).setOnClickListener { showNoQuantityOrContinue() }
        printHelpView?.setOnClickListener { SelectSizeDeferredTask(this, 0).run() }
        boxHorizontalPadding = DeviceUtil.dp2px(16f)
        boxVerticalPadding = DeviceUtil.dp2px(16f)
        retroSaleEnabled = intent.getBooleanExtra("INTENT_PARAM_RETRO_TIP", false)
        // The manager is itself a view. It is added to the container here, and openCaptionMenu and
        // closeCaptionMenu show or hide it.
        captionMenuManager = WDCaptionMenuManager(this, IntArray(0), this, false, true)
        captionMenuManager.setLayoutChangedListener(SelectSizeCallbacks(this, 0))
        captionMenuContainer.addView(captionMenuManager)
        // The index is updated first, because each refresh step after it reads currentIndex.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                if (sizesBarManager.primaryBar != null) sizesBarManager.updateBarVisibility(position)
                focusCurrentSize()
                updateNavButtons()
                updateSubtotal()
            }
        })
        if (getCartItems().isEmpty()) {
            finish()
            return
        }
        setupPagerAdapter()
        // The background task gets a copy of the item list, so later changes to the cart do not
        // change the list it walks. It also gets a one-element boolean array that starts as false.
        AppInfo.getApplication().postInBackground(SelectSizeBackgroundTask(this, 2, ArrayList(getCartItems()), BooleanArray(1)))
        AppInfo.getApplication().postInBackground(SelectSizeDeferredTask(this, 5))
        // Posting to contentLayout runs these tasks on the UI thread after the current pass, once
        // the content view is attached.
        contentLayout.post(SelectSizeDeferredTask(this, 2))
        contentLayout.post(SelectSizeDeferredTask(this, 4))
        if (SelectSizeHelper.needShowSquareUpgrade()) SelectSizeHelper.showSquareUpgradeDialog(this, SelectSizeCallbacks(this, 1))
    }

    /**
     * After another screen, the cart may hold fewer items. refreshCart then clamps the index or
     * ends the page.
     */
    override fun onResume() {
        super.onResume()
        refreshCart()
    }

    /** The easel help overlay. */
    override fun showPrintHelp() {
        printHelpView?.visibility = View.VISIBLE
    }

    override fun hidePrintHelp() {
        printHelpView?.visibility = View.GONE
    }

    /** Sets the count and finish of [sizeCode] on the shown item, from the quantity picker. */
    override fun onQuantityUpdated(slotAdded: Int, sizeCode: String?, sizeName: String?) {
        // slotAdded becomes the print count and sizeName becomes the finish. A null sizeCode
        // returns without changing anything.
        applySizeQuantity(slotAdded, sizeCode ?: return, sizeName, false)
    }

    /**
     * Gives the shown item [count] prints of [sizeCode] in the [finish] finish, or every item when
     * [applyToAll] is set, then shows that size.
     */
    fun applySizeQuantity(count: Int, sizeCode: String, finish: String?, applyToAll: Boolean) {
        // listOfNotNull turns an out-of-range currentIndex into an empty list, so nothing is
        // written.
        val items = if (applyToAll) getCartItems() else listOfNotNull(getCartItemAt(currentIndex))
        for (item in items) {
            item.setSizeCount(count, sizeCode, true)
            // Easel sizes never get a finish, even when one is passed.
            if (finish != null && !BaseSizeTypesHelper.isEaselType(sizeCode)) item.setFinish(sizeCode, finish)
            item.updateLastSelectSize(sizeCode)
            saveCartItem(item)
        }
        val shown = getCartItemAt(currentIndex)
        // Only the shown item's quantities are redrawn on the bar, even when applyToAll changed
        // every item.
        if (shown != null && sizesBarManager.primaryBar != null) sizesBarManager.getVisibleBar().updateItemQuantities(shown, true)
        // getItemPosition returns POSITION_NONE, so this rebuilds every page from the updated
        // cart.
        pagerAdapter.notifyDataSetChanged()
        updateSubtotal()
    }

    /** The retro font whose file is [fontPath], such as "fonts/Annie BTN.ttf". */
    fun findFont(fontPath: String?): WDFont? = retroFonts.firstOrNull { it.fallbackPath == fontPath || it.fontPath == fontPath }

    fun saveCartItem(item: Cart.CartItem?) {
        Cart.getInstance().saveCartItem(item)
    }

    /** Builds the two sizes bars once, then shows the one for the shown item. */
    fun setupSizesBar() {
        // The bars are built only the first time. Later calls just switch which bar is visible.
        if (sizesBarManager.primaryBar == null) {
            sizesBarManager.createBars(this, sizesInnerLayout)
        }
        sizesBarManager.updateBarVisibility(currentIndex)
    }

    fun refreshSizesBar() {
        // The old views are removed first, so createBars does not add a second pair next to them.
        sizesInnerLayout.removeAllViews()
        sizesBarManager.createBars(this, sizesInnerLayout)
        sizesBarManager.updateBarVisibility(currentIndex)
    }

    fun focusCurrentSize() {
        val item = getCartItemAt(currentIndex) ?: return
        if (sizesBarManager.primaryBar != null) sizesBarManager.getVisibleBar().setSizeViewFocus(item)
    }

    fun updateNavButtons() {
        val count = getCartItems().size
        // With one item, both buttons are off. The label counts from 1: currentIndex 1 of five
        // items shows 2/5.
        prevButton.isEnabled = currentIndex > 0
        nextButton.isEnabled = currentIndex < count - 1
        pageIndexView.text = "${currentIndex + 1}/$count"
    }

    /** The prints' total: each size's count at its single price. */
    fun updateSubtotal() {
        // Every item counts, not only the shown one. For example, 3 prints of one size at 0.29
        // plus 2 of another at 1.50 give 0.87 + 3.00 = 3.87 before regional formatting.
        var total = 0f
        for (item in getCartItems()) {
            for (size in item.getSizes()) total += item.getSizeCount(size) * Price.getSinglePrice(size)
        }
        subtotalView.text = getString(R.string.subtotal) + " " + Localize.getRegionPrice(total)
    }

    /** Rebuilds the pages from the cart and shows the item at [currentIndex]. */
    fun setupPagerAdapter() {
        // A new adapter drops every existing page. currentItem is set after the adapter is
        // attached, so it points into the new pages.
        pagerAdapter = SizePagerAdapter()
        pager.adapter = pagerAdapter
        pager.currentItem = currentIndex
    }

    /**
     * Runs the same refresh chain as the page-change listener. It is for when the cart changed but
     * the page did not.
     */
    fun refreshPagerAndSizes() {
        pagerAdapter.notifyDataSetChanged()
        if (sizesBarManager.primaryBar != null) sizesBarManager.updateBarVisibility(currentIndex)
        focusCurrentSize()
        updateNavButtons()
        updateSubtotal()
    }

    /** Keeps the shown index inside the cart; an emptied cart ends the page. */
    fun refreshCart() {
        // The pager is not moved here. For example, three items with currentIndex 4 only set the
        // stored index to 2.
        val count = getCartItems().size
        if (count == 0) {
            finish()
            return
        }
        if (currentIndex >= count) currentIndex = count - 1
    }

    /**
     * Only stores the index. The pager, bars and labels stay as they are until a refresh runs.
     */
    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    /** Moves the caption menu above the keyboard or bottom bar of [height] pixels. */
    fun layoutCaptionMenuMargins(height: Int) {
        // The height is only stored. The margin depends on captionMenuOpen alone: bottomBarHeight
        // while the menu is open, 0 while it is closed.
        captionScrollState = height
        val params = captionMenuContainer.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = if (captionMenuOpen) bottomBarHeight else 0
        captionMenuContainer.layoutParams = params
    }

    fun openCaptionMenu() {
        // Returning early keeps a second open call from calling showMenu again.
        if (captionMenuOpen) return
        captionMenuOpen = true
        captionMenuManager.showMenu(this, captionMenuContainer, true, null)
        layoutCaptionMenuMargins(captionScrollState)
    }

    fun closeCaptionMenu() {
        captionMenuOpen = false
        captionMenuManager.hideMenu(true, null)
        // The field loses focus but stays in focusedEditText, so later caption calls still reach
        // it.
        focusedEditText?.clearFocus()
        layoutCaptionMenuMargins(captionScrollState)
    }

    /** Places the retro tip above the sizes bar, its tail or image at the bar's first retro size. */
    fun positionRetroTooltip(titleView: TextView?, tailView: ImageView?, imageView: ImageView?) {
        // If no popup has been built yet, there is nothing to place.
        val popup = retroTipPopup ?: return
        val bar = sizesBarManager.getVisibleBar()
        val views = bar.getSizeViews()
        val index = bar.getFirstEaselIndex()
        // If the bar reports a negative or too-large index, the tail and image line up with the
        // bar itself.
        val anchor = if (index >= 0 && index < views.size) views[index] else bar
        // Subtracting the scroll offset puts the tail under the size where it appears on screen. A
        // size at left 300 px in a bar scrolled by 120 px gives 180.
        val offset = anchor.left - bar.scrollView.scrollX
        tailView?.translationX = offset.toFloat()
        imageView?.translationX = offset.toFloat()
        if (!popup.isShowing && !isFinishing) {
            // The negative y offset lifts the popup above the bar by the bar's height plus 60 dp.
            // It is not shown while the activity is finishing or the popup is already up.
            popup.showAsDropDown(bar, 0, -(bar.height + DeviceUtil.dp2px(60f)))
        }
        titleView?.requestLayout()
    }

    /** Looks up the place name of an item whose photo carries a position. */
    fun geocodeLocation(item: Cart.CartItem) {
        // A position of exactly 0,0 counts as none, and needSendGeoRequest must also be set.
        if (item.needSendGeoRequest && (item.lat != 0.0 || item.lng != 0.0)) {
            LocationHelper.fetchLocation(item)
        }
    }

    /** Opens the quantity picker for [size] with the shown item's count. */
    fun showQuantityPicker(size: String?) {
        val item = getCartItemAt(currentIndex) ?: return
        val dialog = QuantityPickerDialog()
        val wallet = BaseSizeTypesHelper.isWalletType(size)
        dialog.arguments = Bundle().apply {
            putString("size", size)
            // Wallet sizes allow up to 400, other sizes 100. Wallet counts are shown in sheets: 8
            // wallet prints give a quantity of 2.
            putInt("max", if (wallet) 400 else 100)
            putInt("quantity", if (wallet) item.getSizeCount(size) / WALLETS_PER_SHEET else item.getSizeCount(size))
        }
        dialog.show(supportFragmentManager, "QuantityPickerDialog")
    }

    /** Warns about items without prints, or goes on to the cart. */
    fun showNoQuantityOrContinue() {
        // -1 means every item has at least one print.
        if (findEmptyItemIndex() >= 0) {
            val dialog = NoQuantityAlertDialog()
            // The dialog gets the activity through a field instead of through its arguments.
            dialog.activity = this
            dialog.show(supportFragmentManager, "NoQuantityAlertDialog")
        } else {
            checkOverlaysThenContinue()
        }
    }

    /** Offers the personalized frame, else goes on to the deals overlay and the shipping address. */
    fun checkOverlaysThenContinue() {
        PersonalizedFrameLauncher(this).invoke()
    }

    /** Opens the photo editor on the shown item. */
    fun openEditor() {
        val item = getCartItemAt(currentIndex) ?: return
        val intent = Intent(this, EditorActivity::class.java)
        // The editor gets the position, the item id and the last chosen size.
        intent.putExtra("item", currentIndex)
        intent.putExtra("itemID", item.itemId)
        intent.putExtra("size", item.lastSelectSize)
        editorResultLauncher.launch(intent)
        // Called right after launch, so this transition uses the slide-in animation.
        overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
    }

    /** Shows [photoView] in the page's select box, fitted inside the paddings. */
    fun bindNormalPage(itemView: ViewGroup, photoView: CustomPhotoView, info: PhotoEditHelperBase.ImageMeta?, bitmap: Bitmap,
                       description: BaseSizeTypesHelper.SizeTypeDescription, horizontalPadding: Int, verticalPadding: Int, item: Cart.CartItem) {
        val box = itemView.findViewById<ViewGroup>(R.id.select_size_box)
        // The box is the page minus the paddings on each side. A 1080 px wide page with 16 dp
        // paddings leaves 1080 minus twice that.
        val boxWidth = (itemView.width - 2 * horizontalPadding).toFloat()
        val boxHeight = (itemView.height - 2 * verticalPadding).toFloat()
        // The ratio is width over height. It flips when the bitmap's orientation does not match:
        // ratio 0.667 with a landscape bitmap becomes 1.5.
        var ratio = description.width / description.height
        if ((bitmap.width > bitmap.height) != (ratio > 1f)) ratio = 1f / ratio
        // If the box is wider than the ratio, its height limits the photo; otherwise its width
        // does. For a 1000 by 800 box, ratio 1.5 gives 1000 by 666.7, and ratio 0.667 gives 533.3
        // by 800.
        val width = if (boxWidth / boxHeight > ratio) boxHeight * ratio else boxWidth
        val height = width / ratio
        val editHelper = PhotoEditHelper()
        editHelper.viewSize = SizeF(width, height)
        editHelper.frameSize = SizeF(width, height)
        editHelper.sizeDescription = description.name
        editHelper.setBitmapObject(PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4))
        editHelper.loadFromCartItem(item)
        // With no saved crop the meta is reset. Otherwise the stored one is applied, and that meta
        // then builds the matrix.
        if (info == null) editHelper.resetImageMeta() else editHelper.setImageMeta(info)
        photoView.setImageMatrix(editHelper.buildMatrix(editHelper.imageMeta))
        photoView.applyEditHelper(editHelper, bitmap)
        // The box is cleared first, so binding a page again does not stack a second photo view.
        box.removeAllViews()
        box.addView(photoView, ViewGroup.LayoutParams(width.toInt(), height.toInt()))
    }

    /** Shows [photoView] on the easel's background; the template gives the photo's place. */
    fun bindEaselPage(itemView: ViewGroup, photoView: CustomPhotoView, info: PhotoEditHelperBase.ImageMeta?, bitmap: Bitmap,
                      description: BaseSizeTypesHelper.SizeTypeDescription, horizontalPadding: Int, verticalPadding: Int, item: Cart.CartItem): EaselTemplate {
        val template = EaselTemplate.createEaselTemplate(bitmap, description)
        // The background is set before the photo is bound. The photo's own size uses the same
        // fitting as a normal page.
        itemView.findViewById<ImageView>(R.id.select_size_easel_bg).setImageBitmap(template.background)
        bindNormalPage(itemView, photoView, info, bitmap, description, horizontalPadding, verticalPadding, item)
        return template
    }

    // ICaptionUpdated: the caption menu edits the focused date or location field of the shown page.
    override fun setCaption(curCaption: String) {
        focusedEditText?.setText(curCaption)
    }

    override fun clearCaption() {
        focusedEditText?.setText("")
    }

    override fun setFont(font: WDFont) {
        val item = getCartItemAt(currentIndex) ?: return
        // Stores fallbackPath, which findFont also matches, so getFont finds this font again
        // later.
        item.font = font.fallbackPath
        item.fontTitle = font.fontName
        saveCartItem(item)
        refreshCaption()
    }

    /**
     * Falls back in order: the item's font, then the first retro font, then an empty-named font
     * when no fonts are loaded.
     */
    override fun getFont(): WDFont = findFont(getCartItemAt(currentIndex)?.font) ?: retroFonts.firstOrNull() ?: WDFont.createWDFontObject("", "", "", "", "")

    override fun refreshCaption() {
        // Reads the page through the tag set in instantiateItem. It returns if no page has been
        // shown yet.
        val page = pagerAdapter.currentView?.getTag(R.id.size_view_item) as? CustomPage ?: return
        val typeface = getFont().getTypeface()
        page.dateEdit.typeface = typeface
        page.locationEdit.typeface = typeface
    }

    override fun getCaption(): String = focusedEditText?.text?.toString() ?: ""

    /** One page of the pager: a cart item's photo in its select box, with its captions and warnings. */
    class CustomPage(@JvmField val activity: SelectSizeActivity, @JvmField val rootView: View) {
        /**
         * Holds the item's preview, or its uri when there is no preview.
         */
        @JvmField var itemKey: String? = null
        @JvmField val layoutBoxParent: View = rootView.findViewById(R.id.layout_box_parent)
        @JvmField val selectBox: View = rootView.findViewById(R.id.select_size_box)
        @JvmField val loadingProgress: View = rootView.findViewById(R.id.select_size_loading)
        @JvmField val easelBg: View = rootView.findViewById(R.id.select_size_easel_bg)
        /**
         * Found with nullable lookups, so these rows may be missing from the page layout.
         */
        @JvmField val editDeleteLayout: View? = rootView.findViewById(R.id.select_size_edit_delete)
        @JvmField val dateEdit: EditText = rootView.findViewById(R.id.select_size_date)
        @JvmField val locationEdit: EditText = rootView.findViewById(R.id.select_size_location)
        @JvmField val lowResWarningLayout: View? = rootView.findViewById(R.id.select_size_low_res)
        @JvmField val warningButton: View = rootView.findViewById(R.id.select_size_warning)
        @JvmField val magicWandView: View = rootView.findViewById(R.id.select_size_magic_wand)
    }

    /** Writes the typed date or location into the shown item; [editText] is the page's field. */
    inner class EditTextListener(@JvmField var editText: EditText, private val isDate: Boolean) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Writing to the item at currentIndex reaches the right item, because watchers only
            // sit on the shown page's fields.
            val item = getCartItemAt(currentIndex) ?: return
            if (isDate) item.inputDate = s?.toString() else item.inputLocation = s?.toString()
            saveCartItem(item)
            editText.post(EditTextBackgroundRunnable(this))
        }
    }

    /** One page per cart item; [currentView] is the page shown. */
    inner class SizePagerAdapter : PagerAdapter() {
        @JvmField var currentView: View? = null

        /**
         * Reads the cart on each call, so the count follows the cart after notifyDataSetChanged.
         */
        override fun getCount(): Int = getCartItems().size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * Treats every page as gone on each notifyDataSetChanged, so pages are rebuilt and their
         * captions filled again from the cart.
         */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(this@SelectSizeActivity).inflate(R.layout.select_size_page, container, false)
            val page = CustomPage(this@SelectSizeActivity, view)
            val item = getCartItemAt(position)
            page.itemKey = item?.preview ?: item?.uri
            // A tag that depends on the position. The third page, for example, is tagged
            // select_size_image_container2.
            view.tag = "select_size_image_container$position"
            view.setTag(R.id.size_view_item, page)
            page.selectBox.setOnClickListener(CustomPageClickListener(page, 0))
            view.findViewById<View>(R.id.select_size_edit).setOnClickListener(CustomPageClickListener(page, 1))
            view.findViewById<View>(R.id.select_size_delete).setOnClickListener(CustomPageClickListener(page, 2))
            page.warningButton.setOnClickListener(CustomPageClickListener(page, 3))
            page.magicWandView.setOnClickListener(CustomPageClickListener(page, 4))
            page.dateEdit.setOnTouchListener(CustomPageDateTouchListener(page))
            page.dateEdit.onFocusChangeListener = CustomPageFocusListener(page)
            page.dateEdit.setOnEditorActionListener(CustomPageEditorActionListener(page))
            page.locationEdit.setOnTouchListener(CustomPageTextTouchListener(page))
            page.locationEdit.setOnEditorActionListener(CustomPageEditorActionListener(page))
            if (item != null) {
                page.dateEdit.setText(getCartItemRetroDate(item))
                page.locationEdit.setText(item.getDisplayLocation())
                page.dateEdit.visibility = if (item.showDate) View.VISIBLE else View.GONE
                // The location stays hidden while its lookup is pending, even if showLocation is
                // set.
                page.locationEdit.visibility = if (item.showLocation && !needsLocationLookup(item)) View.VISIBLE else View.GONE
            }
            page.editDeleteLayout?.visibility = if (editButtonsVisible) View.VISIBLE else View.INVISIBLE
            // Page sizes are known only after layout, so page setup that needs them waits for this
            // listener.
            view.viewTreeObserver.addOnGlobalLayoutListener(CustomPageLayoutListener(page, position))
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // ViewPager calls setPrimaryItem again and again. This identity check keeps it from
            // re-attaching watchers for the same page.
            if (currentView === obj) return
            currentView = obj as View
            val page = obj.getTag(R.id.size_view_item) as CustomPage
            // The old watchers are removed before new ones are added, so a page left behind stops
            // writing into the cart.
            dateListener?.let { it.editText.removeTextChangedListener(it) }
            locationListener?.let { it.editText.removeTextChangedListener(it) }
            dateListener = EditTextListener(page.dateEdit, true).also { page.dateEdit.addTextChangedListener(it) }
            locationListener = EditTextListener(page.locationEdit, false).also { page.locationEdit.addTextChangedListener(it) }
        }
    }


    /** Keeps [spacing] pixels around each cell of a grid. */
    class SpacesItemDecoration : RecyclerView.ItemDecoration() {
        var spacing = 0

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // All four sides get the spacing, so two neighbouring cells are twice as far apart as
            // a cell is from the edge. Spacing 8 gives 16 between cells and 8 at the edges.
            outRect.set(spacing, spacing, spacing, spacing)
        }
    }

    /** A wallet sheet's photo: the item, its bitmap and crop, the size and the box it fills. */
    class CustomPhotoViewParam(
        val cartItem: Cart.CartItem,
        val bitmap: Bitmap,
        val imageMeta: PhotoEditHelperBase.ImageMeta?,
        val sizeTypeDescription: BaseSizeTypesHelper.SizeTypeDescription,
        val width: Float,
        val height: Float,
        val imageWidth: Float,
        val imageHeight: Float
    )

    /** The wallet sheet: the same cropped photo in each cell of a two-column grid. */
    class WalletAdapter(val context: Context, val param: CustomPhotoViewParam) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every sheet has the same number of cells, whatever the item.
         */
        override fun getItemCount(): Int = WALLETS_PER_SHEET

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val photoView = CustomPhotoView(context)
            // Each cell is half the box in both directions, so two columns and two rows fill the
            // param's width and height.
            photoView.layoutParams = ViewGroup.LayoutParams((param.width / 2).toInt(), (param.height / 2).toInt())
            return object : RecyclerView.ViewHolder(photoView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val photoView = holder.itemView as CustomPhotoView
            val editHelper = PhotoEditHelper()
            editHelper.viewSize = SizeF(param.width / 2, param.height / 2)
            // The view is the half-size cell, while the frame keeps the full image size from the
            // param.
            editHelper.frameSize = SizeF(param.imageWidth, param.imageHeight)
            editHelper.sizeDescription = param.sizeTypeDescription.name
            editHelper.setBitmapObject(PhotoEditHelperBase.BitmapObject(param.bitmap.width, param.bitmap.height, 4))
            editHelper.loadFromCartItem(param.cartItem)
            if (param.imageMeta == null) {
                editHelper.resetImageMeta()
            } else {
                editHelper.setImageMeta(param.imageMeta)
            }
            photoView.setImageBitmap(param.bitmap)
            photoView.setSizeDescription(param.sizeTypeDescription)
            photoView.setImageMatrix(editHelper.buildMatrix(editHelper.imageMeta))
            photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.NORMAL_MODE)
            photoView.applyEditHelper(editHelper, param.bitmap)
        }
    }

    companion object {
        /** A wallet sheet holds four wallet prints, two a row. */
        const val WALLETS_PER_SHEET = 4

        /** Whether a print-size overlay has been shown in this run. */
        @JvmField var overlayShown = false

        /** Whether the retro sale tip may still show; dismissing it turns it off. */
        @JvmField var retroTipEnabled = true

        /**
         * Reads the Cart singleton on each call, so callers always see its current items.
         */
        @JvmStatic
        fun getCartItems(): List<Cart.CartItem> = Cart.getInstance().getItems()

        /**
         * getOrNull turns an out-of-range index into null, not an exception.
         */
        @JvmStatic
        fun getCartItemAt(index: Int): Cart.CartItem? = getCartItems().getOrNull(index)

        /** The first item without prints, or -1. */
        @JvmStatic
        fun findEmptyItemIndex(): Int = getCartItems().indexOfFirst { it.getPrintCount() == 0 }

        /**
         * Takes the size's count in prints as stored on the item.
         */
        @JvmStatic
        fun hasMinimumCount(minimum: Int, item: Cart.CartItem, size: String?): Boolean = item.getSizeCount(size) >= minimum

        /** A retro size is set up once its caption font is chosen; other sizes need nothing. */
        @JvmStatic
        fun isSizeConfigured(item: Cart.CartItem, size: String?): Boolean = !BaseSizeTypesHelper.isRetroType(size) || !TextUtils.isEmpty(item.font)

        /** The date a retro print shows: the typed one, else the photo's. */
        @JvmStatic
        fun getCartItemRetroDate(item: Cart.CartItem): String? = item.inputDate ?: item.retroDate

        /** A photo whose place name is still to be looked up. */
        @JvmStatic
        fun needsLocationLookup(item: Cart.CartItem): Boolean = item.showLocation && item.needSendGeoRequest && TextUtils.isEmpty(item.getLocationName()) && (item.lat != 0.0 || item.lng != 0.0)

        /**
         * Whether the photo, [magnification] times its pixels, has fewer pixels than [size] needs at
         * its dpi. Dropbox and Instagram photos and a disabled client check never warn.
         */
        @JvmStatic
        fun isLowResolution(magnification: Int, item: Cart.CartItem, size: String?): Boolean {
            // The client switch is checked first. If it is off, the check returns before the
            // source is even read.
            if (!LowResolutionHelper.isClientLowResolutionEnable()) return false
            if (item.source == Source.Dropbox || item.source == Source.DropboxListAll || item.source == Source.Instagram) return false
            // An unknown size is never treated as low resolution.
            val description = com.alnoro.jallator.SizeTypesHelper.sharedController().findSizeType(size) ?: return false
            // Short side is compared with short side and long side with long side, so the photo's
            // orientation does not matter. A 4 by 6 size at 300 dpi needs 1200 by 1800. A 1000 by
            // 1600 photo is low at magnification 1 but not at 2.
            val shortSide = minOf(item.imageWidth, item.imageHeight) * magnification
            val longSide = maxOf(item.imageWidth, item.imageHeight) * magnification
            return shortSide < minOf(description.width, description.height) * description.dpi ||
                longSide < maxOf(description.width, description.height) * description.dpi
        }

        /** A low-resolution photo is offered the enhance. */
        @JvmStatic
        fun needsLowResEnhance(item: Cart.CartItem, size: String?): Boolean = isLowResolution(1, item, size)

        /** Shows the easel page's background behind its photo. */
        @JvmStatic
        fun layoutEaselButtons(page: CustomPage, template: EaselTemplate) {
            (page.easelBg as? ImageView)?.setImageBitmap(template.background)
            page.easelBg.visibility = View.VISIBLE
        }

        /** Retro prints show their caption fields; measured prints hide them. */
        @JvmStatic
        fun layoutRetroButtons(page: CustomPage, showMeasure: Boolean, sizeType: BaseSizeTypesHelper.SizeTypeDescription) {
            // Retro sizes show their caption fields unless the measure view is on.
            val retro = BaseSizeTypesHelper.isRetroType(sizeType.name) && !showMeasure
            val item = getCartItemAt(page.activity.currentIndex)
            // The field shows when the item has showDate set, and also when there is no item.
            page.dateEdit.visibility = if (retro && item?.showDate != false) View.VISIBLE else View.GONE
            page.locationEdit.visibility = if (retro && item?.showLocation != false) View.VISIBLE else View.GONE
        }

        /** Shows [item]'s place on the shown page, or starts its lookup. */
        @JvmStatic
        fun updateLocationView(activity: SelectSizeActivity, item: Cart.CartItem) {
            // The refresh is posted to the main queue, so callers on any thread can use it.
            AppInfo.getApplication().postInMainQuery(CartItemViewRefresher(activity, item, 0))
        }
    }
}
