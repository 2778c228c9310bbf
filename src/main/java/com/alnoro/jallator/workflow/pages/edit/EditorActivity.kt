/*
 * Shows one cart photo in an editing screen where the user crops, flips, rotates and switches it
 * to grayscale for a chosen print size, then stores the result back into the cart item. onCreate
 * reads the item id and size from the intent and wires the views. Once the root layout has a size,
 * refreshImage loads a bitmap, from the Google Drive cache, a preview plus a background download,
 * or the item's preview path. applyImageToFrames then builds a PhotoEditHelper that sizes the
 * print frame, bleed insets, grid overlay and warning badge. Edits flip saveEnabled, which the
 * save button, back handling and size switching all check before leaving or replacing the current
 * layout.
 */
package com.alnoro.jallator.workflow.pages.edit

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.dialogs.DialogClickHandler
import com.alnoro.jallator.Cart
import com.alnoro.jallator.Cart.CartItem
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.workflow.pages.shoppingcart.IItemNewSize
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.AsyncTaskExucutor
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.BitmapObject
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ImageMeta
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectAnchor
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ProperRectOption
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageDownloader
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.LowResolutionHelper
import com.zalrolix.views.pcuview.PCUUtil
import com.zalrolix.wrenda.tools.sendCustomEvent
import unnamed.DialogClickListener
import java.io.File
import java.io.IOException
import java.util.Collections
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Activity that edits one CartItem for one size key and listens to ImageTouchView so every gesture
 * change marks the screen dirty. Most view fields are looked up once in onCreate and then
 * dereferenced with !!, so the methods below assume onCreate ran to the end.
 */
class EditorActivity : FBYActivity(), ImageTouchView.ImageChangedListener {
    var imageView: ImageTouchView? = null
    var frameView: FrameView? = null
    var backgroundFrameView: BackgroundFrameView? = null
    /**
     * Bitmap currently shown. It is replaced when a full Google Drive download finishes, reused by
     * refreshImage on size switches, and recycled in onDestroy.
     */
    var bitmap: Bitmap? = null
    var rootLayout: View? = null

    /**
     * Item looked up by the "itemID" extra. It stays null if the lookup throws while the cart
     * still has items, and later code then skips its work or relies on !! here.
     */
    var cartItem: CartItem? = null
    /**
     * Index read from the "item" extra, with 0 used when the extra is missing or reading it
     * throws. Here it is only logged.
     */
    var customIndex = 0
    /**
     * Size type name being edited. Edit info is stored per size key, so changing it selects
     * another saved crop. It is returned to the caller in the "size" result extra.
     */
    var sizeKey: String? = null
    /**
     * Short label of the size picked in the other-size dialog. Pressing Set does nothing while it
     * is null, and a non-null value is matched against each size type's shortLabel, ignoring case.
     */
    var pendingSizeKey: String? = null

    var titleView: TextView? = null
    /**
     * Frame border width in pixels: 2 dp times the display density, for example 4 px at density 2.
     * It is used only when the frame is not adjusted by a photo frame.
     */
    var borderWidth = 0f
    var handler: Handler? = null

    /**
     * Target size handed to the image loader, set to the screen dimensions. prepareImageLayout
     * recomputes it after a configuration change.
     */
    var imageSize: FPImageSize? = null
    var overlayGrid: OverlayGridView? = null
    var warningFrame: FrameLayout? = null
    lateinit var filterButton: ImageButton

    /**
     * True while there are edits not yet written to the cart. It is only changed through
     * setSaveEnabled, so the save button state stays in step with it.
     */
    @JvmField var saveEnabled = false
    var saveButton: Button? = null
    /**
     * Guards prepareImageLayout so only one layout refresh is queued at a time. refreshLayout
     * clears it in its finally block.
     */
    var layoutPending = false
    /**
     * Background Google Drive download. Only one runs at a time because a new one cancels the
     * previous one, and onPause cancels it as well.
     */
    var downloadTask: DownloadImageTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The start and stop trace calls bracket the whole setup so that it is measured as one
        // unit.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        val b = intent.extras
        // A missing extras bundle makes b!! throw here, and the catch falls back to index 0.
        try {
            customIndex = b!!.getInt("item")
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            customIndex = 0
        }
        // If the lookup throws and the cart is empty there is nothing to edit, so the screen
        // closes before any layout is set. With a non-empty cart, setup continues with cartItem
        // left null.
        try {
            cartItem = Cart.getInstance().getItemById(b!!.getString("itemID"))
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            Log.e("test", "EditorActivity::getItemByItemID--->failed!")

            if (Cart.getInstance().items.isEmpty()) {
                finish()
                return
            }
        }

        Log.d("test", "EditorActivity::customIndex = $customIndex")
        setContentView(R.layout.new_editor_activity)
        setmToolbar(R.id.editor_actionbar)

        // sizeKey must be set before the action bar title and applyImageToFrames are reached,
        // because both look it up in SizeTypesHelper.
        sizeKey = b!!.getString("size")

