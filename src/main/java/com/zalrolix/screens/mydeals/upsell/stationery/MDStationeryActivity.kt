/*
 * Runs the stationery upsell as a single fragment container, and showFragment swaps the stationery
 * list, personalize page, envelope options, address-design chooser and return-address editor in
 * and out of it. onCreate first rebuilds or clears the card cart from the payment and skip state
 * and loads cached templates from file. If the template manager is ready, it picks the first
 * screen at once; otherwise it shows a progress dialog and waits for an observer callback from a
 * server update. Back navigation steps back according to which fragment is added, and showError is
 * the common exit that clears an unpaid cart and routes onward.
 */
package com.zalrolix.screens.mydeals.upsell.stationery

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.docking.PCAWindow
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDChooseAddressDesignFragment
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDEditReturningAddressFragment
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDEnvelopesFragment
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager

import java.util.UUID

class MDStationeryActivity : MDBaseUpsellActivity() {
    /**
     * Created in onCreate; before that it is null, so showProgressDialog6 would throw, and the
     * throw is only logged.
     */
    var progressDialog: ProgressDialog? = null
    var subtitleView: TextView? = null
    var stationeryFragment: MDStationeryFragment? = null
    var personalizeFragment: MDStationeryPersonalizeFragment? = null
    /**
     * Kept so that onDestroy can unregister it from the template manager; it is set only when
     * templates were not ready at creation.
     */
    var templateObserver: MDHolidayCardTemplateManager.IHolidayCardTemplateObserver? = null
    var templateId: String? = null
    /**
     * Stays true only while the stationery list is the intended screen, so a late
     * LayoutTemplateSucceeded does not replace a page the user has already moved to.
     */
    var showStationery = true
    /**
     * Runs the delayed retry after a template failure; onDestroy clears its pending callbacks.
     */
    val handler = Handler()
    /**
     * Defaults to CHECKOUT unless the INTENT_PARAM_FROM extra overrides it; it selects the exit
     * route in showError and onBackPressedV2.
     */
    var comeFrom = COME_FROM.CHECKOUT
    /**
     * When true, it suppresses both the PCA window and the item_click tracking in onCreate.
     */
    var hasScreen0 = false
    /**
     * Built on the first template failure and reused afterwards, so repeated failures update one
     * dialog instead of stacking new ones.
     */
    var errorDialog: AlertDialog? = null
    var chooseAddressFragment: MDChooseAddressDesignFragment? = null
    var editReturningAddressFragment: MDEditReturningAddressFragment? = null
    var envelopesFragment: MDEnvelopesFragment? = null
    @JvmField var envelopeMode = false
    /**
     * Read from the edit_return_address extra; when the payment is complete, back from the chooser
     * exits through showError instead of stepping to an earlier page.
     */
    var editReturnAddress = false
    /**
     * Same as editReturnAddress, but for the envelope options page (extra edit_hc_envelope).
     */
    var editEnvelope = false
    /** Set once a photo picked for the card starts loading. */
    var loading = false
    /**
     * Keeps the stationery fragment's no-thanks text in step with the mode; onDestroy calls this
     * with false so the flag does not outlive the screen.
     */
    fun setEnvelopeMode(envelopeMode: Boolean) {
        this.envelopeMode = envelopeMode
        if (stationeryFragment != null) {
            stationeryFragment!!.updateNoThanksText()
        }
    }

