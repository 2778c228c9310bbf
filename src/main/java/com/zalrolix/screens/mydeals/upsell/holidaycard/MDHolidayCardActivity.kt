/*
 * Runs the holiday-card upsell flow. It first prepares the card cart from the cache or from the
 * current order state. It then makes sure the card templates are loaded, showing a progress dialog
 * and a retry dialog while they come from the server. Pages for the card list, personalize,
 * envelope options, envelope address design and return-address editing are swapped into one
 * container by showFragment; the show and jump methods also switch the toolbar between title text
 * and branding image and set isMainScreen. Checkout goes through handleCheckout, which may show
 * return-address or stamp overlays before saving the card and checking out, or hand off to the
 * self-ink stamp activity, while showError is the shared exit that clears the unpaid cart and
 * routes by where the screen was opened from.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.docking.PCAWindow
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager.IHolidayCardTemplateObserver
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart

import java.util.HashMap
import java.util.UUID

class MDHolidayCardActivity : MDBaseUpsellActivity() {

    /**
     * Set only when the templates were not ready in onCreate. It is registered with the template
     * manager there and removed again in onDestroy.
     */
    var templateObserver: IHolidayCardTemplateObserver? = null
    var titleImageView: ImageView?= null
    /**
     * Template of the page last opened by jumpToPersonalize or showEditReturningAddress. Back from
     * return-address editing copies it from that fragment before reopening the envelope design
     * page.
     */
    var templateId: String? = null
    /**
     * One dialog reused by every showProgressDialog5 call. It is created in onCreate and dismissed
     * in onPause and when the templates arrive.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * holidayCardFragment is created anew in each onCreate. The personalize, design and envelope
     * fragments are created on first use and then reused, while editReturningAddressFragment is
     * rebuilt on every showEditReturningAddress call.
     */
    var holidayCardFragment: MDHolidayCardFragment? = null
    var personalizeFragment: MDPersonalizeFragment? = null
    var chooseAddressFragment: MDChooseAddressDesignFragment? = null
    var editReturningAddressFragment: MDEditReturningAddressFragment? = null
    var envelopesFragment: MDEnvelopesFragment? = null
    /**
     * True only while the card list is the intended page. The template-success callback shows the
     * list only when this is still true, so a late server answer does not replace a page opened
     * meanwhile.
     */
    var isMainScreen = true
    /**
     * Runs the delayed retry and the delayed return to the list. onDestroy removes every callback
     * still pending on it.
     */
    val handler: Handler = Handler()
    /**
     * Stays CHECKOUT when the intent carries no INTENT_PARAM_FROM extra.
     */
    var mComeFrom = COME_FROM.CHECKOUT

    /**
     * Read from INTENT_PARAM_HAS_SCREEN_0; when true, onCreate neither opens the PCA window nor
     * sends the item_click event.
     */
    var hasScreen0 = false
    /**
     * Built on the first template failure and then kept, so later failures only update its message
     * and show it again.
     */
    var errorDialog: AlertDialog? = null
    /**
     * Changed only through setEnvelopeEditMode. It picks which last-clicked value showError
     * records.
     */
    var isEnvelopeEdit = false
    /**
     * Both flags come from intent extras. With payment complete they choose the page
     * openSelectedCardPage opens, and back from that page goes straight to showError.
     */
    var isEditReturnAddress = false
    var isEditHcEnvelope = false
    /** Set when the cards are only shown, not saved for later (the personalize page hides its save link). */
    @JvmField var isPreviewOnly = false

    /**
     * Holds the overlay last created by handleCheckout or showStampOverlayOrCheckout, so
     * onConfigurationChanged can lay out its buttons again.
     */
    var overlayDialog: MDCtaGifButtonOverlayDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        // A failing extra read is only logged and leaves both flags false.
        try {
            isEditReturnAddress = intent.getBooleanExtra("edit_return_address", false)
            isEditHcEnvelope = intent.getBooleanExtra("edit_hc_envelope", false)
        }
        catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }

        // Three cases. With no type-1 product and the order neither paid nor skipped, the cached
        // card state is loaded. When the order is not paid or skipped but such a product exists,
        // the cart is cleared. When paid or skipped, the cart is rebuilt below.
        if (!MDProductJsonManager.hasProductType1() && !isPaymentComplete && !isUpsellSkipped)
            MDCardCacheManager.getInstance().loadCardCache()
        else if (!isPaymentComplete && !isUpsellSkipped)
            MDHolidayCardCart.getInstance().clear()
        else {
            // put first card line
            MDHolidayCardCart.getInstance().removeAllItems()
            // The selected card is read after the items are removed and is added back with its
            // photo as the only line.
            val currentCard = MDHolidayCardCart.getInstance().selectedCardItem
            currentCard?.let {
                MDHolidayCardCart.getInstance().addCardItem(it)
                MDHolidayCardCart.getInstance().addPhotoItem(it.photoItem)
            }
        }

        // Mirrors the skipped state; showError can set it false, and onResume applies it again.
        MDCardCacheManager.getInstance().isReorder = isUpsellSkipped

        // The template file in the local cache is read before isReady() is checked below.
        MDHolidayCardTemplateManager.updateFromFile(MDHolidayCardTemplateManager.getLayoutTemplateCachePath(), MDHolidayCardTemplateManager.sHOLIDAYCARDTEMPLATES + ".json")

        // For these six countries the activity closes before any layout is set, though the cart
        // steps above have already run.
        if (AppInfo.getCountry() == COUNTRY.COUNTRY_DE || AppInfo.getCountry() == COUNTRY.COUNTRY_AT || AppInfo.getCountry() == COUNTRY.COUNTRY_FR || AppInfo.getCountry() == COUNTRY.COUNTRY_IT || AppInfo.getCountry() == COUNTRY.COUNTRY_ES || AppInfo.getCountry() == COUNTRY.COUNTRY_BE) {
            this.finish()
            return
        }
        this.setContentView(R.layout.md_activity_holidaycard)
        this.setmToolbar(R.id.holidaycardbar)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)

        titleImageView = findViewById(R.id.welcome_action_bar_branding)
        titleImageView?.let {
            it.visibility = View.VISIBLE
        }

        // The extra is cast to COME_FROM; when absent, the default CHECKOUT stays.
        intent.getSerializableExtra("INTENT_PARAM_FROM")?.let {
            mComeFrom = it as COME_FROM
        }

        hasScreen0 = intent.getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false)

        // Upsell mode is switched on only when the screen is opened from checkout.
        if (mComeFrom == COME_FROM.CHECKOUT)
            MDUpsellManager.getInstance().upsellMode = true

        MDCardCacheManager.getInstance().setPCUShown(true)
        // This last-clicked value is recorded on entry; showError records its own value on exit.
        MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 4)

        // Must exist before showProgressDialog5 runs further down, or that call would fail on the
        // non-null assertion and only log.
        progressDialog = ProgressDialog(this)

        // Self-ink card items are cleared each time the card flow is created.
        MDSelfInkCacheManager.clearCardItems()

        var currentCard = MDHolidayCardCart.getInstance().selectedCardItem
        currentCard?.let {
            it.internalItemId = null  // clear the internal item id when the activity is created
        }

        // Created before the branch so the template-success callback can show it later.
        holidayCardFragment = MDHolidayCardFragment()
        // When the templates are ready, the page is shown at once and a server refresh is started
        // only if the last server update did not succeed. Otherwise a progress dialog appears and
        // an observer waits for the server.
        if (MDHolidayCardTemplateManager.isReady()) {
            if (!openSelectedCardPage(currentCard))
                showFragment(holidayCardFragment)

            MDCardCacheManager.getInstance().trackHolidayCardView(MDHolidayCardTemplateManager.getHolidayId())

            // The server title image replaces the branding with tint cleared and FIT_CENTER
            // scaling. On failure a bundled drawable is used, one for the UK and another for the
            // rest.
            FPImageLoader.getInstance().loadBitmapAsync(MDHolidayCardPriceTable.getTitleUrl(), null, null, object: FPImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                    titleImageView?.let {
                        if (Localize.isUK()) {
                            it.setImageResource(R.drawable.drawer_uk_hc)
                        }
                        else {
                            it.setImageResource(R.drawable.drawer_pa_hc)
                        }
                    }
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    if (titleImageView != null && loadedImage != null) {
                        titleImageView!!.setImageBitmap(loadedImage)
                        titleImageView!!.imageTintList = null
                        titleImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                }

            })

            if (!MDHolidayCardTemplateManager.isUpdateFromServerSuccess()) {
                MDHolidayCardTemplateManager.getInstance().updateFromServer()
            }
        } else {
            showProgressDialog5(FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG))
            if (!MDHolidayCardTemplateManager.isReady()) {
                templateObserver = object : IHolidayCardTemplateObserver {
                    // Dismisses the progress dialog and loads the title image the same way as the
                    // ready path. The list is shown and tracked only if openSelectedCardPage
                    // opened nothing and the user is still on the main screen.
                    override fun LayoutTemplateSucceeded() {
                        try {
                            progressDialog?.dismiss()
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }

                        FPImageLoader.getInstance().loadBitmapAsync(MDHolidayCardPriceTable.getTitleUrl(), null, null, object: FPImageLoadingListener {
                            override fun onLoadingStarted(imageUri: String?, view: View?) {
                            }

                            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                                titleImageView?.let {
                                    if (Localize.isUK()) {
                                        it.setImageResource(R.drawable.drawer_uk_hc)
                                    }
                                    else {
                                        it.setImageResource(R.drawable.drawer_pa_hc)
                                    }
                                }
                            }

                            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                                if (titleImageView != null && loadedImage != null) {
                                    titleImageView!!.setImageBitmap(loadedImage)
                                    titleImageView!!.imageTintList = null
                                    titleImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
                                }
                            }

                        })

                        if (!openSelectedCardPage(MDHolidayCardCart.getInstance().selectedCardItem) && isMainScreen) {
                            showFragment(holidayCardFragment)
                            MDCardCacheManager.getInstance().trackHolidayCardView(MDHolidayCardTemplateManager.getHolidayId())
                        }
                    }

                    override fun LayoutTemplateFailed(msg: String?) {
                        // A failure that arrives after the templates became ready is ignored.
                        if (!MDHolidayCardTemplateManager.isReady()) {
                            try {
                                // The message is chosen in order: a non-empty msg as given; else,
                                // with no network, the network error text; else the server error
                                // text.
                                val errorMsg = if (!TextUtils.isEmpty(msg)) msg else if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication()))
                                    FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
                                else
                                    FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)

                                if (errorDialog == null) {
                                    val builder = AlertDialog.Builder(this@MDHolidayCardActivity);
                                    builder.setTitle(R.string.strGetPriceErrorTitle);
                                    builder.setMessage(errorMsg);
                                    // "Later" leaves through showError. "Again" waits 300 ms,
                                    // shows the progress dialog again and requests the templates
                                    // again, and the result comes back through this same observer.
                                    builder.setNegativeButton(R.string.strGetPriceErrorLater,
                                            DialogInterface.OnClickListener { dialog, which ->
                                                showError()
                                            })
                                            .setPositiveButton(R.string.strGetPriceErrorAgain, DialogInterface.OnClickListener { _, _ ->
                                                handler.postDelayed({
                                                    showProgressDialog5(FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG))
                                                    if (!MDHolidayCardTemplateManager.isReady()) {
                                                        MDHolidayCardTemplateManager.getInstance().updateFromServer()
                                                    }
                                                }, 300)
                                            });
                                    errorDialog = builder.create()
                                }
                                // Shown only when not already visible. The message is set each
                                // time because the dialog object is reused across failures.
                                if (!errorDialog!!.isShowing) {
                                    if (TextUtils.isEmpty(msg))
                                        errorDialog!!.setMessage(errorMsg)
                                    else
                                        errorDialog!!.setMessage(msg)
                                    errorDialog!!.show();
                                }
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            }
                        }
                    }
                }

                // The observer is added before the update is requested, so a callback from that
                // request reaches it.
                MDHolidayCardTemplateManager.getInstance().addObserver(templateObserver!!)
                MDHolidayCardTemplateManager.getInstance().updateFromServer()
            }
        }

        // The PCA window opens only for a checkout entry without screen 0 and with no upsell
        // pending.
        if (mComeFrom == COME_FROM.CHECKOUT && !hasScreen0 && !isUpsellPending)
            PCAWindow.showWindow(this)

        // hasPCUShown was set true above, so the remaining conditions decide whether the
        // item_click event is sent.
        if (!isUpsellPending && MDCardCacheManager.getInstance().hasPCUShown() && mComeFrom != COME_FROM.LEFT_DRAWER && !hasScreen0) {
            // Inside with, this is the copied map, so trackUpsell gets the shared params plus the
            // two added keys, and the shared source is left unchanged.
            with (HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())) {
                put("upsell_type", "[1]")
                put("event_type", "item_click")
                TrackRepository.trackUpsell(this)
            }
        }

        // The view event is sent on every onCreate that gets past the country check.
        with (HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())) {
            put("upsell_type", "[1]")
            put("event_type", "item_view")
            TrackRepository.trackUpsell(this)
        }

        // The toolbar arrow uses the same back path as the system back action.
        getmToolbar()?.setNavigationOnClickListener { onBackPressedV2() }

        stopOnCreateTrace()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the pending retry or list switch so neither runs after destruction.
        handler.removeCallbacksAndMessages(null)

        // Runs while holidayCardFragment is still set, so its no-thanks text is updated before the
        // reference is cleared.
        setEnvelopeEditMode(false)

        templateObserver?.let { MDHolidayCardTemplateManager.getInstance().removeObserver(it) }
        try {
            errorDialog?.dismiss()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        holidayCardFragment = null
        personalizeFragment = null

    }

    /**
     * Shared exit. An unpaid cart is cleared and reorder reset, and a last-clicked value is chosen
     * by envelope mode. A left-drawer entry finishes, recording no-thanks unless an upsell is
     * pending. A pending upsell turns upsell off and finishes, first reporting checkout or
     * no-thanks if no products remain. Otherwise the deals list opens when products remain, or My
     * Deals is told to go back.
     */
    override fun showError() {
        if (!isPaymentComplete) {
            MDHolidayCardCart.getInstance().clear()

            MDCardCacheManager.getInstance().isReorder = false
        }

        if (isEnvelopeEdit) {
            MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 2)
        }
        else {
            MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 1)
        }

        if (mComeFrom == COME_FROM.LEFT_DRAWER) {
            this.finish()
            if (!isUpsellPending)
                MyDealStatusManager.myDealsNoThanks(this)
        }
        else {
            if (isUpsellPending) {
                MDUpsellManager.getInstance().upsellEnabled = false
                if (MDUpsellManager.getInstance().hasProducts()) {
                    this.finish()
                }
                else {
                    if (isPaymentComplete) {
                        MyDealStatusManager.myDealsCheckOut(this, false)
                    }
                    else {
                        MyDealStatusManager.myDealsNoThanks(this)
                    }

                    this.finish()
                }
            }
            else {
                if (MDUpsellManager.getInstance().hasProducts()) {
                    openMyDealsList()
                } else {
                    try {
                        MyDealStatusManager.myDealsBack(this, MyDealStatusManager.GoBackUpSellType.PCU, null)
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
            }
        }
    }

    /**
     * IME insets are applied for this activity.
     */
    override fun isApplyImeInsetsEnabled() = true

    override fun onPause() {
        super.onPause()
        // A failing dismiss is only logged.
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    public override fun onResume() {
        startOnResumeTrace()
        super.onResume()

        // Applies the reorder flag from the skipped state again on every resume, as onCreate does.
        MDCardCacheManager.getInstance().isReorder = isUpsellSkipped

        stopOnResumeTrace()
    }

    public override fun onStart() {
        startOnStartTrace()

        super.onStart()
        stopOnStartTrace()
    }

    /**
     * Fragments are checked from the deepest page up, and the first one that is added handles
     * back: return address goes to envelope design; envelope design goes to showError, envelope
     * options or personalize; envelopes go to showError or personalize; personalize goes to the
     * list; the list ends the flow.
     */
    override fun onBackPressedV2() {
        editReturningAddressFragment?.let {
            if (it.isAdded) {
                // The template being edited is kept so the design page can be reopened for it.
                templateId = it.templateId
                showMakeEnvelope()
                return
            }
        }

        chooseAddressFragment?.let {
            if (it.isAdded) {
                if (isPaymentComplete && isEditReturnAddress) {
                    showError()
                }
                else if (envelopesFragment != null && MDHolidayCardTemplateManager.getInstance().isEnvelopeOptionAvailable) {
                    showEnvelopeOptions()
                }
                else {
                    // Needs personalizeFragment to exist; only jumpToPersonalize creates it.
                    jumpToPersonalize(personalizeFragment!!.templateId)
                }

                return
            }
        }

        envelopesFragment?.let {
            if (it.isAdded) {
                if (isPaymentComplete && isEditHcEnvelope) {
                    showError()
                }
                else {
                    jumpToPersonalize(personalizeFragment!!.templateId)
                }

                return
            }
        }

        personalizeFragment?.let {

            if (it.isAdded) {
                // Back from personalize hides the action bar and shows the branding image instead
                // of the title text.
                val actionBar = supportActionBar
                if (actionBar != null && actionBar.isShowing()) {
                    actionBar.hide()
                }

                isMainScreen = true

                findViewById<TextView>(TOOLBAR_TITLE)?.let {
                    it.visibility = View.GONE
                }

                titleImageView?.let {
                    it.visibility = View.VISIBLE
                }

                // The list is shown after a 260 ms delay with restoreLastEdited turned off.
                handler.postDelayed({
                    holidayCardFragment!!.restoreLastEdited = false
                    showFragment(holidayCardFragment)
                }, 260L)
                return
            }
        }

        // On the list itself: an unpaid checkout entry hands the choice to the list fragment's
        // no-thanks handler, and every other case leaves through showError.
        if (mComeFrom == COME_FROM.CHECKOUT) {
            if (isPaymentComplete) {
                showError()
            }
            else {
                holidayCardFragment?.let {
                    if (it.isAdded)
                        it.onNoThanksClicked()
                }
            }
        }
        else
            showError()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the overlay's buttons are laid out again on a configuration change.
        overlayDialog?.layoutButtons()
    }

    /**
     * Skips the preview while only the return address or envelope is edited. The holiday-card cart
     * line is added once, and the selected card is always written to its file.
     */
    fun saveCardToCart() {
        if (!isEditReturnAddress && !isEditHcEnvelope) {
            // save a square preview of the card front on a white background
            MDHolidayCardCart.getInstance().getPreviewBitmap()?.let {
                val bitmap = Bitmap.createBitmap(it)
                val paint = Paint()
                paint.color = Color.WHITE
                // The side is the longer edge. A 600x800 preview gives an 800x800 white square
                // with the card drawn at x = (800 - 600) / 2 = 100 and y = 0, so it is centered.
                val largeImg = Bitmap.createBitmap(bitmap.width.coerceAtLeast(bitmap.height), bitmap.width.coerceAtLeast(bitmap.height), bitmap.config!!)
                val canvas = Canvas(largeImg)
                canvas.drawRect(0f, 0f, bitmap.width.coerceAtLeast(bitmap.height).toFloat(), bitmap.width.coerceAtLeast(bitmap.height).toFloat(), paint)
                canvas.drawBitmap(bitmap, (bitmap.width.coerceAtLeast(bitmap.height) - bitmap.width) / 2f, (bitmap.width.coerceAtLeast(bitmap.height) - bitmap.height) / 2f, null)
                MDCart.getInstance().savePreviewBitmap(largeImg)

                // Photo upload is prepared only in the isSAApp build.
                if (AppInfo.isSAApp())
                    MDUpsellManager.prepareCurrentPhotoUpload()
            }
        }

        // Only when no holiday-card item exists yet: the holiday-card upsell items are removed and
        // a freshly built item is added if absent.
        if (!MDProductJsonManager.hasHolidayCardItem()) {
            MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.HOLIDAY_CARD)

            val item = MDUpsellManager.getInstance().createHolidayCardCartItem()
            MDCart.getInstance().addItemIfAbsent(item)
        }

        MDHolidayCardCart.getInstance().cardItem2File(MDHolidayCardCart.getInstance().selectedCardItem)
    }

    /**
     * The card is saved before doCheckOut, so checkout sees the card line and preview.
     */
    fun proceedToCheckout() {
        saveCardToCart()
        doCheckOut()
    }

    /**
     * Saves the card, checks local files and product JSON, then builds the stamp product from its
     * SKU JSON with the current product as parent and starts the stamp activity. If no product can
     * be built, nothing opens after the save.
     */
    fun proceedToSelfInkStamp() {
        saveCardToCart()

        checkLocalFileChanges()

        ensureProductJson()

        val skuJson = MDHolidayCardPriceTable.getHcStampProductInfoJson()
        val curProd2 = MDProductFactory.createProductFromSkus(skuJson, false)
        if (curProd2 != null) {
            curProd2.parent = MDUpsellManager.getInstance().currentProduct
            MDUpsellManager.getInstance().setProductWithFrom(curProd2.upsellType, curProd2, curProd2.defaultValue)
            // The stamp flow takes the holiday source of the card flow.
            MDSelfInkCacheManager.getInstance().holidaySource = MDCardCacheManager.getInstance().holidaySource
            val intent = Intent(this, MDSelfInkStampActivity::class.java)
            // These extras tell the stamp activity it follows the holiday card and is not an edit
            // from the shopping cart or My Deals.
            intent.putExtra("INTENT_PARAM_FROM", COME_FROM.POST_HOLIDAY_CARD)
            intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", false)
            intent.putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", false)
            intent.putExtra("INTENT_PARAM_FROM_SHOPPING_CART_BY_EDIT", false)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        }
    }

    /**
     * With the stamp switch on, an overlay asks first: skip true opens the stamp flow; false shows
     * the processing dialog, resets the stamp default item and checks out. With the switch off,
     * the false branch runs at once.
     */
    fun showStampOverlayOrCheckout() {
        if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
            overlayDialog = MDCtaGifButtonOverlayDialog(this, object: MDCtaGifButtonOverlayDialog.ClickCallBack {
                override fun onChoice(skip: Boolean) {
                    if (skip) {
                        proceedToSelfInkStamp()
                    }
                    else {
                        showProgressDialog5(FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING), "")

                        MDSelfInkStampCart.getInstance().updateDefaultItem()

                        proceedToCheckout()
                    }

                }

                override fun getUrl(): String {
                    return MDHolidayCardPriceTable.getStampOverlayUrl()
                }
            })

            overlayDialog?.setSizes(1120f, 1560f,130f,105f,88f,12f)
            overlayDialog?.show()
        }
        else {
            showProgressDialog5(FPLocalize.getString(R.string.TXT_PAYMENT_PROCESSING), "")

            MDSelfInkStampCart.getInstance().updateDefaultItem()

            proceedToCheckout()
        }
    }


    /**
     * With the return-address switch on, a paid order that already has a return-address item
     * checks out directly; otherwise an overlay is shown. With the switch off, the stamp switch
     * sends the user straight to the stamp activity with no overlay, after dropping any return
     * address; if it is off too, the order checks out.
     */
    fun handleCheckout() {
        if (MDHolidayCardPriceTable.isHCRAEnableSwitch()) {
            if (isPaymentComplete && MDProductJsonManager.hasReturnAddressItem()) {
                proceedToCheckout()
            }
            else {
                overlayDialog = MDCtaGifButtonOverlayDialog(this, object: MDCtaGifButtonOverlayDialog.ClickCallBack {
                    override fun onChoice(skip: Boolean) {
                        if (skip) {
                            // skip true opens the envelope design page instead of checking out.
                            showMakeEnvelope()
                        }
                        else {
                            // Declining drops any return address already entered before going on.
                            if (MDHolidayCardCart.getInstance().returningAddressJSON != null) {
                                MDHolidayCardCart.getInstance().putReturningAddressJSON(null)
                            }

                            MDSelfInkStampCart.getInstance().updateDefaultItem()

                            if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
                                showStampOverlayOrCheckout()
                            }
                            else {
                                proceedToCheckout()
                            }
                        }
                    }

                    override fun getUrl(): String {
                        return MDHolidayCardPriceTable.getRaOverlayUrl()
                    }
                })

                overlayDialog?.show()
            }
        }
        else {
            if (MDHolidayCardPriceTable.isHCStampEnableSwitch()) {
                if (MDHolidayCardCart.getInstance().returningAddressJSON != null) {
                    MDHolidayCardCart.getInstance().putReturningAddressJSON(null)
                }

                MDSelfInkStampCart.getInstance().updateDefaultItem()

                proceedToSelfInkStamp()
            }
            else {
                proceedToCheckout()
            }
        }
    }

    /**
     * The fragment is reused across visits. The toolbar title replaces the branding image while
     * this page shows.
     */
    fun showEnvelopeOptions() {
        isMainScreen = false
        if (envelopesFragment == null)
            envelopesFragment = MDEnvelopesFragment()

        findViewById<TextView>(TOOLBAR_TITLE)?.let {
            it.visibility = View.VISIBLE
            it.text = FPLocalize.getString(R.string.TXT_HC_ENVELOPE_OPITONS)
        }

        titleImageView?.let {
            it.visibility = View.GONE
        }

        showFragment(envelopesFragment)
    }

    /**
     * Same toolbar handling as showEnvelopeOptions, with the make-my-envelope title.
     */
    fun showMakeEnvelope() {
        isMainScreen = false
        if (chooseAddressFragment == null)
            chooseAddressFragment = MDChooseAddressDesignFragment()

        findViewById<TextView>(TOOLBAR_TITLE)?.let {
            it.visibility = View.VISIBLE
            it.text = FPLocalize.getString(R.string.TXT_HC_MAKE_MY_ENVELOPE)
        }

        titleImageView?.let {
            it.visibility = View.GONE
        }

        showFragment(chooseAddressFragment)
    }

    fun showEditReturningAddress(templateId: String?) {
        this.templateId = templateId
        isMainScreen = false
        // A new fragment is built for each call, and its template comes from the return-address
        // template cache. Its envelope page is added before the fragment is shown.
        editReturningAddressFragment = MDEditReturningAddressFragment(templateId)
        editReturningAddressFragment!!.templateId = templateId
        editReturningAddressFragment!!.template = MDHolidayCardTemplateManager.getInstance().getReturningAddressTemplateCache(templateId)
        editReturningAddressFragment!!.addEnvelopePage()
        findViewById<TextView>(TOOLBAR_TITLE)?.let {
            it.visibility = View.VISIBLE
            it.text = FPLocalize.getString(R.string.TXT_PERSONALIZE_MASK)
        }

        titleImageView?.let {
            it.visibility = View.GONE
        }

        showFragment(editReturningAddressFragment)
    }

    /**
     * Opens the selected card's own page after payment, or with the upsell skipped and a card
     * chosen, and gives true; false leaves the card list to the caller. After payment a selected
     * card is required; without one nothing is shown. Editing the return address wins over
     * envelope editing. Envelope editing falls back to personalize when envelope options are
     * unavailable.
     */
    private fun openSelectedCardPage(card: MDHolidayCardCart.CardItem?): Boolean {
        if (isPaymentComplete) {
            card?.let {
                if (isEditReturnAddress)
                    showEditReturningAddress(MDHolidayCardCart.getInstance().lastEditRATemplateId)
                else if (isEditHcEnvelope && MDHolidayCardTemplateManager.getInstance().isEnvelopeOptionAvailable)
                    showEnvelopeOptions()
                else
                    jumpToPersonalize(it.templateId)
            }
            return true
        }
        if (isUpsellSkipped && card != null) {
            jumpToPersonalize(card.templateId)
            return true
        }
        return false
    }

    fun jumpToPersonalize(templateId: String?) {
        Log.i("MDHolidayCardActivity", "jumpToPersonalize templateID: " + templateId)

        // An empty id returns before any page state changes.
        if (TextUtils.isEmpty(templateId)) return
        findViewById<TextView>(TOOLBAR_TITLE)?.let {
            it.visibility = View.GONE
        }
        titleImageView?.let {
            it.visibility = View.VISIBLE
        }

        this.templateId = templateId

        // Every jump sets a new upper-case random cart GUID under the fixed temp_cart_cookie name.
        val cartGuid = UUID.randomUUID().toString().uppercase()
        MDHolidayCardCart.getInstance().setCartGUID(cartGuid, "temp_cart_cookie")

        var currentTemplate = templateId
        var currentDieCutId = ""

        isMainScreen = false
        // The branch matches only when personalizeFragment is null: let gives true for an existing
        // fragment, and the elvis gives false for null, so a fragment is created only when
        // missing.
        when (false) {
            personalizeFragment?.let{true}
                    ?: false -> { personalizeFragment = MDPersonalizeFragment() }
            else -> {}
        }

        // The template and die-cut id are set again on every jump, even on a reused fragment.
        personalizeFragment!!.templateId = currentTemplate
        personalizeFragment!!.selectedDiecutId = currentDieCutId
        showFragment(personalizeFragment)
    }

    /** A card's photo slot was tapped on the personalize page: the photo picker opens for its card. */
    fun showPhotoOperationDialog(cat: String?, key: String?) {
        // Does nothing until personalize has been created.
        val fragment = personalizeFragment ?: return
        fragment.pickPhoto(fragment.cardView, null)
    }

    fun setEnvelopeEditMode(isEnvelop: Boolean) {
        isEnvelopeEdit = isEnvelop

        // The list fragment updates its no-thanks text to match the new mode.
        holidayCardFragment?.updateNoThanksText()
    }

    fun showFragment(fragment: Fragment?) {
        if (fragment == null)
            return

        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()

        // An added fragment is only shown, with no animation. Otherwise it replaces whatever is in
        // the container with fade animations, and onBackPressedV2 uses isAdded to tell which page
        // is present.
        if (fragment.isAdded)
            fragmentTransaction.show(fragment)
        else {
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            fragmentTransaction.replace(R.id.layout_fragment, fragment, null)
        }

        try {
            // Allows state loss so a commit after the state has been saved does not throw; an
            // IllegalStateException is still caught and logged.
            fragmentTransaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            LoggerUtil.logException("exception:", e)
        }

    }

    fun showProgressDialog5(title: String, message: String) {
        try {
            // Title and message are reset on each call and the dialog cannot be cancelled by the
            // user; any exception is only logged.
            progressDialog!!.setTitle(title)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Each result goes to four page fragments whether or not they are added.
        holidayCardFragment?.onActivityResult(requestCode, resultCode, intent)
        personalizeFragment?.onActivityResult(requestCode, resultCode, intent)
        chooseAddressFragment?.onActivityResult(requestCode, resultCode, intent)
        editReturningAddressFragment?.onActivityResult(requestCode, resultCode, intent)
    }

    fun showSaveForLaterDialog() {
        try {
            val builder = AlertDialog.Builder(this)
            // Title and message are filled from strings kept in preferences.
            builder.setTitle(getString(R.string.TXT_TITLE_SAVE_FOR_LATER, PreferencesRepository.getDialogTitleForHCPCU()))
                    .setMessage(getString(R.string.TXT_MSG_SAVE_FOR_LATER, PreferencesRepository.getDialogMessageForHCPCU()))
                    .setNegativeButton(R.string.TXT_BUTTON_EXIT, DialogInterface.OnClickListener { dialog, id ->
                        if (!isPaymentComplete) {
                            // Exit unlinks the current product only while unpaid, then leaves
                            // through showError. Continue only closes the dialog.
                            MDProductJsonManager.unlinkCurrentProduct()
                        }

                        showError()
                    })
                    .setPositiveButton(R.string.TXT_BUTTON_CONTINUE, DialogInterface.OnClickListener { _, _ ->
                    });
            builder.create().show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }

    }

    companion object {
        const val DEFAULT_CODE = 0
    }

}
