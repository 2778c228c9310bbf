/*
 * Drives the calendar home screen and starts photo selection for a new or current calendar book.
 * onCreateView binds the layout's views into nullable fields. refreshStartState, updateViewSize
 * and updateContinueTip then lay out the start and continue panels from the saved book list, login
 * state and the shared preBookList, so they need onCreateView to have run first. onResume and
 * onConfigurationChanged re-run them along with the banner and cart badge. The companion holds
 * state shared by every instance; its doStartSelectPhoto gets or builds the current CALPhotoBook,
 * then opens the designer directly or through SelectPhotoPicker.
 */
package com.zalrolix.calendar.workflow.pages.home

import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.helper.StartOfWeekManager
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.calendar.mode.CALBookAddPagesHelper
import com.zalrolix.calendar.mode.CALBookHelper
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALCoverSpine
import com.zalrolix.calendar.mode.CALPBCart
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookDBManager
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.template.CALBookTemplateManager
import com.zalrolix.calendar.tools.CALMyLog
import com.zalrolix.calendar.tools.CALOverlayDialog
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPAccount
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Locale
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean

class CALHomeFragment : CALBaseHomeFragment() {

    /**
     * Left empty; the home screen takes no action when pages report ready.
     */
    override fun onPageReady() {

    }

    /**
     * Picks between two states: an empty start state when no book descriptions are saved and the
     * user is either logged out or has an empty preBookList, and a continue state otherwise. Both
     * paths end in updateViewSize. The continue path dereferences continuePreBookLayout with !!,
     * so this must run only after onCreateView has bound the views.
     */
    fun refreshStartState() {
        val list = CALPhotoBookManager.getInstance().queryBookDescriptions()
        // Example: no saved descriptions, logged in, and two entries in preBookList gives false
        // here, so the continue panel is shown. With the same data while logged out, the empty
        // state is chosen.
        if (((list == null || list.size < 1) &&
                (!FPAccount.hasLogin() || preBookList.size <= 0))
        ) {
            continuePreBookLayout?.visibility = View.GONE
            startInfoLayout?.let {
                // In the empty state the whole start block gets a clickable background, and its
                // click listener is attached but does nothing.
                it.setBackground(getResources().getDrawable(R.drawable.cal_linearlayout_click))
                it.setOnClickListener {
                }
            }
            if (getStartedLayout != null) {
                // INVISIBLE rather than GONE keeps the divider's space, so getStarted still
                // centers vertically within the same layout.
                dividerView?.visibility = View.INVISIBLE
                val layoutParams =
                    getStartedLayout!!.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                getStartedLayout!!.setLayoutParams(layoutParams)
            }
        } else {
            getStartedLayout?.setOnClickListener {
            }
            // The continue panel and divider become visible again here, which undoes the
            // empty-state branch when a book appears later.
            continuePreBookLayout!!.setVisibility(View.VISIBLE)
            dividerView?.visibility = View.VISIBLE
            getStartedLayout?.let {
                val layoutParams = it.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                it.setLayoutParams(layoutParams)
                continuePreBookLayout!!.setOnClickListener {

                }
            }
        }
        updateViewSize()
    }

    /**
     * Shows the banner only when the "homeBanner" preference holds a string that parses as JSON. A
     * missing string or a JSONException falls through to hiding the view. The landscape flag is
     * read from the activity at call time rather than from the isLandscape field.
     */
    fun loadHomeBanner() {
        if (bannerView == null)
            return

        val bannerStr = CALPersistData.instance().preferences.getString("homeBanner", null)
        if (bannerStr != null) {
            try {
                // The view is made visible before parsing, so a parse failure briefly leaves it
                // visible until the GONE at the end of the method runs.
                bannerView!!.setVisibility(View.VISIBLE)
                var banner = JSONObject(bannerStr)
                bannerView!!.bindBanner(
                    banner,
                    "emergency_banner",
                    DeviceUtil.isScreenLandscape(getActivity())
                )
                return
            } catch (e: JSONException) {
                LoggerUtil.logException("exception:", e)
            }

        }

        bannerView!!.setVisibility(View.GONE)
    }