        handler = Handler()
        // All action bar and save button wiring happens only when a support action bar exists.
        // Without one, saveButton and titleView stay null and the calls that use them with ?. are
        // skipped.
        supportActionBar?.let {supportActionBar ->
            supportActionBar.hide()
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(false)
            supportActionBar.show()
            supportActionBar.setDisplayShowCustomEnabled(false)
            supportActionBar.setDisplayOptions(0, 8)
            var headIcon = findViewById<View>(R.id.action_bar_live_chat) as ImageView
            headIcon.setVisibility(View.VISIBLE)
            headIcon.setImageResource(R.drawable.live_chat_help)
            headIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    LiveChatManager.showHelpBottomSheet( this@EditorActivity, getChatParams())
                }
            })
            // The button starts disabled because nothing is edited yet. A click saves the edits,
            // clears the dirty flag so no discard prompt can follow, and returns RESULT_OK with
            // the current size key.
            saveButton = findViewById<View>(R.id.editor_save_button) as Button
            setSaveEnabled(false)
            saveButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    saveItemEdits(this@EditorActivity)
                    setSaveEnabled(false)
                    setResult(RESULT_OK, Intent().putExtra("size", sizeKey))
                    finish()
                }
            })

            titleView = findViewById<View>(R.id.editor_bar_title) as TextView
            titleView?.setText(getSizeTitle(sizeKey))
        }

        filterButton = findViewById<View>(R.id.menuGray) as ImageButton

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // For example, a density of 3.0 gives a 6 px border.
        borderWidth = 2 * metrics.density
        imageSize = FPImageSize(DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))

        rootLayout = findViewById(R.id.root_layout)
        frameView = findViewById<View>(R.id.image_frame) as FrameView
        backgroundFrameView = findViewById<View>(R.id.image_background_frame) as BackgroundFrameView
        overlayGrid = findViewById<View>(R.id.overlay) as OverlayGridView
        warningFrame = findViewById<View>(R.id.warning_frame) as FrameLayout
        // Tapping the warning icon only shows an informational dialog about small photos, which
        // its OK button dismisses.
        warningFrame!!.findViewById<View>(R.id.warningButton).setOnClickListener(View.OnClickListener { v ->
            AlertDialog.Builder(this@EditorActivity)
                .setTitle(this@EditorActivity.resources.getString(R.string.DLG_TITLE_WARNING_SMALL_PHOTO))
                .setMessage(this@EditorActivity.resources.getString(R.string.low_resolution_message))
                .setPositiveButton(R.string.TXT_OK,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).show()
        })
        warningFrame!!.findViewById<View>(R.id.iv_magic_wand).setOnClickListener(LowResEnhanceClickListener(this))

        imageView = findViewById(com.facebook.R.id.image)
        imageView?.setImageChangeListener(this)
        // The grid appears at once when a gesture starts and fades out over 500 ms when it ends,
        // so it is visible only while the user drags or pinches.
        imageView?.setGestureListener(object : ImageTouchView.ImageGestureListener {
            override fun onGestureStateChanged(gestureStarted: Boolean) {
                if (gestureStarted) {
                    overlayGrid!!.animate()
                        .alpha(1.0f)
                        .setDuration(0)
                        .start()
                } else {
                    overlayGrid!!.animate()
                        .alpha(0.0f)
                        .setDuration(500)
                        .start()
                }
            }
        })
        imageView?.setScaleType(ImageView.ScaleType.MATRIX)
        imageView?.setBackgroundColor(Color.TRANSPARENT)
        // The view's own touch listener drives the gestures that later call imageChanged.
        imageView?.setOnTouchListener(imageView!!.touchListener)
        // applyImageToFrames reads rootLayout's width and height to size the editor, so the first
        // image load waits for the first global layout. The listener removes itself so it fires
        // once.
        rootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                refreshImage()
            }
        })

        var toolbar = findViewById<View>(R.id.editor_toolbar) as Toolbar
        toolbar.inflateMenu(R.menu.editor_menu)
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val locId = item.itemId
                // If unsaved edits exist, confirmDiscardChanges shows the prompt and runs the size
                // dialog after the user answers. If there are none it returns false and the dialog
                // opens directly. Other menu items go to the shared menu handler.
                if (locId == R.id.menuOtherSize) {
                    if (!confirmDiscardChanges(Runnable {
                            showOtherSizeDialog()
                        })) {
                        showOtherSizeDialog()
                    }
                } else {
                    CommonOperationManager.CommangMenuOperation(
                        this@EditorActivity,
                        this@EditorActivity,
                        0,
                        item
                    )
                }
                // Returning true marks every toolbar item as handled here.
                return true
            }
        })

        // The low-resolution badge is first evaluated 300 ms after creation using the saved edit
        // info, because meta is null here.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                updateLowResWarning(sizeKey, cartItem, null)
            }
        }, 300)
        stopOnCreateTrace()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static listener is cleared when the screen is destroyed; it must be set again
        // through setItemNewSizeListener for a size change to be reported.
        itemNewSizeListener = null

        // The bitmap is recycled only if it is not already recycled, and the field is cleared so
        // nothing draws it after destruction.
        bitmap?.let { b ->
            if (!b.isRecycled) {
                b.recycle()
                bitmap = null
            }
        }
    }

    override fun getChatParams(): LiveChatParams {
        // The help text comes from a string resource and is sent under the "PhotoEdit" label to
        // the live chat bottom sheet opened from the header icon.
        var helpUrl = getString(R.string.TXT_BUNDLE_EDIT_INFO)
        return LiveChatParams("PhotoEdit", helpUrl)
    }

    // ImageChangedListener
    override public fun imageChanged(view: View?) {
        // Any image change marks the screen dirty. When a mask helper exists, the low-res badge is
        // re-evaluated against the live crop instead of the saved one.
        setSaveEnabled(true)
        cartItem?.let { item ->
            imageView?.let {
                if (it.getMaskHelper() != null) {
                    updateLowResWarning(sizeKey, cartItem, it.getMaskHelper().toRelativeMeta())
                }
            }
        }
    }

    override fun onBackPressedV2() {
        // Leaving always reports RESULT_OK with the current size key, whether the user saves,
        // discards or had nothing to save. If the prompt is shown, the same finish runs after the
        // user's choice.
        if (!confirmDiscardChanges(Runnable {
            var intent = Intent()
            setResult(RESULT_OK, intent.putExtra("size", sizeKey))
            finish()
        })) {
            var intent = Intent()
            setResult(RESULT_OK, intent.putExtra("size", sizeKey))
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            // Orientation is forced back to portrait and the layout is recomputed for the new
            // window size. Any exception is only logged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            prepareImageLayout()
        } catch (e: Exception) {
            MyLog.error(e.toString() + "")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) button goes through the same discard prompt as back, and every item
        // reports handled.
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Cancelling the task means AsyncTask will not call onPostExecute for it, so a download
        // that finishes in the background does not replace the image.
        downloadTask?.cancel(true)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    public override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    fun prepareImageLayout() {
        // Does nothing while a refresh is already pending. If the root view already has a size,
        // the work is posted through EditorRunnable. Otherwise a one-shot global layout listener
        // calls refreshLayout, and it clears layoutPending itself if rootLayout has become null.
        rootLayout?.let { v ->
            if (layoutPending) {
                return
            }
            layoutPending = true
            imageSize = FPImageSize(DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))
            if (v.width > 0 && v.height > 0) {
                v.post(EditorRunnable(this, 1))
            } else {
                val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        rootLayout?.let { r ->
                            r.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            refreshLayout()
                        } ?: run {
                            layoutPending = false
                        }
                    }
                }
                v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    fun refreshLayout() {
        // The live crop is captured before reapplying, so a re-layout keeps the user's unsaved
        // position instead of falling back to the saved edit info.
        var meta:ImageMeta? = null
        try {
            imageView?.let { i ->
                i.getMaskHelper()?.let { mh ->
                    meta = mh.toRelativeMeta()
                }
            }

            // If there is no bitmap yet, a full load is started instead, and that load applies the
            // frames once the image arrives.
            bitmap?.let { b ->
                applyImageToFrames(b, meta)
                updateLowResWarning(sizeKey, cartItem, meta)
            } ?: run {
                refreshImage()
            }

            // Each view in the editor stack is asked to lay out again so the new frame and content
            // rects take effect.
            rootLayout?.requestLayout()
            frameView?.requestLayout()
            backgroundFrameView?.requestLayout()
            imageView?.requestLayout()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        } finally {
            // Cleared in finally so that an exception during the refresh does not block all later
            // prepareImageLayout calls.
            layoutPending = false
        }
    }

    fun refreshImage() {
        // Reapplying an existing bitmap passes null meta, so the layout comes from the item's
        // saved edit info for the current sizeKey or a reset. This is what makes a size switch
        // show that size's stored crop.
        invalidateOptionsMenu()

        bitmap?.let { b ->
            applyImageToFrames(b, null)
        } ?: run {
            cartItem?.let { item ->
                if (item.source == Source.GoogleDrive) {
                    // Google Drive photos are cached under a hash of their uri, so a file left by
                    // an earlier DownloadImageTask is loaded directly.
                    var cachePath = getGdriveCachePath(item.uri)
                    if (java.io.File(cachePath).exists()) {
                        loadImageFromPath(FPImageDownloader.Scheme.FILE.wrap(cachePath))
                    } else {
                        val builder = FPDisplayImageOptions.Builder()
                        builder.cacheInMemory = true
                        builder.considerExifParams = true
                        builder.imageScaleType = FPImageScaleType.EXACTLY
                        builder.bitmapConfig = Bitmap.Config.ARGB_8888
                        val options = builder.build()
                        // Without a cached file, the preview is shown first with an exact scale,
                        // then a full download of the item's uri starts. When it finishes,
                        // loadImageFromPath swaps in the larger image.
                        FPImageLoader.getInstance().loadBitmapAsync(cartItem!!.preview, imageSize, options,
                            object : FPSimpleImageLoadingListener() {
                                override fun onLoadingComplete(imageUri: String?, view: View?, bm: Bitmap?) {
                                    bitmap = bm
                                    applyImageToFrames(bm!!, null)

                                    downloadTask?.cancel(true)
                                    downloadTask = DownloadImageTask()
                                    AsyncTaskExucutor.execute(downloadTask, cartItem!!.uri)
                                }
                            }
                        )
                    }
                } else {
                    // Other sources load from the item's preview path.
                    loadImageFromPath(item.preview)
                }
            } ?: run {
                Log.e("EditorActivity", "refresh--->item is null!")
                // With no cart item the method returns early, so the delayed badge update below is
                // skipped.
                return
            }
        }

        // The badge is re-evaluated 300 ms later from saved edit info. This check does not wait
        // for the asynchronous load to finish.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                updateLowResWarning(sizeKey, cartItem, null)
            }
        }, 300)
    }

    fun loadImageFromPath(path: String?) {
        val builder = FPDisplayImageOptions.Builder()
        builder.cacheInMemory = true
        builder.considerExifParams = true
        // Only remote paths are cached on disk; local files are read again from their own
        // location.
        builder.cacheOnDisk = !FileUtil.isLocalPath(path)
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        val options = builder.build()
        FPImageLoader.getInstance().loadBitmapAsync(path, imageSize, options,
            object : FPSimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, image: Bitmap?) {
                    // The current crop is read before the new bitmap is applied. When the full
                    // Google Drive image replaces the preview, the relative meta carries the
                    // user's position over. On a first load there is no helper, so saved edit info
                    // is used.
                    var meta:ImageMeta? = null
                    bitmap = image
                    imageView?.let { i ->
                        i.getMaskHelper()?.let { mh ->
                            meta = mh.toRelativeMeta()
                        }
                    }
                    applyImageToFrames(bitmap!!, meta)
                }
            }
        )
    }

    /**
     * Returns true when a save prompt was shown, in which case the runnable runs after the user
     * picks a button. Returns false when nothing is dirty, and the caller must then run its action
     * itself. Both buttons post the runnable through handler, and Save writes the edits first.
     */
    fun confirmDiscardChanges( runnable: Runnable): Boolean {
        if (saveEnabled) {
            val dialog = AlertDialog.Builder(this).setMessage(R.string.strSaveEdit)
                .setNegativeButton(R.string.strDonotSave,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            handler?.post(runnable)
                        }
                    }
                )
                .setPositiveButton(R.string.TXT_SAVE,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            saveItemEdits(this@EditorActivity)
                            setSaveEnabled(false)
                            handler?.post(runnable)
                        }
                    }
                )
            dialog.create().show()
            return true
        }
        return false
    }

    /**
     * Keeps the flag and the button appearance together: white text when enabled, the disabled
     * color otherwise. A missing button only updates the flag.
     */
    fun setSaveEnabled(enabled: Boolean) {
        try {
            saveEnabled = enabled
            if (enabled) {
                saveButton?.let { b ->
                    b.isEnabled = true
                    b.setTextColor(Color.WHITE)
                }
            } else {
                saveButton?.let { b ->
                    b.isEnabled = false
                    b.setTextColor(ContextCompat.getColor(this@EditorActivity, R.color.radio_button_disable_color))
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    fun showOtherSizeDialog() {
        // Only sizes that fit the photo's squareness are offered, and the current size's short
        // label is removed so the user cannot pick the size already shown.
        val isNearSquare = cartItem!!.isSquare()
        val sizes =
            SizeTypesHelper.sharedController().getFilteredSizeNames(isNearSquare)
        sizes.remove(
            SizeTypesHelper.sharedController()
                .findSizeType(sizeKey!!).shortLabel
        )
        val sizesString = arrayOfNulls<String>(sizes.size)
        sizes.toArray(sizesString)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.strOtherSize)
        // The list starts with no selection (-1). Choices are handled by DialogClickHandler, and
        // Set reads pendingSizeKey afterwards.
        builder.setSingleChoiceItems(sizesString, -1, DialogClickHandler(4, this,sizesString ))
        builder.setPositiveButton(R.string.strSet, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                if (pendingSizeKey == null) return
                //get the correct sizeType name for the equivalent sizekey.
                val sizeTypes: List<*> = SizeTypesHelper.sharedController().sizeTypes
                var de: BaseSizeTypesHelper.SizeTypeDescription? = null
                // Translates the chosen short label into the size type name, which is the key used
                // for prices, edit info and the cart. If no type matches, de stays null.
                for (i in sizeTypes.indices) {
                    val candidate = sizeTypes[i] as BaseSizeTypesHelper.SizeTypeDescription
                    if (candidate.shortLabel.equals(pendingSizeKey, true)) {
                        de = candidate
                        break
                    }
                }
                val sizeTypeName = de!!.name
                // A size the item already has is switched to directly. The dirty flag is cleared
                // because refreshImage shows that size's saved layout.
                if (cartItem!!.hasSize(sizeTypeName)) {
                    titleView!!.text = getSizeTitle(sizeTypeName)
                    sizeKey = sizeTypeName
                    refreshImage()
                    setSaveEnabled(false)
                } else {
                    val editBuilder = AlertDialog.Builder(
                        this@EditorActivity
                    )
                    var title: String? = null
                    var msg: String? = null
                    var priceString: String? = null
                    // Wallet sizes are priced at four times the single price, matching the count
                    // of 4 reported to the new size listener below.
                    val newPrice = when {
                        BaseSizeTypesHelper.isWalletType(sizeTypeName) -> {
                            Price.getSinglePrice(sizeTypeName) * 4
                        }
                        else -> {
                            Price.getSinglePrice(sizeTypeName)
                        }
                    }
                    priceString = Localize.getRegionPrice(newPrice)
                    val currentItem = cartItem
                    if (currentItem != null) {
                        // The price text becomes free in two cases. The first is when the item is
                        // not yet added to the cart and the size is a free print size. The second
                        // is when force4x6Paid is 0 and the new size equals the currently selected
                        // default description.
                        if (!currentItem.addToCart && SelectSizeHelper.isFreePrintSize(sizeTypeName)) {
                            priceString = getString(R.string.TXT_FREE)
                        } else if (cartItem!!.force4x6Paid == 0) {
                            val de2 =
                                SizeTypesHelper.sharedController().findSelectedDescription()
                            val defaultName = de2?.name ?: ""
                            if (sizeTypeName == defaultName) {
                                priceString = getString(R.string.TXT_FREE)
                            }
                        }
                    }

                    title = String.format(
                        getString(R.string.DLG_TITLE_ADD_SIZE),
                        SizeTypesHelper.sharedController()
                            .findSizeType(sizeTypeName).dimensions
                    )
                    msg = String.format(
                        getString(R.string.DLG_TEXT_ADD_SIZE),
                        SizeTypesHelper.sharedController()
                            .findSizeType(sizeTypeName).dimensions,
                        priceString
                    )
                    // For FR easel sizes, the title and message use the alternate dimensions and
                    // the easel text resources instead of the regular ones.
                    if (Localize.isFR() && BaseSizeTypesHelper.isEaselType(sizeTypeName)) {
                        title = String.format(
                            getString(R.string.DLG_TITLE_ADD_SIZE_EASEL),
                            SizeTypesHelper.sharedController()
                                .findSizeType(sizeTypeName).altDimensions
                        )
                        msg = String.format(
                            getString(R.string.DLG_TEXT_ADD_SIZE_EASEL),
                            SizeTypesHelper.sharedController()
                                .findSizeType(sizeTypeName).altDimensions,
                            priceString
                        )
                    }
                    editBuilder
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.TXT_YES, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // Confirming adds the size. The screen switches to it, and then
                                // the static listener, if one is set, receives the quantity (4 for
                                // wallet, else 1), the new key and its finish mode.
                                sizeKey = sizeTypeName
                                titleView!!.setText(getSizeTitle(sizeTypeName))
                                refreshImage()
                                setSaveEnabled(false)
                                if (itemNewSizeListener != null) {
                                    //get finish mode by size type
                                    val finishMode =
                                        SizeTypesHelper.sharedController()
                                            .getFinishBySize(sizeTypeName)
                                    itemNewSizeListener!!.onNewSizeSelected(
                                        if (BaseSizeTypesHelper.isWalletType(sizeTypeName)) 4 else 1,
                                        sizeKey,
                                        finishMode
                                    )
                                }

                                // AmplitudeTrack
                                AmplitudeValueHelper.designOtherSizeSelect(sizeTypeName)
                            }

                        }).setNegativeButton(R.string.TXT_NO, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                            }

                        })
                    editBuilder.show()
                }
            }
        })
        // Cancel is handled by DialogClickListener(8). The other-size click event is tracked every
        // time the dialog opens.
        builder.setNegativeButton(R.string.TXT_CANCEL, DialogClickListener(8))
        var dialog = builder.create()
        dialog.show()

        // AmplitudeTrack
        AmplitudeValueHelper.designOtherSizeClick()
    }

    /**
     * Applies a bitmap to the editor for the current sizeKey. It works out the print dimensions,
     * orients them to the photo, sets up PhotoEditHelper, and lays out the frame views, bleed
     * insets, grid and warning badge over the resulting frame. initMeta takes priority over saved
     * edit info, and when both are null the image meta is reset. rootLayout must already be laid
     * out.
     */
    fun applyImageToFrames(bitmap: Bitmap, initMeta: ImageMeta?) {
        imageView?.setImageBitmap(bitmap)
        ClarityUtil.maskViewClarity(imageView)
        val sizeType = SizeTypesHelper.sharedController().findSizeType(sizeKey!!)
        var printWidth: Float = sizeType.width.toFloat()
        var printHeight: Float = sizeType.height.toFloat()

        // A SKU is looked up only for sizes that are neither easel nor retro. When its bleed and
        // safe areas differ, the bleed dimensions replace the size type's dimensions as the frame
        // size.
        var sku: MDSKUInfo? = null
        if (!BaseSizeTypesHelper.isEaselType(sizeType.name) && !BaseSizeTypesHelper.isRetroType(sizeType.name)) {
            MDProductFactory
            sku = SkuHelper.getSkuSync("print_" + sizeType.name)
        }
        if (sku != null) {
            if (sku.bleedingWidth == sku.safeAreaWidth && sku.bleedingHeight == sku.safeAreaHeight) {
            } else {
                printWidth = sku.bleedingWidth.toFloat()
                printHeight = sku.bleedingHeight.toFloat()
            }
        }

        // Match the print orientation to the photo orientation
        val shouldSwap = (!BaseSizeTypesHelper.isSquareSize(sizeKey!!) || !PhotoEditHelperBase.isAlmostSquareF(printWidth, printHeight)) &&
                (!BaseSizeTypesHelper.isWalletType(sizeType.name) && PhotoEditHelperBase.isAlmostSquareBitmap(bitmap) && printWidth < printHeight
                        || bitmap.width > bitmap.height && printWidth < printHeight
                        || bitmap.width < bitmap.height && printWidth > printHeight)
        if (shouldSwap) {
            printWidth = printHeight.also { printHeight = printWidth }
        }

        val helper = PhotoEditHelper()
        helper.viewSize = SizeF(
            rootLayout!!.width.toFloat(), rootLayout!!.height.toFloat()
        )
        // The helper receives the root view's size with 32 px padding on each side, the oriented
        // frame size, the size type name and the bitmap dimensions before any meta is applied.
        helper.padding = android.graphics.RectF(32f, 32f, 32f, 32f)
        helper.frameSize = SizeF(printWidth, printHeight)
        helper.sizeDescription = sizeType.name
        helper.setBitmapObject( BitmapObject(bitmap.width, bitmap.height, 4))
        helper.loadFromCartItem(cartItem!!)

        val meta = initMeta ?: cartItem!!.getEditInfo(sizeKey!!)
        if (meta == null) {
            helper.resetImageMeta()
        } else {
            helper.setImageMeta(meta)
        }

        val cRect = helper.frameSize
        // The content rect is calculated from the helper's container rect and a rect of the
        // frame's size. Both frame views share it so the mask and background line up.
        val contentRect = PhotoEditHelperBase.calcProperRect(
            helper.containerRect, RectF(0F, 0F, cRect.width, cRect.height),
            ProperRectOption.Fit, ProperRectAnchor.VCenter
        )
        frameView!!.setContentRect(contentRect)
        backgroundFrameView!!.setContentRect(contentRect)

        // Bleed and easel flags are reset first, so a size switch does not inherit insets from the
        // previous size. The branches below only switch them back on when needed.
        frameView!!.setNeedEaselBleeding(false)
        backgroundFrameView!!.setNeedEaselBleeding(false)
        backgroundFrameView!!.setEaselSize(false)

        // When the helper reports a frame adjustment, a white border of the meta's frameThickness
        // is drawn. Otherwise the thin borderWidth border is drawn on a black background.
        if (helper.isAdjustedByFrame()) {
            helper.setFrameVisible(true)
            frameView!!.setHasPhotoFrameFlag(true)
            frameView!!.setBorderWidth(if (helper.isAdjustedByFrame() && helper.isAdjustedByFrame()) helper.imageMeta.frameThickness else 0f)
            frameView!!.setBorderColor(Color.WHITE)
            backgroundFrameView!!.setHasPhotoFrameFlag(true)
            backgroundFrameView!!.setBorderWidth(if (helper.isAdjustedByFrame() && helper.isAdjustedByFrame()) helper.imageMeta.frameThickness else 0f)
            backgroundFrameView!!.setCommonBackgroundColor(Color.WHITE)
        } else {
            helper.setFrameVisible(false)
            frameView!!.setHasPhotoFrameFlag(false)
            frameView!!.setBorderWidth(borderWidth)
            frameView!!.setBorderColor(Color.argb(255, 255, 255, 255))
            backgroundFrameView!!.setHasPhotoFrameFlag(false)
            backgroundFrameView!!.setBorderWidth(borderWidth)
            backgroundFrameView!!.setCommonBackgroundColor(Color.argb(255, 0, 0, 0))
        }

        frameView!!.setMaskColor(Color.argb(128, 0, 0, 0))
        backgroundFrameView!!.setSpaceColor(Color.parseColor(Price.spaceColor))

        // Easel insets are a fixed physical margin converted to pixels. For a 600 px content
        // width, 0.25 and a print width of 5, the inset is 600*0.25/2/5 = 15 px on each side.
        // Regions other than US, UK and IE get no inset.
        if (BaseSizeTypesHelper.isEaselType(sizeType.name)) {
            backgroundFrameView!!.setEaselSize(true)
            if (Localize.isUS()) {
                val inch = 0.25f
                val ratio = helper.contentRect.width() * inch / 2 / printWidth
                frameView!!.setNeedEaselBleeding(true)
                frameView!!.horizontalInset = ratio
                frameView!!.verticalInset = ratio
                backgroundFrameView!!.setNeedEaselBleeding(true)
            } else if (Localize.isUK() || Localize.isIE()) {
                val inch = 0.236f
                val ratio = helper.contentRect.width() * inch / 2 / printWidth
                frameView!!.setNeedEaselBleeding(true)
                frameView!!.horizontalInset = ratio
                frameView!!.verticalInset = ratio
                backgroundFrameView!!.setNeedEaselBleeding(true)
            }
        } else {
            sku?.let { s ->
                val isLandscape = printWidth > s.bleedingWidth

                val xBleedingWidth = s.bleedingWidth
                val xSafeWidth = s.safeAreaWidth
                // Each ratio is half of the bleed minus the safe area, as a fraction of the bleed.
                // For example, a bleed of 1800 and a safe area of 1700 gives 50/1800, about 0.028.
                // Equal values give 0.
                val xRatio = if (xBleedingWidth == xSafeWidth) 0f else (((xBleedingWidth - xSafeWidth) / 2) / xBleedingWidth.toDouble()).toFloat()

                val yBleedingHeight = s.bleedingHeight
                val ySafeHeight = s.safeAreaHeight
                val yRatio = if (yBleedingHeight == ySafeHeight) 0f else (((yBleedingHeight - ySafeHeight) / 2) / yBleedingHeight.toDouble()).toFloat()

                val insetWidth = if (isLandscape) {
                    yRatio
                } else {
                    xRatio
                }.let { r ->
                    r * helper.contentRect.width()
                }

                val insetHeight = if (isLandscape) {
                    xRatio
                } else {
                    yRatio
                }.let { r ->
                    r * helper.contentRect.height()
                }

                // The bleed frame is enabled only when at least one inset is positive. Otherwise
                // the reset values from above remain.
                if (insetWidth > 0f || insetHeight > 0f) {
                    frameView!!.setNeedEaselBleeding(true)
                    frameView!!.horizontalInset = insetWidth
                    frameView!!.verticalInset = insetHeight
                    backgroundFrameView!!.setNeedEaselBleeding(true)
                    backgroundFrameView!!.horizontalInset = insetWidth
                    backgroundFrameView!!.verticalInset = insetHeight
                }
            }
        }

        // Rects must be updated before frameRect is read below, because the overlay and warning
        // badge are positioned from it.
        frameView!!.updateRects()
        frameView!!.invalidate()
        backgroundFrameView!!.updateRects()
        backgroundFrameView!!.invalidate()
        backgroundFrameView!!.visibility = View.VISIBLE

        val frameRect = frameView!!.frameRect
        // The grid and the warning frame take the frame's size and top-left offset, so they cover
        // exactly the print area. The grid is brought to the front above the image.
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            frameRect.width().toInt(), frameRect.height().toInt()
        )
        params.leftMargin = frameRect.left.toInt()
        params.topMargin = frameRect.top.toInt()
        params.gravity = Gravity.TOP or Gravity.LEFT

        overlayGrid!!.layoutParams = params
        overlayGrid!!.bringToFront()
        overlayGrid!!.invalidate()

        warningFrame!!.layoutParams = params

        // The image view is given the configured helper, which becomes the mask helper that later
        // gestures, saving and badge checks read.
        imageView?.setInitialMaskHelper(helper)
        val currentMeta = helper.currentMeta
        // A filterType of 1 is the gray state set by the gray button, so the icon offers color.
        // Any other state offers black and white.
        if (currentMeta != null && currentMeta.filterType == 1) {
            filterButton!!.setImageResource(R.drawable.ic_action_filter_color)
        } else {
            filterButton!!.setImageResource(R.drawable.ic_action_filter_bw)
        }
    }

    /**
     * Builds the title as the crop prefix plus the size's dimensions. If the lookup throws, for
     * example for an unknown or null key, an empty title is returned.
     */
    fun getSizeTitle(sizeType: String?): String {
        try {
            return getString(R.string.crop_title_prefix) + " " +
                    SizeTypesHelper.sharedController().findSizeType(sizeType).dimensions
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            return ""
        }
    }

    @SuppressLint("NonConstantResourceId")
    fun editorOnClick(view: View) {
        // Each button does nothing until a bitmap is loaded, and each action marks the screen
        // dirty and sends a custom event for that action.
        when (view.id) {
            R.id.menuFlip -> {
                imageView?.let { i ->
                    if (i != null && bitmap != null) {
                        i.editHelper?.let { m ->
                            val meta = m.toRelativeMeta()
                            i.editHelper?.flip()
                            i.editHelper?.clampImageToBounds()
                            if (i.flipAnimator == null) {
                                i.flipAnimator = i.FlipAnimator()
                                i.flipAnimator?.setAnimationListener(ResetMatrixListener(i))
                                i.flipAnimator?.setInterpolator( AccelerateDecelerateInterpolator())
                                i.flipAnimator?.setDuration(500)
                            }

                            val fb = i.flipAnimator!!
                            i.editHelper?.let { r ->
                                fb.flipMatrix = r.buildMatrix(r.currentMeta)
                            }
                            fb.flipped = false
                            // A stored rotation within 0.5 radians of a quarter or three-quarter
                            // turn animates around X. Any other rotation animates around Y.
                            if (abs(meta.rotation - PI / 2) < 0.5 || abs(meta.rotation - 3 * PI / 2) < 0.5) {
                                fb.rotateXEnabled = true
                                fb.rotateYEnabled = false
                            } else {
                                fb.rotateXEnabled = false
                                fb.rotateYEnabled = true
                            }
                            i.startAnimation(i.flipAnimator)
                        }
                        ADAManager.getInstance()
                        sendCustomEvent(imageView, ADAManager.getLabel(R.id.menuFlip))
                        setSaveEnabled(true)
                    }
                }
            }

            R.id.menuRotate -> {
                imageView?.let { i ->
                    if (i != null && bitmap != null) {
                        i.editHelper?.let { m ->
                            m.rotateRccw()
                            m.clampImageToBounds()
                            val r = m.buildMatrix(m.currentMeta)
                            i.animateToMatrix( r,false)
                        }
                        ADAManager.getInstance()
                        sendCustomEvent(imageView, ADAManager.getLabel(R.id.menuRotate))
                        setSaveEnabled(true)
                    }
                }
            }

            R.id.menuGray -> {
                imageView?.let { i ->
                    if (i != null && bitmap != null) {
                        i.editHelper?.let { m ->
                            val oldStorageMatrix = m.currentMeta
                            i.setImageDrawable(i.sourceDrawable)
                            i.setImageMatrix(m.buildMatrix(oldStorageMatrix))
                            var d = i.drawable as BitmapDrawable
                            // The new filter type is kept even if the conversion fails
                            var filterType = 0
                            try {
                                // Toggles between states. From 0 the gray conversion runs and the
                                // state becomes 1. From any other state the color conversion runs
                                // and the state becomes 0.
                                if (i.filterType == 0) {
                                    filterType = 1
                                    d = PhotoEditHelperBase.grayBitmap(i.resources, d)!!
                                } else {
                                    d = PhotoEditHelperBase.colorBitmap(i.resources, d)!!
                                }
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception", e)
                            }
                            i.filterType = filterType
                            m.currentMeta.filterType = filterType
                            i.setImageDrawable(d)
                        }
                        val maskHelper = imageView?.getMaskHelper()
                        val st = maskHelper?.currentMeta

                        // The icon and the event label follow the stored filter state: the color
                        // icon when gray is applied, and the black-and-white icon otherwise.
                        if (maskHelper != null && st != null && st.filterType == 1) {
                            filterButton.setImageResource(R.drawable.ic_action_filter_color)
                            ADAManager.getInstance()
                            sendCustomEvent( imageView, ADAManager.getLabel(500005))
                        } else {
                            filterButton.setImageResource(R.drawable.ic_action_filter_bw)
                            ADAManager.getInstance()
                            sendCustomEvent( imageView, ADAManager.getLabel(500004))
                        }

                        setSaveEnabled(true)
                    }
                }
            }
        }
    }

    fun getGdriveCachePath(uri: String?): String {
        // The path is the cache directory's "gdrive" folder plus a hash of the uri and ".jpg", so
        // the same uri always maps to the same file. refreshImage uses this to find an earlier
        // download.
        var curDir = FileUtil.getCacheDir(applicationContext).absolutePath + "/gdrive"
        return StringBuilder()
            .append(curDir)
            .append(File.separator)
            .append(FBYMD5Utils.getStringHash(uri))
            .append(".jpg")
            .toString()
    }

    // Downloads the Google Drive photo into the cache and returns its local path.
    inner class DownloadImageTask : AsyncTask<Any?, Any?, Any?>() {

        /**
         * Expects the remote uri as the first parameter and returns a local file path, or null if
         * the parameter is not a String or both attempts fail. An existing cached file is returned
         * without downloading.
         */
        override fun doInBackground(vararg params: Any?): Any? {
            if (params[0] != null && params[0] is String) {
                val uri = params[0]
                var curDir = FileUtil.getCacheDir(applicationContext).absolutePath + "/gdrive"
                var finalPath = getGdriveCachePath(uri as String)
                if (java.io.File(finalPath).exists()) {
                    return finalPath
                }
                val dir = File(curDir)
                dir.mkdirs()
                // Up to two attempts are made. Each downloads into a new temp file in the same
                // folder, so the rename to the final path stays within one directory. A failed
                // pull or IOException deletes the temp file and tries again.
                for (i in 0..1) {
                    var tempFile: File? = null
                    try {
                        tempFile = File.createTempFile("source", ".jpg", dir)
                        if (HttpHelper.pull(uri, tempFile.absolutePath)) {
                            // If the rename fails, the temp file's path is returned so the image
                            // can still be shown. That file is not found by the cache lookup
                            // later.
                            if (tempFile.renameTo(File(finalPath))) {
                                return finalPath
                            } else {
                                return tempFile.absolutePath
                            }
                        }
                        tempFile.delete()
                    } catch (e: IOException) {
                        LoggerUtil.logException("exception", e)
                        tempFile?.delete()
                    }
                }
            }
            return null
        }

        /**
         * A null result leaves the preview in place. A path is wrapped as a file uri and loaded,
         * which keeps the current crop.
         */
        override fun onPostExecute(s: Any?) {
            (s as? String)?.let { fullPath ->
                var imageUri = FPImageDownloader.Scheme.FILE.wrap(fullPath)
                loadImageFromPath(imageUri)
            }
            super.onPostExecute(s)
        }
    }

    companion object {
        /**
         * Shared by all instances and cleared in onDestroy. Callers must set it again for each
         * editor session that should report added sizes.
         */
        @JvmField
        var itemNewSizeListener: IItemNewSize? = null

        @JvmStatic
        fun setItemNewSizeListener(listener: IItemNewSize?) {
            itemNewSizeListener = listener
        }

        @JvmStatic
        fun saveItemEdits(activity: EditorActivity) {
            activity.cartItem?.let { i ->
                activity.imageView?.let { im ->
                    im.getMaskHelper()?.let { mh ->
                        mh.clampImageToBounds()
                        i.editInfos.put(activity.sizeKey!!, mh.toRelativeMeta())
                        Cart.getInstance().saveCartItem(i)
                    }
                }
            }
        }

        @JvmStatic
        fun isLowResWarningNeeded(
            sizeKey: String?,
            item: CartItem?,
            meta: ImageMeta?,
            magnification: Int
        ): Boolean {
            try {
                if (LowResolutionHelper.isClientLowResolutionEnable()) {
                    when(item!!.selectedPhoto!!.source) {
                        Source.Dropbox, Source.DropboxListAll -> {
                            return false
                        }
                        Source.Instagram -> {
                            return false
                        }
                        else -> {
                        }
                    }

                    // The meta passed in takes priority over the stored edit info. A rotation that
                    // is not near 0 sets hasManualCrop, and the meta's scale enlarges the required
                    // pixels.
                    var hasManualCrop = false
                    var scaleFactor = 1F
                    if (sizeKey!!.isEmpty()) {
                        return false
                    } else {
                        val meta = meta ?: item.getEditInfo(sizeKey)
                        if (meta != null) {
                            hasManualCrop = !(abs(meta.rotation - 0f) < 0.01f)
                            scaleFactor = meta.scale
                        }
                    }
                    val cellWidth = item.imageWidth
                    val cellHeight = item.imageHeight
                    val min = min(cellWidth, cellHeight)
                    val max = max(cellWidth, cellHeight)
                    val minFactor = min * magnification
                    val maxFactor = max * magnification
                    if (cellWidth == 0 || cellHeight == 0 || cellWidth < 1 || cellHeight < 1 || item.getSizeCount(sizeKey) <= 0) {
                        return false
                    }
                    val sizeTypeDescription = SizeTypesHelper.sharedController().findSizeType(sizeKey)
                    var checkSizeKey: String = sizeKey
                    // The required pixels are parsed from a "WxH" key. Retro keys are replaced by
                    // the description's width and height first, and anything up to the first
                    // underscore is dropped. For example, "print_4x6" at 300 dpi and scale 1 needs
                    // 1200 by 1800.
                    if (BaseSizeTypesHelper.isRetroType(checkSizeKey)) {
                        checkSizeKey =  sizeTypeDescription.width.toString() + "x" + sizeTypeDescription.height.toString()
                    }
                    if(checkSizeKey.contains("_")) {
                        checkSizeKey = checkSizeKey.substring(checkSizeKey.indexOf("_") + 1)
                    }
                    var inchesPerPixel = sizeTypeDescription.dpi
                    val imageWidth = (Integer.valueOf(
                        checkSizeKey.substring(
                            0,
                            checkSizeKey.indexOf("x")
                        )
                    ) * inchesPerPixel * scaleFactor).toInt()
                    val imageHeight = (Integer.valueOf(
                        checkSizeKey.substring(
                            checkSizeKey.indexOf("x") + 1,
                        )
                    ) * inchesPerPixel * scaleFactor).toInt()

                    // A square photo at scale about 1 compares only its short side with the width.
                    // When hasManualCrop is set, the short side is compared with the height.
                    // Otherwise either side falling short warns. For example, a 1000x1500 photo
                    // against 1200x1800 gives 1000 < 1200, so the warning shows.
                    return if (item.imageWidth == item.imageHeight && abs(scaleFactor - 1.0) < 0.01) {
                        minFactor < imageWidth
                    } else if (hasManualCrop) {
                        minFactor < imageHeight
                    } else {
                        minFactor < imageWidth || maxFactor < imageHeight
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }

            return false
        }
    }

    fun updateLowResWarning(sizeKey: String?, item: CartItem?, meta: ImageMeta?) {
        // The badge shows when the photo is short of pixels at magnification 1. The magic wand is
        // offered only when enhancement is enabled, the faces pass the match threshold, and the
        // photo fails at 1x but passes at the PCU magnification.
        val isLowRes = isLowResWarningNeeded(sizeKey, item, meta, 1)
        val magnificationToCheck = PCUUtil.getPhotoMagnification()
        val isMagicWandEnabled = PCUUtil.lowResolutionEnhancePrints() &&
                PCUUtil.faceMatchEnhanceThreshold(item?.faceResult.let { result ->
                    if (result != null) result.allFaces else Collections.emptyList()
                }) &&
                isLowResWarningNeeded(sizeKey, item, meta, 1) &&
                !isLowResWarningNeeded(sizeKey, item, meta, magnificationToCheck)
        // INVISIBLE rather than GONE keeps the badge's layout space when it is hidden.
        var lowResLayout = warningFrame!!.findViewById<View?>(R.id.lowresolution_warning_Layout) as ViewGroup?
        lowResLayout?.let { layout ->
            layout.visibility = if (isLowRes) View.VISIBLE else View.INVISIBLE
            PCUUtil.updateLowResViews(
                isMagicWandEnabled,
                layout.findViewById<View>(R.id.warningButton),
                layout.findViewById<View>(R.id.iv_magic_wand),
                null
            )
        }
        // The result is also stored on the item for this size; sizeKey must not be null when an
        // item is present.
        item?.setLowRes(sizeKey!!, isLowRes, isMagicWandEnabled)
    }

}