    /**
     * A null fragment is ignored. An added fragment is only shown. Otherwise it replaces the
     * container's contents with fade animations, so only one page sits in layout_fragment at a
     * time.
     */
    fun showFragment(fragment: Fragment?) {
        if (fragment == null) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            ft.show(fragment)
        } else {
            ft.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out
            )
            ft.replace(R.id.layout_fragment, fragment, null)
        }
        try {
            // Allowing state loss lets calls from delayed posts or template callbacks commit after
            // onSaveInstanceState without throwing; any remaining IllegalStateException is logged.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it while templates load; it closes on success or
     * in onPause.
     */
    fun showProgressDialog6(title: String?, message: String?) {
        try {
            progressDialog!!.setTitle(title)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        } catch (ex: Exception) {
            LoggerUtil.logException("exception:", ex)
        }
    }

    /**
     * The Exit button unlinks the current product when unpaid and then leaves through showError.
     * Continue only dismisses the dialog.
     */
    fun showSaveForLaterDialog() {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(
                getString(
                    R.string.TXT_TITLE_SAVE_FOR_LATER,
                    PreferencesRepository.getDialogTitleForHCPCU()
                )
            )
                .setMessage(
                    getString(
                        R.string.TXT_MSG_SAVE_FOR_LATER,
                        PreferencesRepository.getDialogMessageForHCPCU()
                    )
                ).setNegativeButton(
                    R.string.TXT_BUTTON_EXIT
                ) { dialog, which ->
                    if (!isPaymentComplete) {
                        MDProductJsonManager.unlinkCurrentProduct()
                    }
                    showError()
                }.setPositiveButton(R.string.TXT_BUTTON_CONTINUE) { dialog, which -> }
            builder.create().show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Common exit path. It clears the cart and the reorder flag first, when unpaid, so the next
     * screen does not see a half-built order.
     */
    override fun showError() {
        if (!isPaymentComplete) {
            // clear the card cart when leaving without payment
            MDHolidayCardCart.getInstance().clear()
            MDCardCacheManager.getInstance().setReorder(false)
        }
        // For the current holiday id it records 2 in envelope mode and 1 otherwise; onCreate
        // records 4 on entry.
        if (envelopeMode) {
            MDCardCacheManager.getInstance().setLastClicked(
                MDHolidayCardTemplateManager.getHolidayId(),
                2
            )
        } else {
            MDCardCacheManager.getInstance().setLastClicked(
                MDHolidayCardTemplateManager.getHolidayId(),
                1
            )
        }
        // From the left drawer the screen always closes, and it reports "no thanks" only when no
        // upsell is pending.
        if (comeFrom == COME_FROM.LEFT_DRAWER) {
            finish()
            if (!isUpsellPending) {
                MyDealStatusManager.myDealsNoThanks(this)
            }
        } else if (isUpsellPending) {
            // With an upsell pending, upsell is switched off. If products remain it simply
            // finishes; otherwise it first reports checkout (paid) or no thanks (unpaid).
            MDUpsellManager.getInstance().upsellEnabled = false
            if (MDUpsellManager.getInstance().hasProducts()) {
                finish()
            } else {
                if (isPaymentComplete) {
                    MyDealStatusManager.myDealsCheckOut(this, false)
                } else {
                    MyDealStatusManager.myDealsNoThanks(this)
                }
                finish()
            }
        } else if (MDUpsellManager.getInstance().hasProducts()) {
            // No upsell pending but other products remain, so the deals list opens instead of
            // going back.
            openMyDealsList()
        } else {
            try {
                // With nothing left to show, it goes back with the PCU type; failures are only
                // logged.
                MyDealStatusManager.myDealsBack(
                    this,
                    MyDealStatusManager.GoBackUpSellType.PCU,
                    null
                )
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    /**
     * The result goes to every fragment reference that exists, whichever one is shown;
     * envelopesFragment is not among them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        stationeryFragment?.onActivityResult(requestCode, resultCode, data)
        if (personalizeFragment != null) {
            personalizeFragment!!.onActivityResult(requestCode, resultCode, data)
        }
        if (chooseAddressFragment != null) {
            chooseAddressFragment!!.onActivityResult(requestCode, resultCode, data)
        }
        if (editReturningAddressFragment != null) {
            editReturningAddressFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Checks pages from the deepest step outward, and the first one that is added decides. Since
     * showFragment replaces, normally only one matches.
     */
    override fun onBackPressedV2() {
        if (editReturningAddressFragment != null && editReturningAddressFragment!!.isAdded) {
            // Carries the edited template id back so the chooser and later pages keep working on
            // the same template.
            templateId = editReturningAddressFragment!!.templateId
            showStationery = false
            if (chooseAddressFragment == null) {
                chooseAddressFragment = MDChooseAddressDesignFragment()
            }
            val mTitle = findViewById<TextView>(TOOLBAR_TITLE)
            if (mTitle != null) {
                mTitle.visibility = View.VISIBLE
                mTitle.text = FPLocalize.getString(R.string.TXT_HC_MAKE_MY_ENVELOPE)
            }
            showFragment(chooseAddressFragment)
        } else if (chooseAddressFragment != null && chooseAddressFragment!!.isAdded) {
            // from choose address to envelope options or personalize page
            if (isPaymentComplete && editReturnAddress) {
                // editing returning address from customize
                showError()
            } else if (envelopesFragment != null && MDHolidayCardTemplateManager.getInstance()
                    .isEnvelopeOptionAvailable
            ) {
                // Envelope options come back only if that fragment was created earlier in this
                // session and the template manager still offers the option.
                showEnvelopeOptions()
            } else {
                // make my envelop not available
                showPersonalize(personalizeTemplateId())
            }
        } else if (envelopesFragment != null && envelopesFragment!!.isAdded) {
            // from envelope options to personalize page
            if (isPaymentComplete && editEnvelope) {
                // editing envelope from customize
                showError()
            } else {
                // personalizeTemplateId falls back to the selected card's template when no
                // personalize page exists yet.
                showPersonalize(personalizeTemplateId())
            }
        } else if (personalizeFragment != null && personalizeFragment!!.isAdded) {
            showStationery = true
            // Returns to the stationery list after 260 ms through a new Handler, not the field, so
            // onDestroy's removeCallbacksAndMessages does not cancel this post.
            Handler().postDelayed({ showFragment(stationeryFragment) }, 260)
        } else if (comeFrom == COME_FROM.CHECKOUT) {
            // From checkout, a paid order exits. An unpaid one passes back to the stationery
            // fragment's action only if that fragment is shown, and otherwise back does nothing.
            if (isPaymentComplete) {
                showError()
            } else {
                if (stationeryFragment != null && stationeryFragment!!.isAdded) {
                    stationeryFragment!!.onActionClicked()
                }
            }
        } else {
            showError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        try {
            // Both edit flags keep their default of false if reading the intent throws.
            editReturnAddress = intent.getBooleanExtra("edit_return_address", false)
            editEnvelope = intent.getBooleanExtra("edit_hc_envelope", false)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        // check if is reorder
        if (MDProductJsonManager.hasProductType1() || isPaymentComplete || isUpsellSkipped) {
            // Paid or skipped: the cart is emptied and then gets back only the selected card and
            // its photo. Example: three items with card A selected leaves card A plus A's photo.
            if (isPaymentComplete || isUpsellSkipped) {
                MDHolidayCardCart.getInstance().removeAllItems()
                val cardCartItem = MDHolidayCardCart.getInstance().selectedCardItem
                if (cardCartItem != null) {
                    MDHolidayCardCart.getInstance().addCardItem(cardCartItem)
                    MDHolidayCardCart.getInstance().addPhotoItem(cardCartItem.getPhotoItem())
                }
            } else {
                MDHolidayCardCart.getInstance().clear()
            }
        } else {
            // Not a reorder case, so the cart state comes from the card cache instead.
            MDCardCacheManager.getInstance().loadCardCache()
        }
        // The reorder flag mirrors isUpsellSkipped here and again on every onResume.
        MDCardCacheManager.getInstance().setReorder(isUpsellSkipped)

        // load the cached templates from the local file
        MDHolidayCardTemplateManager.updateFromFile(
            MDHolidayCardTemplateManager.getLayoutTemplateCachePath(),
            MDHolidayCardTemplateManager.sHOLIDAYCARDTEMPLATES + ".json"
        )
        // For these six countries the activity finishes right after the cart and template setup,
        // before any layout is set. stopOnCreateTrace runs before the return so the trace stays
        // paired.
        if (AppInfo.getCountry() == COUNTRY.COUNTRY_DE || AppInfo.getCountry() == COUNTRY.COUNTRY_AT || AppInfo.getCountry() == COUNTRY.COUNTRY_FR
            || AppInfo.getCountry() == COUNTRY.COUNTRY_IT || AppInfo.getCountry() == COUNTRY.COUNTRY_ES || AppInfo.getCountry() == COUNTRY.COUNTRY_BE
        ) {
            finish()
            stopOnCreateTrace()
            return
        }
        setContentView(R.layout.md_activity_stationery)
        setmToolbar(R.id.holidaycardbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        subtitleView = findViewById(R.id.home_subtitle)

        // The cast throws ClassCastException if the extra holds anything other than COME_FROM; a
        // missing extra keeps the default.
        val fromObj = intent.getSerializableExtra("INTENT_PARAM_FROM")
        if (fromObj != null) {
            comeFrom = fromObj as COME_FROM
        }
        hasScreen0 = intent.getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false)
        // Only entry from checkout switches the upsell manager into upsell mode.
        if (comeFrom == COME_FROM.CHECKOUT) {
            MDUpsellManager.getInstance().setUpsellMode(
                true
            )
        }
        // mark the PCU as shown
        MDCardCacheManager.getInstance().setPCUShown(
            true
        )
        MDCardCacheManager.getInstance().setLastClicked(
            MDHolidayCardTemplateManager.getHolidayId(),
            4
        )

        progressDialog = ProgressDialog(this)
        // Self-ink card items are cleared on every entry, and the selected card loses its internal
        // item id below.
        MDSelfInkCacheManager.clearCardItems()
        val cardItem = MDHolidayCardCart.getInstance().selectedCardItem
        if (cardItem != null) {
            cardItem.setInternalItemId(null)
        }
        stationeryFragment = MDStationeryFragment()

        // Templates are ready, so the first page is chosen at once. Note that a paid or
        // deal-selected order with no selected card shows no fragment at all.
        if (MDHolidayCardTemplateManager.isReady()) {
            if (isPaymentComplete || isDealSelected) {
                if (cardItem != null) {
                    if (editReturnAddress) {
                        // The same last-edited template id feeds the fragment, templateId and the
                        // cached returning-address template, so all three agree.
                        val lastEditRATemplateId = MDHolidayCardCart.getInstance().lastEditRATemplateId
                        templateId = lastEditRATemplateId
                        // edit returning address
                        showStationery = false
                        editReturningAddressFragment =
                            MDEditReturningAddressFragment(lastEditRATemplateId)
                        editReturningAddressFragment!!.templateId = lastEditRATemplateId
                        editReturningAddressFragment!!.template =
                            MDHolidayCardTemplateManager.getInstance()
                                .getReturningAddressTemplateCache(lastEditRATemplateId)
                        editReturningAddressFragment!!.addEnvelopePage()
                        val mTitle = findViewById<TextView>(TOOLBAR_TITLE)
                        if (mTitle != null) {
                            mTitle.visibility =
                                View.VISIBLE
                            mTitle.text = FPLocalize.getString(R.string.TXT_PERSONALIZE_MASK)
                        }
                        showFragment(editReturningAddressFragment)
                    } else if (editEnvelope && MDHolidayCardTemplateManager.getInstance()
                            .isEnvelopeOptionAvailable
                    ) {
                        //edit envelop option
                        showEnvelopeOptions()
                    } else {
                        // call Personalize
                        showPersonalize(cardItem.getTemplateId())
                    }
                }
            } else if (isUpsellSkipped && cardItem != null) {
                // A skipped upsell with a selected card opens straight to personalize for that
                // card's template.
                showPersonalize(cardItem.getTemplateId())
            } else {
                showFragment(stationeryFragment)
            }
            MDCardCacheManager.getInstance().trackHolidayCardView(
                MDHolidayCardTemplateManager.getHolidayId()
            )
            // refresh from the server if the last update did not succeed
            if (!MDHolidayCardTemplateManager.isUpdateFromServerSuccess()) {
                MDHolidayCardTemplateManager.getInstance().updateFromServer()
            }
        } else {
            // Templates are not ready, so the progress dialog covers the wait and the observer
            // below chooses the first page.
            showProgressDialog6(
                FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER),
                FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG)
            )
            if (!MDHolidayCardTemplateManager.isReady()) {
                templateObserver = object : MDHolidayCardTemplateManager.IHolidayCardTemplateObserver {

                    // A failure is ignored if the manager became ready in the meantime. An empty
                    // message is replaced by the network error when offline, and by the server
                    // error otherwise.
                    override fun LayoutTemplateFailed(errMsg: String?) {
                        if (MDHolidayCardTemplateManager.isReady()) {
                            return
                        }
                        try {
                            var msg = errMsg
                            if (TextUtils.isEmpty(msg)) {
                                msg = if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                                    FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
                                } else {
                                    FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                                }
                            }
                            // The dialog is built once; later failures only swap the message, and
                            // the isShowing check stops a second show.
                            if (errorDialog == null) {
                                val builder = AlertDialog.Builder(
                                    this@MDStationeryActivity
                                )
                                builder.setTitle(R.string.strGetPriceErrorTitle)
                                    .setMessage(msg)
                                    .setNegativeButton(R.string.strGetPriceErrorLater) {
                                        // Later leaves through the common exit path.
                                        dialog, which -> showError()
                                    }
                                    .setPositiveButton(R.string.strGetPriceErrorAgain) {
                                        // Again shows the progress dialog after 300 ms on the
                                        // field handler and asks the server again only if still
                                        // not ready; onDestroy cancels a pending retry.
                                        dialog, which -> handler.postDelayed(
                                            {
                                                showProgressDialog6(
                                                    FPLocalize.getString(
                                                        R.string.DLG_TITLE_CONNTECTING_TO_SERVER
                                                    ), FPLocalize.getString(
                                                        R.string.TXT_GETTING_HISTORY_MSG
                                                    )
                                                )
                                                if (!MDHolidayCardTemplateManager.isReady()) {
                                                    MDHolidayCardTemplateManager.getInstance()
                                                        .updateFromServer()
                                                }
                                            }, 300
                                        )
                                    }
                                errorDialog = builder.create()
                            }
                            if (!errorDialog!!.isShowing) {
                                errorDialog!!.setMessage(msg)
                                errorDialog!!.show()
                            }
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                    }

                    // Success closes the progress dialog. A skipped upsell with a card goes to
                    // personalize; otherwise the stationery list appears only if showStationery is
                    // still true.
                    override fun LayoutTemplateSucceeded() {
                        try {
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                        val cardItem = MDHolidayCardCart.getInstance().selectedCardItem
                        if (isUpsellSkipped && cardItem != null) {
                            showPersonalize(cardItem.getTemplateId())
                        } else {
                            if (showStationery) {
                                showFragment(stationeryFragment)
                                MDCardCacheManager.getInstance().trackHolidayCardView(
                                    MDHolidayCardTemplateManager.getHolidayId()
                                )
                            }
                        }
                    }
                }
                // The observer is registered before the server update starts, and onDestroy
                // removes it.
                MDHolidayCardTemplateManager.getInstance()
                    .addObserver(templateObserver)
                MDHolidayCardTemplateManager.getInstance().updateFromServer()
            }
        }

        // Show PCA Window
        if (comeFrom == COME_FROM.CHECKOUT && !hasScreen0 && !isUpsellPending) {
            // The PCA window appears only for checkout entry without screen 0 and with no pending
            // upsell.
            PCAWindow.showWindow(this)
        }
        if (!isUpsellPending && MDCardCacheManager.getInstance()
                .hasPCUShown() && comeFrom != COME_FROM.LEFT_DRAWER && !hasScreen0
        ) {
            // A copy of the shared tracking params is made so that adding keys leaves the source
            // map unchanged.
            val param = HashMap(
                MDUpsellTrackingSource.getMyDealsSDKTrackingParams()
            )
            param["upsell_type"] = "[1]"
            param["event_type"] = "item_click"
            TrackRepository.trackUpsell(param)
        }
        //open the screen
        val param = HashMap(
            MDUpsellTrackingSource.getMyDealsSDKTrackingParams()
        )
        param["upsell_type"] = "[1]"
        // item_view is tracked on every creation that gets past the country check.
        param["event_type"] = "item_view"
        TrackRepository.trackUpsell(param)
        // The toolbar's navigation button uses the same back logic as the system back.
        getmToolbar()!!.setNavigationOnClickListener { onBackPressedV2() }
        stopOnCreateTrace()
    }

    /**
     * Tears down everything that could call back into this screen: the observer, the error dialog
     * and queued retries. The 260 ms post from onBackPressedV2 is not on this handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        setEnvelopeMode(false)
        if (templateObserver != null) {
            MDHolidayCardTemplateManager.getInstance()
                .removeObserver(templateObserver)
        }
        try {
            errorDialog?.dismiss()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        handler.removeCallbacksAndMessages(null)
        stationeryFragment = null
        personalizeFragment = null
    }

    override fun onPause() {
        super.onPause()
        try {
            if (progressDialog != null) {
                // A dismissed progress dialog is not shown again in onResume.
                progressDialog!!.dismiss()
            }
        } catch (ex: Exception) {
            LoggerUtil.logException("exception:", ex)
        }
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // Reapplied on each resume, so the flag matches isUpsellSkipped whenever this screen
        // returns to the foreground.
        MDCardCacheManager.getInstance().setReorder(isUpsellSkipped)
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    /**
     * The fragment is created once and reused. Clearing showStationery stops a late template
     * callback from switching back to the list.
     */
    fun showEnvelopeOptions() {
        showStationery = false
        if (envelopesFragment == null) {
            envelopesFragment = MDEnvelopesFragment()
        }
        val mTitle = findViewById<TextView>(TOOLBAR_TITLE)
        if (mTitle != null) {
            mTitle.visibility = View.VISIBLE
            mTitle.text = FPLocalize.getString(R.string.TXT_HC_ENVELOPE_OPITONS)
        }
        showFragment(envelopesFragment)
    }

    /** The template of the personalize page, or of the selected card when there is no page yet. */
    private fun personalizeTemplateId() =
        personalizeFragment?.templateId ?: MDHolidayCardCart.getInstance().selectedCardItem?.getTemplateId()

    /**
     * Null or empty ids are ignored. Each call sets a fresh uppercase UUID as the cart GUID under
     * temp_cart_cookie, so stepping back into personalize also starts a new GUID.
     */
    fun showPersonalize(id: String?) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        templateId = id
        // a new cart GUID for this personalization session
        val cookieValue =
            UUID.randomUUID().toString().uppercase()
        MDHolidayCardCart.getInstance().setCartGUID(
            cookieValue,
            "temp_cart_cookie"
        )
        val currentTemplateId = templateId
        // call Personalize
        showStationery = false
        if (personalizeFragment == null) {
            personalizeFragment = MDStationeryPersonalizeFragment()
        }
        personalizeFragment!!.templateId = currentTemplateId
        // The selected die-cut is reset to empty, so a reused fragment does not carry the previous
        // template's choice.
        personalizeFragment!!.m_selectedDiecutID = ""
        showFragment(personalizeFragment)
    }

    companion object {
        const val NO_INDEX = 0
    }
}