    /**
     * With preBook true and the tip text equal to the premade text, the tip moves to
     * padContinueTip and continueTip is hidden. Otherwise continueTip gets the tip text. The pad
     * tip's size is 0.8 of continueTip's size in landscape or on PAD_3x4 devices; in other cases
     * it matches startDescView. For example, a continueTip at 40px gives a 32px pad tip.
     */
    fun updateContinueTip(preBook: Boolean) {
        if (preBook) {
            val preBookStr = Localize.getString(R.string.cal_TXT_MY_BOOKS_TIP)
            if (preBookStr == Localize.getString(R.string.cal_TXT_PREMADE_FROM_JALLATOR_AND_INSTAGRAM)) {
                continueTip!!.setVisibility(View.GONE)
                padContinueTip!!.setVisibility(View.VISIBLE)
                padContinueTip!!.setText(Localize.getString(R.string.cal_TXT_PREMADE_FROM_JALLATOR_AND_INSTAGRAM))
                if (isLandscape || DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
                    // Scales from continueTip's current textSize, which stays fixed because
                    // continueTip is hidden and never resized here.
                    padContinueTip!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, continueTip!!.textSize * 0.8f)
                    return
                } else {
                    if (!isLandscape) {
                        padContinueTip!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, startDescView!!.textSize)
                    }
                    return
                }
            } else {
                continueTip!!.text = preBookStr
                return
            }
        }

        // Reached only when preBook is false, because every preBook branch returns above.
        continueTip!!.text = Localize.getString(R.string.cal_TXT_MY_BOOKS_TIP)
    }

    /**
     * Set when the fragment is constructed, and set again in onCreateView and
     * onConfigurationChanged. updateViewSize and updateContinueTip read this cached value instead
     * of asking DeviceUtil.
     */
    var isLandscape = DeviceUtil.isScreenLandscape(getActivity())

    /**
     * Derives one unit height, finalHeight. getStarted gets one unit, the start block two, and the
     * continue panel one, and newImageView is sized as a square from the unit. The guard needs
     * hostActivity and both panels. hostActivity is null before onCreateView and after onDestroy,
     * so calls in those periods only log.
     */
    fun updateViewSize() {
        val finalHeight: Int
        if (hostActivity == null || startInfoLayout == null || continuePreBookLayout == null) {
            Log.e(TAG, "updateViewSize: view is not initialized yet")
            return
        }
        // Landscape and PAD_3x4 portrait use the same dimension resource; portrait phones of other
        // types use a fixed 65dp.
        if (isLandscape) {
            finalHeight =
                getResources().getDimension(R.dimen.cal_home_start_info_mini_height).toInt()
        } else {
            val type = DeviceUtil.checkDeviceType(AppInfo.getApplication())
            if (type == DeviceUtil.DeviceType.PHONE_1x2) {
                // For PHONE_1x2 the unit is screen height / 7.5. A 1920px-tall screen gives 256,
                // so the start block is 512px.
                finalHeight = (DeviceUtil.getScreenHeight(getActivity()) / 7.5f).toInt()
            } else if (type != DeviceUtil.DeviceType.PAD_3x4) {
                finalHeight = DeviceUtil.dp2px(65f)
            } else {
                finalHeight =
                    getResources().getDimension(R.dimen.cal_home_start_info_mini_height)
                        .toInt()
            }
        }

        Log.i(TAG, "finalHeight = $finalHeight")

        val list = CALPhotoBookManager.getInstance().queryBookDescriptions()

        val linearLayoutParams =
            startInfoLayout!!.getLayoutParams() as RelativeLayout.LayoutParams
        val prefLayoutParams =
            getStartedLayout!!.getLayoutParams() as LinearLayout.LayoutParams

        prefLayoutParams.height = finalHeight
        linearLayoutParams.height = (finalHeight * 2.0f).toInt()

        // Unlike refreshStartState, this test ignores login, so a logged-out user with preBookList
        // entries still gets the continue panel and image sized.
        if (((list == null || list.size < 1) && preBookList.size <= 0)) {
            // In the empty case only the start block is centered. The continue panel and image
            // keep their previous sizes.
            startInfoLayout!!.gravity = Gravity.CENTER
            return
        }

        continuePreBookLayout!!.getLayoutParams().height = finalHeight

        val laParams = newImageView!!.getLayoutParams()
        // Side = max(min(60dp, unit), unit × factor), where the factor is 0.95 in landscape and
        // 0.75 otherwise. At density 3 with a unit of 256: min(180, 256) = 180 and 256 × 0.75 =
        // 192, so the side is 192px. The image is never smaller than the factored unit.
        laParams.width = Math.max(
            Math.min(
                DeviceUtil.dipToPixels(AppInfo.getApplication(), 60f).toFloat(),
                finalHeight.toFloat()
            ), finalHeight * if (isLandscape) 0.95f else .75f
        ).toInt()
        laParams.height = laParams.width
        newImageView!!.setLayoutParams(laParams)
    }

    /**
     * Left empty; page-list changes do not affect the home screen.
     */
    override fun onPagesChanged(list: ArrayList<CALPage>?) {

    }

    /**
     * Re-renders the parts that depend on orientation. updateContinueTip runs after isLandscape is
     * updated because it reads the field. Sizes are not recomputed here; the root-size observer
     * set up in onCreateView posts updateViewSize when the root reports a new size.
     */
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        loadHomeBanner()
        isLandscape = DeviceUtil.isScreenLandscape(getActivity())
        // The refreshed dialog replaces the shared one only when refresh returns non-null, so a
        // null result keeps the old reference.
        val overLayDialog = CALOverlayDialog.refresh(overlayDialog, null, context) as CALOverlayDialog?
        if (overLayDialog != null) {
            overlayDialog = overLayDialog
        }
        updateContinueTip(preBookList.size > 0)
    }

    /**
     * The trace calls wrap super.onCreate, so the measured span covers only the base-class work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    /**
     * Binds every view field from the inflated layout, then runs the initial tip and start-state
     * layout. cartContainer is taken from the activity's own views, not from this layout, so the
     * activity must be attached. The banner receiver is registered against the view lifecycle
     * owner with Lifecycle.State.RESUMED.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        setHasOptionsMenu(true)

        // hostActivity is what updateViewSize checks to know the views are usable; onDestroy sets
        // it back to null.
        hostActivity = getActivity()

        isLandscape = DeviceUtil.isScreenLandscape(getActivity())

        var layout = inflater.inflate(R.layout.cal_welcome_home_btest_fragment, container, false)
        debugLogLayout = layout.findViewById<RelativeLayout>(R.id.debuglogLayout)
        // The debug panel is optional in the layout. Its clear button is wired only when the panel
        // exists, and the panel starts hidden either way.
        if (debugLogLayout != null) {
            debugLogView = layout.findViewById<TextView>(R.id.debuglogView)
            layout.findViewById<Button>(R.id.debuglogClearBtn).setOnClickListener {
                Log.clearScreenLog()
                debugLogView!!.text = Log.getScreenLog()
            }
        }
        debugLogLayout?.setVisibility(View.GONE)

        bannerView = layout.findViewById<LiveText>(R.id.homeBanner)

        startInfoLayout = layout.findViewById<LinearLayout>(R.id.startinfo)
        getStartedLayout = layout.findViewById<LinearLayout>(R.id.getStarted)
        continuePreBookLayout = layout.findViewById(R.id.continueprebook)
        continueTip = layout.findViewById(R.id.continue_tip)
        padContinueTip = layout.findViewById(R.id.pad_continue_tip)
        startDescView = layout.findViewById(R.id.tv_get_start_des)

        dividerView = layout.findViewById<View>(R.id.view1)

        cartContainer = getActivity()!!.findViewById(R.id.cart_container)

        newImageView = layout.findViewById(R.id.image_new)

        val layoutRoot = layout.findViewById<CALDeskRootView>(R.id.layout_root)
        layoutRoot.setSizeChangedObserver(object : CALDeskRootView.RootSizeChangedObserver {
            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                // Posting through a Handler runs the resize after the size-change callback
                // returns, instead of changing layout params inside it.
                Handler().post { this@CALHomeFragment.updateViewSize() }
            }
        })
        // Runs before refreshStartState, so the tip text is set before the panels are shown or
        // hidden.
        updateContinueTip(preBookList.size > 0)

        refreshStartState()

        LocalEventManager.registerReceiver(
            this@CALHomeFragment.getViewLifecycleOwner(),
            Lifecycle.State.RESUMED,
            bannerReceiver
        )
        stopOnCreateViewTrace()
        return layout
    }

    /**
     * The progress dialog lives in the companion, so it is dismissed and dropped here. A later
     * cart click then builds a new one with the current activity.
     */
    override fun onDestroy() {
        CALMyLog.error("HomeFragment: onDestroy")
        super.onDestroy()
        hostActivity = null
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Refreshes tracking, the banner, the cart badge, the start state and the tip every time the
     * fragment resumes. Inside CALDesignBaseActivity hosts the cart is always hidden. In other
     * hosts it follows showCart and CALPBCart's count.
     */
    override fun onResume() {
        startOnResumeTrace()

        super.onResume()

        (activity as? CALActivity)?.trackEnterScreen("home")
        (activity as? CALActivity)?.trackEnterScreen("home_view")

        loadHomeBanner()

        val activity = getActivity()
        if (activity is CALDesignBaseActivity) {
            if (cartContainer != null) {
                cartContainer!!.visibility = View.GONE
            }
        } else {
            if (showCart) {
                if (cartContainer != null) {
                    // The badge views are looked up in the activity on each resume and are only
                    // used inside this cartContainer check.
                    cartNumberView = activity!!.findViewById(R.id.cart_number)
                    cartIcon = activity.findViewById<ImageView>(R.id.cart_home)
                    val cartCount = CALPBCart.getInstance().getCount()
                    if (cartCount > 0) {
                        cartContainer!!.visibility = View.VISIBLE
                        cartNumberView!!.text = String.format(Locale.getDefault(), "%d", cartCount)
                        cartIcon!!.alpha = 1.0f
                        cartNumberView!!.visibility = View.VISIBLE

                        // The badge's original size is stored in the view's tag on the first
                        // resume. Each later resume starts from that base, so the shrinking below
                        // does not build up across resumes.
                        cartNumberView!!.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (cartNumberView!!.getTag(R.id.cart_number) as? Float)
                                ?: cartNumberView!!.textSize.also { cartNumberView!!.setTag(R.id.cart_number, it) }
                        )

                        // Counts above 9 shrink the text to 90%, and counts above 99 shrink it by
                        // a further 80%. A 30px base with a count of 150 becomes 27px and then
                        // 21.6px.
                        if (cartCount > 9) {
                            cartNumberView!!.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                cartNumberView!!.textSize * 9.0f / 10.0f
                            )
                        }

                        if (cartCount > 99) {
                            cartNumberView!!.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                cartNumberView!!.textSize * 8.0f / 10.0f
                            )
                        }

                        // The click does nothing when the cart is empty. While the developer
                        // preference status is NotReady it shows the shared progress dialog and
                        // observes the status for the view's lifecycle, so each click while
                        // NotReady adds another PreferenceStatusObserver.
                        cartContainer!!.setOnClickListener {
                            if (CALPBCart.getInstance() == null ||
                                CALPBCart.getInstance().getCount() <= 0
                            ) {
                                return@setOnClickListener
                            }

                            val status = CALDeveloperPreferences.getPreferenceStatus().value
                            if (CALDeveloperPreferences.PreferenceStatus.NotReady == status) {
                                val fragActivity = getActivity()
                                try {
                                    // The dialog is kept in the companion and reused across clicks
                                    // until onDestroy drops it.
                                    if (progressDialog == null) {
                                        progressDialog = ProgressDialog(fragActivity)
                                        progressDialog!!.setMessage(Localize.getString(R.string.cal_TXT_GETTING_HISTORY_MSG))
                                    }
                                    progressDialog!!.show()
                                } catch (e: Exception) {
                                    LoggerUtil.logException("exception:", e)
                                }

                                CALDeveloperPreferences.getPreferenceStatus().observe(getViewLifecycleOwner(), PreferenceStatusObserver(this))
                                return@setOnClickListener
                            }

                            val platformType = showCart
                        }
                    } else {
                        // An empty cart still shows the cart container, with no number and the
                        // icon at half opacity.
                        cartNumberView!!.visibility = View.GONE
                        cartContainer!!.visibility = View.VISIBLE
                        cartIcon!!.alpha = 0.5f
                    }
                }
            } else {
                if (cartContainer != null) {
                    cartContainer!!.visibility = View.GONE
                }
            }
        }

        debugLogLayout?.setVisibility(View.GONE)

        refreshStartState()

        if (FPAccount.hasLogin()) {
            refreshStartState()
            updateContinueTip(false)
        } else {
            refreshStartState()
            updateContinueTip(false)
        }

        // This call decides the final tip state, because it runs after the two
        // updateContinueTip(false) calls above.
        updateContinueTip(preBookList.size > 0)

        // Hides the soft keyboard for whichever view in the activity currently has focus.
        if (getActivity() != null) {
            DeviceUtil.hideSoftKeyboard(getActivity(), getActivity()!!.currentFocus)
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

    /**
     * Created when the fragment is constructed, so it exists before onCreateView registers it. An
     * event named "showHomeBanner" reloads the banner from preferences.
     */
    val bannerReceiver: LocalEventManager.EventReceiver = object : LocalEventManager.EventReceiver("showHomeBanner") {
        override fun onReceive(bundle: Bundle?) {
            this@CALHomeFragment.loadHomeBanner()
        }
    }

    private val TAG = "CALHomeFragment"

    var debugLogLayout: RelativeLayout? = null
    var debugLogView: TextView? = null

    var bannerView: LiveText? = null

    var getStartedLayout: LinearLayout? = null // get started layout in home screen
    var continuePreBookLayout: FrameLayout? = null
    var startInfoLayout: LinearLayout? = null
    var continueTip: TextView? = null
    var padContinueTip: TextView? = null
    var startDescView: TextView? = null
    var newImageView: ImageView? = null
    var dividerView: View? = null
    /**
     * Belongs to the activity's view tree, not the fragment layout, which is why onCreateView
     * finds it through getActivity().
     */
    var cartContainer: FrameLayout? = null
    var cartIcon: ImageView? = null
    var cartNumberView: TextView? = null
    /**
     * Non-null only between onCreateView and onDestroy; updateViewSize uses it as its readiness
     * check.
     */
    var hostActivity: FragmentActivity? = null

    /**
     * Drops the shared overlay dialog reference; the dialog itself is not dismissed here.
     */
    override fun release() {
        overlayDialog = null
    }

    /**
     * Everything here is static. Every fragment instance and every doStartSelectPhoto call share
     * it for as long as the class is loaded.
     */
    companion object {

        /**
         * Read by onResume to decide whether a non-design host shows the cart.
         */
        @JvmField var showCart = true
        /**
         * Replaced in onConfigurationChanged with whatever CALOverlayDialog.refresh returns, when
         * that is non-null, and cleared by release.
         */
        var overlayDialog: CALOverlayDialog? = null

        @JvmField var progressDialog: ProgressDialog? = null
        /** Cleared when the designer opens a book. */
        @JvmField var isResumeForEditBook = false

        /**
         * Set only on the picker path of doStartSelectPhoto, after SelectPhotoPicker.show, from
         * SelectPhotoPicker.getSelectPhotoPickerListener.
         */
        @JvmField var selectPhotoPickerListener: SelectPhotoPicker.SelectPhotoPickerListener? = null

        /**
         * Only its size is read in this file: a size above zero selects the continue state and the
         * pre-made tip.
         */
        val preBookList = ArrayList<Any?>()

        /**
         * Gets the current book or builds one, registers the select-photo interface, then opens
         * the designer directly when isPlatformH is true or shows the photo picker.
         * CALDeveloperPreferences.getSkus() must return at least one SKU, because the first one is
         * dereferenced with !! to decide autofill.
         */
        @JvmStatic
        fun doStartSelectPhoto(
            activity: FragmentActivity, source: Source?,
            calSkuThemeListItem: ThemeListItem?, calSKU: CALSKU, startDate: CALStartDate,
            priceData: JSONObject?, JsonObject: JSONObject?, pickerMode: Int, isPlatformH:Boolean
        ) {
            // Init before add photos
            GalleryPageStateManager.getStore().clear()

            var photoBookManager = CALPhotoBookManager.getInstance()
            var book: CALPhotoBook? = photoBookManager.currentBook
            if (book == null) {
                // InstantBook is used only as a comparison value: the book is inserted into the
                // database only when the current book type differs from it.
                val bookType = CALPhotoBook.CALBookType.InstantBook
                if (calSkuThemeListItem != null) {
                    photoBookManager = CALPhotoBookManager.getInstance()
                    val currentBookType = CALConstants.getCurrentBookType()
                    // The last two flags are isPlatformH and its negation, so exactly one of them
                    // is true.
                    book  = CALPhotoBook(calSkuThemeListItem, currentBookType, calSKU, startDate, priceData, JsonObject, isPlatformH , !isPlatformH)
                    photoBookManager.setCurrentBook(book)
                    book.saveBook()

                    // The insert runs inside apply, so `this` is the ContentValues. It records
                    // version "1.6", the new book's id, the current time in milliseconds for both
                    // timestamps, and type 0 for the H platform or 3 otherwise.
                    val values = ContentValues().apply {
                        put("version", "1.6")
                        put("uuid", photoBookManager.currentBook!!.bookId)
                        put("create_time", Date().time)
                        put("last_modify_time", Date().time)
                        put(
                            "type", if (isPlatformH) {
                                0
                            } else {
                                3
                            }
                        )

                        if (currentBookType != bookType) {
                            CALPhotoBookDBManager.getInstance(currentBookType)
                                .insertBook(this)
                        }
                    }

                    // Reads the book back from the manager so the code below uses whatever
                    // setCurrentBook stored.
                    book = photoBookManager.currentBook
                } else {
                    photoBookManager = CALPhotoBookManager.getInstance()
                    val currentBookType = CALConstants.getCurrentBookType()

                    // Remove the most recently modified visible book of type 3
                    var cursor: Cursor? = CALPhotoBookDBManager.getInstance(photoBookManager.bookType).queryBooks(
                        "hide = ? AND type = ? ",
                        arrayOf(
                            "0",
                            "3"
                        ),
                        "last_modify_time DESC "
                    )
                    // The cursor is closed in finally even if removeBook throws. Only the first
                    // row, the newest, is removed. Column index 1 is what deleteBook receives.
                    if (cursor != null) {
                        try {
                            // moveToNext on a fresh cursor moves to the first row; with zero
                            // matching rows nothing is deleted.
                            if (cursor.moveToNext()) {
                                cursor.getString(0)
                                photoBookManager.deleteBook(cursor.getString(1))
                            }
                        } finally {
                            cursor.close()
                        }
                    }

                    // Starts from CALPhotoBook(0) and sets the calendar key names and versions,
                    // then gives every other field an explicit default before initBook runs.
                    book = CALPhotoBook(0)
                    book.creatorVersionKey = "calendarClientVersion"
                    book.idKey = "calendarID"
                    book.bookIdKey = "calendar_id"
                    book.sizeKey = "calendarSize"
                    book.startDateKey = "calendarStartDate"
                    book.skuKey = "calendarSku"
                    book.spiDataKey = "calendar_spi_data"
                    book.calNameKey = "calendar_name"
                    book.templateIdKey = "calendar_template_id"
                    book.createdTimeKey = "calendar_created_time"
                    book.sortKey = "kCalendarSortPhotoByWhat"
                    book.socialKey = "is_social_calendar"
                    book.previewDesignKey = "hasPreviewDesign"
                    book.generatedKey = "is_calendar_generated"
                    book.bookVersion = "1.6"
                    book.dimensionVersion = "1.3"

                    book.bookName = null
                    book.revision = 0
                    book.background = null
                    book.pngColorSet = false
                    book.coverColorManuallySet = false
                    book.pages = ArrayList<CALPage>()
                    book.isDesignerCalendar = false
                    book.isPrecuratedCalendar = false
                    book.isManualRenamed = false

                    book.isCopyOrder = false
                    book.hasAddToCart = false
                    book.isTempCoverUploaded = false
                    book.isCartAbandonUploaded = false
                    book.cartAbandonPhotoId = null
                    book.isCartAbandonUploading = AtomicBoolean(false)
                    // This default of 1 is overwritten after the branch with pickerMode.
                    book.printQuantity = 1
                    book.upsellings = ArrayList()
                    book.index = -1
                    book.currentPageIndex = -1
                    book.isPostUpsell = false
                    book.isPostUpsellUpgrade = false

                    book.isBookFullBleed = false
                    book.isSelfService = false
                    book.isReorder = false
                    book.isSocial = false
                    book.isFoilCover = false
                    // Every book built on this path is a RectangleCalendar, whatever the theme or
                    // SKU.
                    book.bookType = CALPhotoBook.CALBookType.RectangleCalendar
                    book.socialLike = true
                    book.socialComments = true

                    book.socialLocation = true
                    book.socialDate = true
                    book.coverSpine = CALCoverSpine()
                    book.isCoverSpineSet = false
                    book.bookSize = 12
                    book.sku = null
                    book.startDate = null
                    book.templateId = null
                    book.holidaySlot = null
                    book.onLineCustomizeData = null
                    book.isOnlineHolidayChanged = false
                    book.backupSku = null
                    book.backupStartDate = null
                    book.backupHolidays = null
                    book.thumbnailUrl = ""
                    book.previewGuid = null
                    book.addPagesHelper = CALBookAddPagesHelper(book)
                    book.cartItemId = null
                    book.isGenerated = false
                    book.isGenerating = false
                    book.extraTag = null
                    // The week-start setting is copied once, when the book is created.
                    book.sundayStart = StartOfWeekManager.isSundayStart()
                    book.hasPreviewDesign = false
                    book.isPreviewChecked = false
                    book.userImportAction = 0
                    book.cartItems = Vector()
                    book.outdatedTemplateIds = ArrayList()
                    book.snapshotWidth = 0
                    book.snapshotHeight = 0

                    // initBook runs before pages are added because the loop below reads bookSize,
                    // which it sets from the SKU.
                    book.initBook(
                        currentBookType, calSKU, startDate, priceData, JsonObject
                    )
                    // Pages are added in this order: front cover, bookSize body pages, rear cover.
                    // With a bookSize of 12 that is 14 addPage calls.
                    book.addPage(CALPage.PageType.CoverFront, 0)

                    for (i in 0 until book.bookSize) {
                        book.addPage(CALPage.PageType.Page, 0)
                    }

                    // The rear cover is always added so page positions stay the same. It is
                    // shows no photo when the book is not social.
                    val calHomeBridge = book.addPage(CALPage.PageType.CoverRear, 0)
                    if (!book.isSocial) {
                        calHomeBridge.isPhotoVisible = false
                        calHomeBridge.reloadTemplate()
                    }

                    // Covers take the background and the cart items load before the dates are set,
                    // and all of this happens before save, so the stored book already has its dates.
                    book.setPngBackground(book.background)
                    book.loadCartItems()
                    book.upsellings.clear()
                    book.setStartDate(startDate)
                    photoBookManager.setCurrentBook(book)
                    book.saveBook()

                    // Same record shape as the theme path, but the type is always 3. Together with
                    // the delete above, each pass through this path replaces the newest visible
                    // type-3 book with the new one.
                    val values = ContentValues().apply {
                        put("version", "1.6")
                        put("uuid", photoBookManager.currentBook!!.bookId)
                        put("create_time", Date().time)
                        put("last_modify_time", Date().time)
                        put("type", 3)
                        if (currentBookType != bookType) {
                            CALPhotoBookDBManager.getInstance(currentBookType)
                                .insertBook(
                                    this
                                )
                        }
                    }

                    book = photoBookManager.currentBook
                }
            } else {
                // An existing book keeps its theme and pages; only the SKU, start date and price
                // data change, and JsonObject is ignored.
                book.setSku(calSKU)
                book.setStartDate(startDate)
                book.spiData = priceData
            }
            // The pickerMode argument is stored as the print quantity on every path.
            book!!.printQuantity = pickerMode

            // The internal updater is cleared only when the picker is not on screen, so an open
            // picker keeps its updater.
            if (!SelectPhotoPicker.isShown()) {
                SelectPhotoPicker.setInternalSelectPhotoUpdater(null)
            }

            // The first developer SKU is the minimum fill and the second, if present, the autofill
            // SKU.
            var autofillSKU: CALSKU? = null
            var minFillSKU: CALSKU? = null
            val skuList = CALDeveloperPreferences.getSkus()
            if (skuList != null) {
                if (skuList.size > 0) {
                    minFillSKU = skuList.get(0)
                    if (skuList.size > 1) {
                        autofillSKU = skuList.get(1)
                    }
                }
            }
            // Autofill is on when the chosen SKU has the same month count as the first SKU. For
            // example, with a first SKU of 12 months and a chosen SKU of 12 months, bAutofill is
            // true.
            val bAutofill = calSKU.calendarMonthCount == minFillSKU!!.calendarMonthCount
            // test and mContext are fixed copies that the picker listener below captures.
            val test = autofillSKU
            val mContext = minFillSKU
            // The same interface object goes into both FPLib maps under the real app name,
            // replacing any earlier entry for that key.
            val eventInterface = CALSelectPhotoInterface(calSKU)
            FPLib.getInstance().selectPhotoPhotoBookInterfaces.put(AppInfo.getRealAppName(), eventInterface)
            FPLib.getInstance().imageInterfaces.put(AppInfo.getRealAppName(), eventInterface)

            // Start SelectPhoto
            val selectPhotoParams = SelectPhotoParams()
            if (AppInfo.getAppName() != APP_NAME.CalendarApp) {
                selectPhotoParams.fromMyDeals = true
            }
            selectPhotoParams.isMDCalendarWorkflow = true
            selectPhotoParams.isCreateNewCalendar = true
            // The H platform skips the picker: pages are filled and saved, the start date is
            // applied after the save, and the designer opens with a slide-in animation.
            // selectPhotoPickerListener is not updated on this path.
            if (isPlatformH) {
                val currentBook = CALPhotoBookManager.getInstance().currentBook
                CALBookHelper.fillBookPages(currentBook!!)
                currentBook.saveBook()
                currentBook.setStartDate(startDate)
                val intent = Intent(activity, CALDesignPhotoBookActivity.getTargetActivityClass())
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", currentBook.updateRealCartData)
                activity.startActivity(intent)
                activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
            } else {
                SelectPhotoPicker.show(activity, false, false, source, null, false, selectPhotoParams, object :
                    SelectPhotoPicker.SelectPhotoPickerListener {
                    // Assigned by bindSelectPhoto; nothing in this listener reads it.
                    private lateinit var selectPhotoInterface: FPLibInterface.CALSelectPhotoInterface
                    // Returns each non-empty preview string once, in the order the book's photo
                    // items first produce it. It returns an empty list when there is no current
                    // book.
                    override fun getPreviewList(): ArrayList<String> {

                        var array = ArrayList<String>()

                        val book = CALPhotoBookManager.getInstance().currentBook
                        if (book != null) {
                            val list: MutableList<CALPhotoItem> =
                                if (CALPhotoBookManager.getInstance().bookCache.containsKey(book.bookId)) {
                                    book.getAllPhotoItems()
                                } else {
                                    book.getAllPhotoItems()
                                }
                            for (i in list.indices) {
                                val pic = list.get(i)
                                val item = pic.preview
                                if (!TextUtils.isEmpty(item) && !array.contains(item)) {
                                    array.add(item!!)
                                }
                            }
                        }
                        return array
                    }

                    // Returns a copy of the preview id list, so the picker gets its own ArrayList.
                    override fun getSelectedPhotoIdList(): ArrayList<UniquePhotoId> = ArrayList(getPreviewPhotoIdList())
                    override fun enterMydealsMultiSelectWorkflow(): Boolean = false

                    // Collects each non-empty UniquePhotoId once, in photo-item order; duplicates
                    // are removed with contains, so each check scans the list so far.
                    override fun getPreviewPhotoIdList(): MutableList<UniquePhotoId> {
                        var picIdArray: MutableList<UniquePhotoId> = ArrayList()

                        val book = CALPhotoBookManager.getInstance().currentBook
                        if (book != null) {
                            val list: MutableList<CALPhotoItem> =
                                if (CALPhotoBookManager.getInstance().bookCache.containsKey(book.bookId)) {
                                    book.getAllPhotoItems()
                                } else {
                                    book.getAllPhotoItems()
                                }
                            for (i in list.indices) {
                                val item = list.get(i).toUniquePhotoId()
                                if (!item.isEmpty() && !picIdArray.contains(item)) {
                                    picIdArray.add(item)
                                }
                            }
                        }
                        return picIdArray
                    }

                    // If autofill is on and the book's page count equals the autofill SKU's month
                    // count, the book falls back to the first SKU when its photo count fits in
                    // that SKU's months. With SKUs of 12 and 18 months, an 18-page book and 10
                    // photos, the book is set to the 12-month SKU; with 14 photos it stays at 18.
                    // The book is then filled or its cover refreshed, saved, and the designer
                    // opens.
                    override fun pickerDismissed(context: Context?) {

                        if (bAutofill && test != null) {
                            val book = CALPhotoBookManager.getInstance().currentBook
                            if (book != null) {
                                if (book.pageCount == test!!.calendarMonthCount) {
                                    if (book.getAllPhotoItems().size <= mContext!!.calendarMonthCount) {
                                        book.setSku(mContext)
                                    }
                                }
                            }
                        }

                        // Get current book
                        val currentBook = CALPhotoBookManager.getInstance().currentBook
                        if (currentBook != null) {
                            if (currentBook.isDesignerCalendar) {
                                CALBookHelper.fillBookPages(currentBook)
                            } else {
                                currentBook.refreshPhotoBookCoverState()
                            }
                            currentBook.saveBook()
                        }

                        val intent =
                            Intent(activity, CALDesignPhotoBookActivity.getTargetActivityClass())
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        // The extra is added only when a current book exists; the designer still
                        // starts without it.
                        if (currentBook != null) {
                            intent.putExtra(
                                "INTENT_PARAM_IS_UPDATE_REAL_CART_DATA",
                                currentBook.updateRealCartData
                            )
                        }
                        activity.startActivity(intent)
                        activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
                    }

                    override fun bindSelectPhoto(selectPhotoInterface: FPLibInterface.CALSelectPhotoInterface) {
                        this.selectPhotoInterface = selectPhotoInterface
                    }


                    override fun getDialogMessages(): HashMap<String, String>? {
                        return null
                    }

                    // Enforces the book's photo limit before the size limit, so a full book shows
                    // the limit dialog even for an oversized file. Designer calendars count
                    // template slots: cover, back, and 12 monthly pages. Other books compare the
                    // photo count with getMaxPhotoCount.
                    override fun photoWillSelect(photo: Photo, customParams: CustomParams): SelectPhotoPicker.PhotoWillSelectReturnType? {
                        val currentBook = CALPhotoBookManager.getInstance().currentBook
                        if (currentBook != null) {
                            if (currentBook.isDesignerCalendar) {
                                var tempSize = 0

                                // Add cover + back
                                val coverAssetName = currentBook.themeItem!!.pageList.first { it.type == "cover" }.id
                                val coverTemplate = CALBookTemplateManager.findTemplate(coverAssetName, currentBook.isDesignerCalendar, currentBook.isPrecuratedCalendar)
                                if (coverTemplate != null) {
                                    val coverAreas = coverTemplate.getPhotoSlots(CALPage.LayoutMode.ModeDefault) ?: emptyList()
                                    tempSize += coverAreas.size
                                }
                                val backAssetName = currentBook.themeItem!!.pageList.first { it.type == "back" }.id
                                val backTemplate = CALBookTemplateManager.findTemplate(backAssetName, currentBook.isDesignerCalendar, currentBook.isPrecuratedCalendar)
                                if (backTemplate != null) {
                                    val backAreas = backTemplate.getPhotoSlots(CALPage.LayoutMode.ModeDefault) ?: emptyList()
                                    tempSize += backAreas.size
                                }

                                // Add pages
                                for (i in 0 until 12) {
                                    val pageAssetNames = currentBook.themeItem!!.pageList
                                        .filter { it.type == "page" }
                                        .sortedBy { it.id }
                                        .map { it.id }

                                    val sequenceIds = currentBook.themeItem!!.commonPageList.map { it.templateId }

                                    // Month i uses the i-th sorted "page" id while there are
                                    // enough of them, and after that cycles through
                                    // commonPageList. With 5 page ids and 3 sequence ids, months 5
                                    // to 11 use sequence indexes 0,1,2,0,1,2,0. An empty
                                    // commonPageList makes the modulo throw once i reaches the
                                    // page count.
                                    val curAssetName = when {
                                        i < pageAssetNames.size -> pageAssetNames[i]
                                        else -> {
                                            val idx = (i - pageAssetNames.size) % sequenceIds.size
                                            sequenceIds[idx]
                                        }
                                    }

                                    val curPageTemplate = CALBookTemplateManager.findTemplate(curAssetName, currentBook.isDesignerCalendar, currentBook.isPrecuratedCalendar)
                                    val curPageAreas = curPageTemplate?.getPhotoSlots(CALPage.LayoutMode.ModeDefault) ?: emptyList()
                                    tempSize += curPageAreas.size
                                }

                                val placedItems = currentBook.getAllPhotoItems()
                                val availableSize = currentBook.getAllPhotoItems().size
                                // The check is for equality with the slot total, so selection is
                                // refused only when the placed photo count exactly equals it.
                                if (availableSize == tempSize) {
                                    val returnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                                    returnType.setDialog(null,
                                        java.lang.String.format(
                                            activity.getString(R.string.cal_MAXIMUN_PHOTO_MSG_DESIGNER_BOOK),
                                            tempSize)
                                    )
                                    return returnType
                                }

                            } else {
                                val pageInfos = currentBook.getAllPhotoItems()

                                if (currentBook.getAllPhotoItems().size >= currentBook.getMaxPhotoCount()) {
                                    val returnType =
                                        SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                                    returnType.setDialog(
                                        null,
                                        java.lang.String.format(
                                            Localize.getString(R.string.cal_CAL_MAXIMUN_PAGE_MSG),
                                            currentBook.getMaxPhotoCount()
                                        )
                                    )
                                    return returnType
                                }
                            }
                        }

                        // The size string is parsed as a Long. A non-numeric value makes toLong
                        // throw, and an empty one skips the check.
                        if (!TextUtils.isEmpty(photo.size) && photo.size.toLong() > 52428800L) {
                            val returnType =
                                SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                            val string = Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO)
                            returnType.setDialog(
                                Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE),
                                string
                            )
                            return returnType
                        }

                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
                    }

                    // Adds the photo to the current book and queues its upload; nothing happens
                    // when there is no current book.
                    override fun photoSelected(
                        page: String?,
                        photo: Photo,
                        album: Album?,
                        faceResult: WDFaceResult?,
                        select: Boolean
                    ) {
                        val currentBook = CALPhotoBookManager.getInstance().currentBook
                        if (currentBook != null) {
                            CALPhotoBookManager.getInstance()
                            // Add photo
                            val bkItem =
                                currentBook.addPhotoToBook(null, currentBook.bookId, photo)
                            ImageUploadManager.addTask(AppInfo.getApplication(), bkItem.toUploadPhoto())
                        }
                    }

                    // photo must be non-null because of the !!. Removes the matching item and
                    // cancels its upload by the item's photo id; unknown photos are ignored.
                    override fun photoUnselected(photo: Photo?) {
                        // Get photo/pageItem
                        CALPhotoBookManager.getInstance()
                        val currentBook = CALPhotoBookManager.getInstance().currentBook
                        if (currentBook != null) {
                            val bkItem = currentBook.findItemByPhotoId(photo!!.id)
                            if (bkItem != null) {
                                // Release
                                currentBook.removeCartItem(bkItem)
                                ImageUploadManager.cancelTask(
                                    AppInfo.getApplication(),
                                    bkItem.toUploadPhoto().photoID
                                )
                            }
                        }
                    }

                    // Always true, so the picker offers no select-all.
                    override fun disableSelectAll(): Boolean {
                        return true
                    }

                    override fun disableNextWhenNoPhotoSelected(): Boolean {
                        return true
                    }

                    // Uses the first SKU's month count as the autofill amount. An empty book gets
                    // that amount when autofill is on, or its page count otherwise. A non-empty
                    // book gets the amount when autofill is on and it holds no more than that many
                    // photos, or getMaxPhotoCount otherwise. With no current book it returns 12.
                    // For example, an amount of 12 and 5 photos gives 12.
                    override fun getMaxAutoSelectPhotoCount(): Int {
                        val amount = mContext!!.calendarMonthCount


                        val currentBook = CALPhotoBookManager.getInstance().currentBook
                        if (currentBook != null) {

                            val nPages = if (currentBook.getAllPhotoItems().isEmpty()) {
                                if (bAutofill && currentBook.getAllPhotoItems().size <= amount) {
                                    amount
                                } else {
                                    currentBook.pageCount
                                }
                            } else {
                                val maxPhotoCount = currentBook.getMaxPhotoCount()
                                val selectPhotoCount = currentBook.getAllPhotoItems().size
                                if (bAutofill && selectPhotoCount <= amount) {
                                    amount
                                } else {
                                    maxPhotoCount
                                }
                            }
                            return nPages
                        }
                        return 12
                    }

                    // Without a book the title uses 12. Designer calendars total the template
                    // slots of normal and cover pages for each page's layout mode. Other books use
                    // the plain title while empty, and the plural title with the selected count
                    // and maximum once photos exist.
                    override fun getSelectPhotoTitle(pickerMode: SelectPhotoPicker.PickerMode, photoCount: Int): String {
                        val amount = mContext!!.calendarMonthCount

                        val currentBook =CALPhotoBookManager.getInstance().currentBook
                        if (currentBook == null) {
                            return java.lang.String.format(
                                Localize.getString(R.string.cal_TXT_CAL_SELECT_PHOTOS_TITLE),
                                12)
                        } else {

                            if (currentBook.isDesignerCalendar) {
                                var overallPhotoLength = 0
                                val buildInfoList = currentBook.pages
                                for (buildInfo in buildInfoList) {
                                    val page = buildInfo
                                    if (page.isNormalPage() || page.isCoverPage()) {
                                        val areas = page.getTemplate()?.getPhotoSlots(page.layoutMode)
                                        if (areas!=null && areas!!.isNotEmpty()) {
                                            overallPhotoLength += areas.size
                                        }
                                    }
                                }
                                return java.lang.String.format(
                                    Localize.getString(R.string.cal_TXT_CAL_SELECT_PHOTOS_TITLE),
                                    overallPhotoLength)
                            }

                            val count = currentBook.getAllPhotoItems().size
                            var maxPhoto = 0
                            if (count == 0) {
                                // The size test is always true here because count is 0, so
                                // autofill alone picks the amount over pageCount.
                                if (bAutofill && currentBook.getAllPhotoItems().size <= amount) {
                                    return java.lang.String.format(Localize.getString(R.string.cal_TXT_CAL_SELECT_PHOTOS_TITLE), amount)
                                } else {
                                    maxPhoto = currentBook.pageCount
                                    return java.lang.String.format(Localize.getString(R.string.cal_TXT_CAL_SELECT_PHOTOS_TITLE), maxPhoto)
                                }
                            } else {
                                maxPhoto = currentBook.getMaxPhotoCount()
                                val selectPhotoCount = currentBook.getAllPhotoItems().size
                                if (bAutofill && selectPhotoCount <= amount) {
                                    maxPhoto = amount
                                }
                            }
                            val cTitle = BaseActivity.getLastPossibleActivity()
                            // The plural uses count both as the quantity and as the first format
                            // argument, for example 3 photos with a maximum of 12. It returns an
                            // empty string when no activity is available to supply resources.
                            return if (cTitle == null) "" else cTitle.resources.getQuantityString(
                                R.plurals.cal_TXT_CAL_SELECTED_PHOTOS_TITLE,
                                count,
                                count,
                                maxPhoto
                            )
                        }
                    }

                    // Closes the book on cancel only when the developer preference isHidePDP is
                    // set; otherwise the current book stays open.
                    override fun pickerCancelled() {
                        if (CALDeveloperPreferences.isHidePDP()) {
                            CALPhotoBookManager.getInstance().onPhotoBookClosed()
                        }
                    }

                    // Always lets the picker dismiss, whatever is selected.
                    override fun pickerWillDismissed(): SelectPhotoPicker.PhotoWillSelectReturnType? {
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT
                    }

                    override fun enterMultiTilesWorkflow(): Boolean {
                        return false
                    }
                    override fun LaunchLoginViewWithinFlowEvent(activity : Activity, source : Source ) {}
                    override fun ProcessingNextOperation(fragment : Fragment) {}

                    override fun showSaveOrderDialog(activity : Activity) {}
                })

                // Kept in the companion so later code can reach the picker's active listener.
                selectPhotoPickerListener = SelectPhotoPicker.getSelectPhotoPickerListener()
            }
        }
    }

}
