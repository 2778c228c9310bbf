/*
 * Drives a scrollable product designer screen: a form of widgets above a paged preview of the
 * product's cover and inside pages, with the purchase buttons in a separate container. Debounced
 * form edits call resetPreview, which sends the form values to the preview API as a partial
 * request and as a full one. PreviewResponseFunction parses each reply, downLoadImages fetches its
 * images, and PreviewSuccessConsumer passes the result to updatePreview, which rebuilds the page
 * list of the ChangeLayoutPreviewView. That view calls createViewHolder and bindItem back on this
 * fragment, which choose cover, inside-page or plain-image rendering for each position from
 * previewData and the overlay JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpa.pages.fragment.FragmentLambdaDispatcher
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoader.ISeeMeUrl
import com.zalrolix.mydeaslib.databinding.MdLayoutScrollDesignerBinding
import com.zalrolix.screens.changelayout.ChangeLayoutPreviewView
import com.zalrolix.screens.changelayout.OnBindViewHolder
import com.zalrolix.screens.changelayout.OnCreateViewHolder
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.CoverSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.LambdaDispatcher
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ISeeMeShadowImageView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMeCoverTransformation
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMeGiftBoxUtil
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMeInsidesCoverTransformation
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMeInsidesPageTransformation
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMePageTransformation
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMePreviewData
import com.zalrolix.utils.drawableToFile

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.LinkedHashMap

import kotlin.math.roundToInt

import org.json.JSONObject

/**
 * Acts as both the holder factory and the binder of its own preview view; previewData, overlay and
 * formContainer are the state shared between the request callbacks and the binding code.
 */
class DynamicScrollableFragment : DynamicFragment(),
    OnCreateViewHolder<ImageViewHolder>,
    OnBindViewHolder<ImageViewHolder> {
    /**
     * Page width divided by page height (about 13/9); sizeContent divides the preview width by it
     * to get the page height.
     */
    private val pageAspectRatio = 1.4444444f
    internal var formContainer: FormContainerView? = null
    private var previewView: ChangeLayoutPreviewView<String, ImageViewHolder>? = null
    /**
     * Keeps the first 23 of the 25 characters of the class name for use as the log tag.
     */
    private val logTag = DynamicScrollableFragment::class.java.simpleName.substring(0, 23)
    /**
     * Latest preview result accepted by updatePreview; its key is the form-value map its request
     * was made with, and bindItem reads its cover, inside and spread.
     */
    private var previewData: ISeeMePreviewData? = null
    /**
     * Overlay inflated over the preview in layoutForSize; it is shown while a full request runs
     * and hidden by hideRefreshProgress after a full result or a full request's error.
     */
    private var loadingView: View? = null
    /**
     * Subscriptions of the current partial and full preview requests; resetPreview disposes each
     * one before starting its replacement, and onDestroy disposes both.
     */
    private var partialObserver: LambdaObserver<ISeeMePreviewData>? = null
    private var fullObserver: LambdaObserver<ISeeMePreviewData>? = null
    /**
     * Overlay of the current template layout, set once in layoutForSize; its json supplies
     * inside_position and static_imgs, and its previewList supplies the pages shown before a full
     * result arrives.
     */
    private var overlay: DynamicOverlay? = null
    /**
     * Form values of the latest resetPreview call; the same map instance goes to both requests and
     * becomes the key of their results.
     */
    private var formValues: LinkedHashMap<String, Any?>? = null
    /**
     * Bitmap of the cover at position 0, stored by CoverLoadingListener after each cover load.
     */
    @JvmField internal var coverBitmap: Bitmap? = null
    /**
     * Holds the purchase and no-thanks buttons; it is assigned in onCreateView before the keyboard
     * stream that toggles it is subscribed.
     */
    internal lateinit var ctaContainer: LinearLayout
    override fun isItemReady(item: DynamicItem): Boolean {
        return true
    }

    override fun isNotFormPreview(): Boolean {
        return false
    }

    /**
     * True unless the cover reports exactly one page, so a missing cover or page count counts as
     * multiple: a page count of 1 gives false, while 2 or null gives true.
     */
    private fun hasMultiplePages(): Boolean {
        return !(previewData?.cover?.pages == 1)
    }

    /**
     * Checks the form before purchase. If a CoverSelectorView exists and its value is empty, it
     * shows that selector's tips in a dialog and returns false. Otherwise it records the selected
     * cover, saves the form data with non-empty keys as JSON in the item's properties, adds a
     * placeholder photo when the item has none, marks the item filled and returns the result of
     * commitDesign.
     */
    override fun isUpsellReady(): Boolean {
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        formContainer?.let {
            val view = it.children.find { it is CoverSelectorView }
            if (view != null) {
                view as CoverSelectorView
                val cover = view.getFormValue().toString()
                if (cover.isNotEmpty() && cover.length > 0) {
                    DynamicPCUManager.getInstance().setSelectedCover(cover)
                } else {
                    (requireActivity() as MDBaseUpsellActivity).isResumed = false
                    val builder = AlertDialog.Builder(view.context)
                    val message = view.params.tips
                    builder.setMessage(message ?: "")
                    builder.setPositiveButton(view.context.getString(R.string.TXT_OK), null)
                    builder.create().show()
                    return false
                }
            }
        }
        formContainer?.let { container ->
            val map = container.getFormData().filter { it.key.length > 0 }
            item.properties = JSONObject(map).toString()
        }
        // An item without photos gets the icon_fp drawable, written to a file, added as its photo.
        if (item.photos.isEmpty()) {
            val drawableToFile = drawableToFile(requireContext(), R.drawable.icon_fp)
            this.addPhotoFromFile(drawableToFile)
        }
        item.filled = true
        return commitDesign()
    }

    /**
     * Sizes the preview container. Its width is the screen width capped at 600dp, and its height
     * is that width divided by the page ratio plus the page indicator's height. With a 1080px
     * screen at density 3 the cap is 1800px, so the width stays 1080 and the height is round(1080
     * / 1.4444444) = 748 plus the indicator. The form, the passed view and the CTA container get
     * the device content width, and the passed view is centred horizontally when its parent is a
     * FrameLayout.
     */
    private fun sizeContent(view: View?) {
        val screenWidth = DeviceUtil.getScreenWidth(context).coerceAtMost(DeviceUtil.dp2px(600f))
        DeviceUtil.setContentWidth(this.binding?.formContainer, requireActivity())
        DeviceUtil.setContentWidth(view, requireActivity())
        DeviceUtil.setContentWidth(this.binding?.ctaContainer, requireActivity())
        val previewView = contentLayout
        previewView?.let {
            it.layoutParams?.width = screenWidth
            it.layoutParams?.height =
                (screenWidth / pageAspectRatio).roundToInt() + resources.getDimension(R.dimen.preview_indicator_height).toInt()
        }
        val layoutParams = view?.layoutParams
        val layoutParams1 = layoutParams as? FrameLayout.LayoutParams
        layoutParams1?.gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Builds the preview only once. While previewView is null it looks up the item, template and
     * layout; if no layout is found, previewView stays null and a later call tries again.
     */
    override fun layoutForSize(width: Int, height: Int, inLandscape: Boolean) {
        if (previewView == null) {
            // Returns early when there is no item for templateId.
            val item = DynamicItemManager.getInstance().getOrCreateItem(templateId) ?: return
            val template = DynamicPCUManager.getInstance().getTemplate(templateId)
            val layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
            if (layout != null) {
                overlay =
                    DynamicPCUManager.getInstance().getOverlay(template, layout.getOverlay())
                previewView = ChangeLayoutPreviewView<String, ImageViewHolder>(requireContext())
                // The fragment is passed as both the holder creator and the binder, so the preview
                // view calls createViewHolder and bindItem on this class.
                previewView!!.setup(
                    this@DynamicScrollableFragment,
                    this@DynamicScrollableFragment,
                    false,
                    { pos -> LambdaDispatcher(19)(pos) as Number }
                )
                // Until a full preview result arrives, the pages shown are the overlay's preview
                // list.
                previewView!!.setLayoutData(overlay!!.previewList)
                val layoutParams = contentLayout!!.layoutParams as? ViewGroup.MarginLayoutParams
                layoutParams?.topMargin = 0
                // The content layout's earlier children are replaced by the preview view, with the
                // loading overlay stacked on top of it.
                contentLayout!!.removeAllViews()
                contentLayout!!.addView(previewView)
                loadingView =
                    LayoutInflater.from(context).inflate(R.layout.md_view_iseeme_loading, contentLayout, false)
                contentLayout!!.addView(loadingView)
                // 获取背景色，并且设置
                currentCell?.params?.get("view_param")?.color?.takeIf { it.isNotEmpty() }?.let {
                    previewView?.setPreviewBackgroundColor(ColorUtil.colorWithHexString(it))
                    contentLayout?.setBackgroundColor(ColorUtil.colorWithHexString(it))
                }
                // In save mode or with cartFlagD set, a preview request is sent right away and the
                // loading overlay stays visible; otherwise the overlay is hidden until the form
                // changes.
                if (saveMode || cartFlagD) {
                    resetPreview()
                } else {
                    loadingView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The CTA is enabled only when a form container exists and all its widgets are valid; with no
     * container it is disabled.
     */
    override fun refreshPurchaseState(view: View?) {
        ctaView?.isEnabled = formContainer?.allWidgetsValid() ?: false
    }

    /**
     * After the base pager refresh, re-applies sizeContent to the root view and re-binds the form
     * container and its listeners.
     */
    override fun refreshPager() {
        super.refreshPager()
        sizeContent(view)
        bindFormContainer()
    }

    /**
     * Builds one page cell from three full-size views in a RelativeLayout, added back to front.
     * The background (spread) draws first, the shadowed main image draws over it, and the
     * foreground (shadow or crease) draws on top.
     */
    override fun createViewHolder(parent: ViewGroup): ImageViewHolder {
        val iSeeMeImageView = ISeeMeShadowImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams =
                android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val iSeeMeBack = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams =
                android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val foregroundView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams =
                android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val container = RelativeLayout(parent.context).apply {
            val relativeParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            layoutParams = relativeParams
            addView(iSeeMeBack)
            addView(iSeeMeImageView)
            addView(foregroundView)
        }
        return ImageViewHolder(container, iSeeMeBack, iSeeMeImageView, foregroundView)
    }

    /**
     * Logs a duration in seconds, so 1500 ms is written as 1.5.
     */
    private fun logTimeEvent(duration: Long, message: String) {
        val msg = "trackTimeEvent: ${message}: ${(duration.toFloat() / 1000).toString()}"
        Log.d(logTag, msg)
    }

    /**
     * Called by the response and success steps with durations measured from the request start; it
     * only logs them.
     */
    internal fun trackTimeEvent(eventName: String, duration: Long, isPartial: Boolean) {
        logTimeEvent(duration, eventName)
    }

    internal fun trackTimeErrorEvent(eventName: String, message: String, isPartial: Boolean) {
        Log.d(logTag, "trackTimeEvent: $eventName: $message")
    }

    /**
     * Partial results never hide the loading overlay; only a full result or a full request's error
     * does.
     */
    internal fun hideRefreshProgress(isPartial: Boolean) {
        if (isPartial) {
            return
        }
        loadingView?.visibility = View.GONE
    }

    /**
     * Applies a preview result when it is full, or when its key is not the same map instance as
     * the current key. As a result, a partial result that arrives after the full result of the
     * same reset is dropped. Partial results show the overlay preview list from position 0, and
     * full results build the page list from the data.
     */
    internal fun updatePreview(data: ISeeMePreviewData, isPartial: Boolean) {
        val current = previewData
        // keep the already loaded cover when the full result belongs to the same form values
        if (current != null && !isPartial && current.key == data.key) {
            data.cover = current.cover
        }
        val showPages = data.showPages
        if (data.key !== previewData?.key || !isPartial) {
            previewData = data
            if (isPartial) {
                previewView?.setLayoutData(overlay?.previewList ?: emptyList())
                previewView?.setCurrentPosition(0)
            } else {
                // Number of page entries kept: half the inside page count plus one, or, without
                // inside pages, half of (show_page size × 2 − 2) plus one. Eight inside pages give
                // 8/2+1 = 5, which cuts the default show_page list 1..6 to 1..5; no inside data
                // with six show pages gives 10/2+1 = 6.
                val pageLimit = (data.inside?.pages ?: (showPages.size * 2 - 2)) / 2 + 1
                var pages = showPages.map { it.toString() }.toMutableList()
                if (pages.size > pageLimit) {
                    pages = pages.subList(0, pageLimit)
                }
                // Index 0 is an empty entry that bindItem renders as the cover. The hint image and
                // the back page key, when enabled, follow the page numbers, so a list might read
                // "", 1..5, hint URL, back.
                pages.add(0, "")
                if (data.showHintImage) {
                    pages.add(data.hintImage ?: "")
                }
                if (data.showBack) {
                    pages.add(backPageKey)
                }
                // The current position is read before setLayoutData replaces the list, so it can
                // be restored for a single-page cover.
                val position = previewView?.currentPosition ?: 0
                previewView?.setLayoutData(pages)
                // With several cover pages the view returns to the first position; a single-page
                // cover keeps the position the user was on.
                if (hasMultiplePages()) {
                    previewView?.setCurrentPosition(0)
                } else {
                    previewView?.setCurrentPosition(position)
                }
            }
        }
    }

    /**
     * Read once when the fragment is constructed; when there is no current PCU, the partial
     * request is enabled.
     */
    private val useIncrementalPreview = DynamicPCUManager.getInstance().getCurrentPcu()?.partialPreviewEnabled ?: true
    /**
     * Page-list entry that bindItem renders with the cover binder instead of as a page number.
     */
    private val backPageKey = "back"

    /**
     * The soft-input mode is set to adjust-resize before the base onCreate, between the create
     * traces.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        activity?.apply {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    private var binding: MdLayoutScrollDesignerBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        // The UI cell is looked up before the base view is created; it later supplies the
        // background colour and the gift box parameters.
        currentCell = DynamicPCUManager.getInstance().getUiCell("scrollable_designer")
        val baseView = super.onCreateView(inflater, container, savedInstanceState) ?: return null

        // The base view is made to wrap its content height inside the scrollable form container.
        val currentLayoutParams = baseView.layoutParams
        if (currentLayoutParams == null) {
            baseView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            currentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // The form controls, purchase button and no-thanks text are detached from the base layout,
        // since a view can have only one parent, and then re-added. The base view and the form
        // controls go into formContainer, and the buttons go into ctaContainer.
        val formLayout = baseView.findViewById<View>(R.id.layout_ctrls)
        (formLayout.parent as ViewGroup).removeView(formLayout)
        (purchaseButton.parent as ViewGroup).removeView(purchaseButton)
        (noThanksText.parent as ViewGroup).removeView(noThanksText)
        binding = MdLayoutScrollDesignerBinding.inflate(inflater)
        val formLayoutParent = binding!!.formContainer
        val buttonLayoutParent = binding!!.ctaContainer
        formLayoutParent.addView(baseView)
        binding!!.formContainer.addView(formLayout)
        val formLayoutParams = formLayout.layoutParams
        if (formLayoutParams is LinearLayout.LayoutParams) {
            formLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        }
        val baseLayoutParams = baseView.layoutParams
        if (baseLayoutParams is FrameLayout.LayoutParams) {
            baseLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        }
        buttonLayoutParent.addView(purchaseButton)
        buttonLayoutParent.addView(noThanksText)
        ctaContainer = buttonLayoutParent

        sizeContent(baseView)
        bindFormContainer()
        // Booleans from PCUCallbackHandler, with consecutive repeats dropped, toggle the CTA
        // container on the main thread.
        Observable.create(PCUCallbackHandler(baseView, this)).distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                KeyboardStatusConsumer(this),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION
            )

        currentCell?.params?.get("view_param")?.color?.takeIf { it.isNotEmpty() }?.let {
            bannerLayout.setBackgroundColor(ColorUtil.colorWithHexString(it))
        }

        // Installs ErrorConsumer as RxJava's global error handler, so errors that reach
        // RxJavaPlugins, such as ones that can no longer be delivered, are discarded app-wide.
        RxJavaPlugins.setErrorHandler(ErrorConsumer)
        // Activity results go to PCUResultHandler, and the launcher is kept in resultLauncher.
        val activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            PCUResultHandler(this, 1)
        )
        resultLauncher = activityLauncher

        contentLayout?.let { currentView ->
            currentView.addView(ImageView(requireContext()).apply {
                id = R.id.rv_pager
            })
        }
        // The item for this template is marked filled as soon as the view is created.
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        item.filled = true

        if (!saveMode) {
            // 提前下载礼盒图片数据
            val itemView = currentCell
            val giftView =
                itemView?.params?.get("add_gift_box_po") as DynamicUiCell.ViewParam?
            val giftUrl = ISeeMeGiftBoxUtil.getOverlayUrl(giftView?.addition, this)
            giftUrl?.let {
                MDResourceHelper.cacheImageUrl(it)
            }
            giftView?.addition?.optString("sample_url")?.let {
                MDResourceHelper.cacheImageUrl(it)
            }
        }
        stopOnCreateViewTrace()
        // The binding root is returned rather than the base view, so the fragment's view is the
        // two-container layout built above.
        return binding?.root
    }

    /**
     * Disposing both requests stops their callbacks from reaching the fragment after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        partialObserver?.let { DisposableHelper.dispose(it) }
        fullObserver?.let { DisposableHelper.dispose(it) }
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    /**
     * Starts preview requests for the current form values, and does nothing before
     * bindFormContainer has found the form. The CTA state is refreshed first. Each earlier request
     * of the same kind is then disposed before its replacement, so only responses for the latest
     * values arrive.
     */
    fun resetPreview() {
        if (formContainer == null) {
            return
        }
        refreshPurchaseState(null)
        // Zero-length keys are dropped; the resulting map is shared by both requests and later
        // compared by identity in updatePreview.
        val data = LinkedHashMap(formContainer!!.getFormData().filter { it.key.length > 0 })
        formValues = data
        if (useIncrementalPreview) {
            partialObserver?.let {
                DisposableHelper.dispose(it)
            }
            partialObserver = subscribePreview(formValues!!, true)
        }
        fullObserver?.let {
            DisposableHelper.dispose(it)
        }
        fullObserver = subscribePreview(formValues!!, false)
    }

    /**
     * Sends one preview request. Each form value is passed through FragmentLambdaDispatcher(11),
     * and then sku and the partial flag are added. The call and its flatMap run on the io
     * scheduler, where PreviewResponseFunction parses the reply and waits for downLoadImages. The
     * success and error consumers then run on the main thread, and the returned observer lets the
     * caller dispose the request.
     */
    private fun subscribePreview(params: LinkedHashMap<String, Any?>, isPartial: Boolean): LambdaObserver<ISeeMePreviewData> {
        val startTime = System.currentTimeMillis()
        // Works on a copy, so params itself, which becomes the result key, keeps the unmapped form
        // values.
        val values = params.toMutableMap()
        val valueMapper = FragmentLambdaDispatcher(11)
        values.replaceAll(valueMapper)
        // Only full requests show the loading overlay.
        if (!isPartial) {
            loadingView?.visibility = View.VISIBLE
        }
        val service = ApiClient.getService(FPApiStores::class.java)
        val requestParams = values.toMutableMap().apply {
            putAll(
                mapOf(
                    "sku" to DynamicPCUManager.getInstance().sku,
                    "partial" to isPartial
                )
            )
        }
        return service.getISeeMePreviewData(requestParams)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(PreviewResponseFunction(this, startTime, isPartial))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(LambdaObserver(
                PreviewSuccessConsumer(this, startTime, isPartial, params),
                PreviewErrorConsumer(this, isPartial),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            ))
    }

    /**
     * Builds the download stage of a preview request. A partial result with a cover downloads only
     * the cover; otherwise the inside sheet and the spread are fetched if present. zip emits the
     * data once every download has emitted. If neither image exists, the source list is empty, zip
     * completes without emitting, and no success callback follows.
     */
    internal fun downLoadImages(data: ISeeMePreviewData, isPartial: Boolean): Observable<ISeeMePreviewData> {
        val tasks = ArrayList<Observable<Any>>()
        val cover = data.cover
        if (cover != null && isPartial) {
            tasks.add(
                loadImageObservable(
                    ISeeMeUrl(cover.url),
                    isPartial,
                    "iseeme_preview_download_cover"
                )
            )
            return Observable.zip(tasks, CoverZipFunction(data))
        }
        data.inside?.let {
            tasks.add(
                loadImageObservable(
                    ISeeMeUrl(it.url),
                    isPartial,
                    "iseeme_preview_download_inside"
                )
            )
        }
        // The spread is requested with 0 as the second ISeeMeUrl argument, the same form bindItem
        // uses to load it into the background view.
        data.spread?.let {
            tasks.add(
                loadImageObservable(
                    ISeeMeUrl(it.url, 0),
                    isPartial, null
                )
            )
        }
        return Observable.zip(tasks, InsidesZipFunction(data))
    }

    /**
     * Wraps one image download in an Observable created from a callback object that is given the
     * fragment, URL, event name and partial flag, and subscribes it on the io scheduler.
     */
    private fun loadImageObservable(url: ISeeMeUrl, isPartial: Boolean, eventName: String?): Observable<Any> =
        Observable.create<Any>(androidx.camera.core.processing.DispatchingObservableCallback(this, url, eventName, isPartial))
            .subscribeOn(Schedulers.io())

    /**
     * Finds the FormContainerView inside the form container and wires it up: every content change
     * re-checks the CTA, and debounced changes start a new preview through resetPreview. It needs
     * binding to be inflated first.
     */
    private fun bindFormContainer() {
        formContainer =
            this.binding!!.formContainer.findViewById<FormContainerView>(R.id.form_container)
        formContainer?.apply {
            setContentChangeListener { _, _ ->
                refreshPurchaseState(
                    null
                )
            }
            setContentDebounceChangeListener { _, _ -> resetPreview() }
            enableDependentWidgets()
        }
        refreshPurchaseState(pcuView)
    }

    /**
     * Binds a cover cell: position 0 shows the front, and any other position (the back page) shows
     * the back. With inside_position in the overlay, the image and foreground get the spread
     * layout plus 5dp of bottom padding; otherwise fixed scales shrink them. Overlay static_imgs
     * supply shadow images, with crease drawables as the fallback, and the cover sheet is then
     * loaded through a transformation chosen by hasMultiplePages.
     */
    private fun bindCoverImage(holder: ImageViewHolder, position: Int) {
        // cover
        val insidesPosition = overlay?.json?.optJSONObject("inside_position")
        val padding = DeviceUtil.dp2px(5f)
        if (insidesPosition != null) {
            val isImage = holder.imageViewISeeMe
            val foregroundView = holder.foregroundView
            isImage.drawShadow = true
            holder.backgroundView.setImageBitmap(null)
            layoutSpreadImage(isImage, holder, insidesPosition)
            isImage.scaleType = ImageView.ScaleType.FIT_CENTER
            layoutSpreadImage(foregroundView, holder, insidesPosition)
            foregroundView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The height grows by exactly the bottom padding, so the drawable area keeps the
            // spread height.
            isImage.layoutParams.apply {
                width += padding
                height += padding
            }
            isImage.setPadding(0, 0, 0, padding)
            foregroundView.setPadding(0, 0, 0, padding)
        } else {
            val foregroundView = holder.foregroundView
            val isImage = holder.imageViewISeeMe
            foregroundView.scaleX = 7f / 8
            foregroundView.scaleY = 0.88f
            foregroundView.setPadding(0, 0, 0, padding)
            isImage.scaleX = 0.9f
            isImage.scaleY = 0.9f
            isImage.translationY = 0f
            isImage.drawShadow = true
            isImage.setPadding(0, 0, 0, padding)
            isImage.scaleType = ImageView.ScaleType.FIT_CENTER
            holder.backgroundView.setImageBitmap(null)
        }
        val config = overlay?.json?.optJSONObject("static_imgs")
        if (config != null) {
            if (position == 0) {
                FPImageLoader.getInstance().displayImage(
                    holder.foregroundView, config.optString("shadow_cover")
                )
            } else {
                FPImageLoader.getInstance()
                    .displayImage(holder.foregroundView, config.optString("shadow_back"))
            }
        } else {
            if (position == 0) {
                holder.foregroundView.setImageResource(R.drawable.md_iseeme_crease_left)
            } else {
                holder.foregroundView.setImageResource(R.drawable.md_iseeme_crease_right)
            }
        }
        // 加载封面底图
        val transformation: BitmapTransformation = if (hasMultiplePages()) {
            ISeeMeInsidesCoverTransformation().apply {
                leftSide = position == 0
                // Divisions default to 2 when the cover has no page count.
                divisions = previewData?.cover?.pages ?: 2
            }
        } else {
            ISeeMeCoverTransformation(position == 0)
        }
        previewData?.cover?.url?.let { url ->
            FPImageLoader.loadWithCallback(
                requireContext(), ISeeMeUrl(url), transformation,
                CoverLoadingListener(holder, position, this@DynamicScrollableFragment)
            )
        }
    }

    /**
     * Binds a cell that only shows the image URL stored in the page list at this position. A
     * holder may still carry shadow, scale, padding, margins or bitmaps from an earlier cover or
     * page bind. All of these are reset, and the main image is sized like the background, before
     * loading.
     */
    private fun bindPreviewImage(holder: ImageViewHolder, position: Int) {
        previewView?.run {
            val imageView = holder.imageViewISeeMe
            val backgroundView = holder.backgroundView
            val foregroundView = holder.foregroundView
            val imageViewISeeMe = holder.imageViewISeeMe
            imageView.setImageBitmap(null)
            imageViewISeeMe.drawShadow = false
            imageViewISeeMe.scaleType = ImageView.ScaleType.FIT_CENTER
            val params = imageViewISeeMe.layoutParams as ViewGroup.MarginLayoutParams
            params.width = backgroundView.layoutParams.width
            params.height = backgroundView.layoutParams.height
            params.marginStart = 0
            params.topMargin = 0
            imageViewISeeMe.layoutParams = params
            imageViewISeeMe.scaleX = 1f
            imageViewISeeMe.scaleY = 1f
            imageViewISeeMe.setPadding(0, 0, 0, 0)
            imageViewISeeMe.translationY = 0f
            foregroundView.scaleX = 1f
            foregroundView.scaleY = 1f
            foregroundView.setPadding(0, 0, 0, 0)
            foregroundView.setImageBitmap(null)
            backgroundView.setImageBitmap(null)
            FPImageLoader.getInstance().displayImage(imageViewISeeMe, data[position] as String)
        }
    }

    companion object {
        const val defaultPosition = 0

        /**
         * Fits the spread's aspect ratio (spread_width / spread_height, default 1/1) into the
         * background view's box. It then places the view inside that rectangle, using scale_width,
         * scale_height, scale_x and scale_y as fractions of it. Example: a 1000×700 background and
         * a 2000×1000 spread give 1.43 ≤ 2.0, so the rectangle is 1000×500, centred vertically
         * with top 100; scale_y 0.1 adds 50, giving topMargin 150. A taller spread fills the
         * height instead and is centred horizontally.
         */
        private fun layoutSpreadImage(
            view: ImageView,
            holder: ImageViewHolder,
            model: JSONObject
        ) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val insidesWidth =
                model.optInt("spread_width", 1).toFloat()
            val insidesHeight =
                model.optInt("spread_height", 1).toFloat()
            val scaleWidth = model.optDouble("scale_width", 1.0)
            val scaleHeight = model.optDouble("scale_height", 1.0)
            val scaleX = model.optDouble("scale_x", 0.0)
            val scaleY = model.optDouble("scale_y", 0.0)
            val backgroundParams = holder.backgroundView.layoutParams
            val backgroundViewWidth = backgroundParams.width.toFloat()
            val backgroundViewHeight = backgroundParams.height.toFloat()
            val insidesRatio = insidesWidth / insidesHeight
            val backgroundViewRatio = backgroundViewWidth / backgroundViewHeight
            if (backgroundViewRatio <= insidesRatio) {
                val width = backgroundViewWidth
                val height = insidesHeight / insidesWidth * width
                params.width = (width * scaleWidth).toInt()
                params.height = (height * scaleHeight).toInt()
                params.marginStart = (width * scaleX).toInt()
                params.topMargin =
                    ((backgroundParams.height - height) / 2 + (height * scaleY)).toInt()
                view.layoutParams = params
            } else {
                val height = backgroundViewHeight
                val width = height * insidesRatio
                params.width = (width * scaleWidth).toInt()
                params.height = (height * scaleHeight).toInt()
                params.marginStart =
                    ((backgroundParams.width - width) / 2 + (width * scaleX)).toInt()
                params.topMargin = (height * scaleY).toInt()
                view.layoutParams = params
            }
            // Resets scale, padding and translation left by other binders, so only the computed
            // layout applies.
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.scaleX = 1.0f
            view.scaleY = 1.0f
            view.setPadding(0, 0, 0, 0)
            view.translationY = 0.0f
        }
    }

    /**
     * Binds one preview cell. The background is first sized to the preview view's width and its
     * recycler's height, which the spread layouts measure against. Without inside data, position 0
     * shows the cover if there is one, and any other cell shows a plain image. With inside data,
     * position 0 or "back" binds the cover, entries longer than 6 characters are treated as image
     * URLs, and the rest are page numbers drawn from the inside sheet over the spread.
     */
    override fun bindItem(holder: ImageViewHolder, position: Int, selected: Boolean) {
        previewView?.run {
            holder.backgroundView.layoutParams?.apply {
                width = this@run.width
                height = this@run.recyclerView.height
            }
        }
        if (previewData?.inside == null) {
            if (previewData?.cover != null && position == 0) {
                bindCoverImage(holder, position)
            } else {
                bindPreviewImage(holder, position)
            }
            return
        }
        val data = (previewView?.data?.get(position) as String?) ?: ""
        if (previewView == null) {
            return
        }

        if (position == 0 || TextUtils.equals(data, backPageKey)) {
            bindCoverImage(holder, position)
            return
        }

        // Page numbers are short, so a longer entry, such as the hint image URL, goes to the plain
        // image binder.
        if (data.length > 6) {
            bindPreviewImage(holder, position)
            return
        }

        val insidesPosition = overlay?.json?.optJSONObject("inside_position")
        val config = overlay?.json?.optJSONObject("static_imgs")
        // When spine_align_spread is true, the foreground uses the overlay's own scale and
        // offsets; when false, it uses the whole fitted spread rectangle.
        val isSpineAlignSpread = config?.optBoolean("spine_align_spread") ?: false
        if (insidesPosition != null) {
            val imageView = holder.imageViewISeeMe
            val foregroundView = holder.foregroundView
            layoutSpreadImage(imageView, holder, insidesPosition)
            if (isSpineAlignSpread) {
                layoutSpreadImage(foregroundView, holder, insidesPosition)
            } else {
                // Uses the same fitting as layoutSpreadImage with scale 1 and offsets 0, so the
                // foreground covers the fitted spread rectangle exactly.
                val params = foregroundView.layoutParams as ViewGroup.MarginLayoutParams
                val overlayInsidesPosition = insidesPosition
                val insidesWidth =
                    overlayInsidesPosition.optInt("spread_width", 1).toFloat()
                val insidesHeight =
                    overlayInsidesPosition.optInt("spread_height", 1).toFloat()
                val fullScale = 1
                val zeroX = 0
                val zeroY = 0
                val backgroundParams = holder.backgroundView.layoutParams
                val backgroundViewWidth = backgroundParams.width.toFloat()
                val backgroundViewHeight = backgroundParams.height.toFloat()
                val insidesRatio = insidesWidth / insidesHeight
                val backgroundViewRatio = backgroundViewWidth / backgroundViewHeight
                if (backgroundViewRatio <= insidesRatio) {
                    val width = backgroundViewWidth
                    val height = insidesHeight / insidesWidth * width
                    params.width = (width * fullScale).toInt()
                    params.height = (height * fullScale).toInt()
                    params.marginStart = (width * zeroX).toInt()
                    params.topMargin =
                        ((backgroundParams.height - height) / 2 + (height * zeroY)).toInt()
                    foregroundView.layoutParams = params
                } else {
                    val height = backgroundViewHeight
                    val width = height * insidesRatio
                    params.width = (width * fullScale).toInt()
                    params.height = (height * fullScale).toInt()
                    params.marginStart =
                        ((backgroundParams.width - width) / 2 + (width * zeroX)).toInt()
                    params.topMargin = (height * zeroY).toInt()
                    foregroundView.layoutParams = params
                }
                foregroundView.scaleType = ImageView.ScaleType.FIT_XY
                foregroundView.scaleX = 1.0f
                foregroundView.scaleY = 1.0f
                foregroundView.setPadding(0, 0, 0, 0)
                foregroundView.translationY = 0.0f
            }
        } else {
            // Without inside_position, the page image is shrunk to 88.5% by 92% and lifted by 4dp.
            holder.imageViewISeeMe.apply {
                translationY = -DeviceUtil.dp2px(4f).toFloat()
                scaleX = 0.885f
                scaleY = 92f / 100
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }

        // 加载底图，前景图
        val imageView = holder.imageViewISeeMe
        val foregroundView = holder.foregroundView
        imageView.drawShadow = false
        val config1 = overlay?.json?.optJSONObject("static_imgs")
        if (config1 != null) {
            FPImageLoader.getInstance().displayImage(foregroundView, config1.optString("shadow_inside"))
        } else {
            foregroundView.setImageResource(R.drawable.md_iseeme_spine_shadow)
        }
        foregroundView.scaleX = 1f
        foregroundView.scaleY = 1f
        foregroundView.setPadding(0, 0, 0, 0)

        // The entry is parsed as a page number: "3" gives pageIndex 2 below, and a null entry
        // gives page 1.
        val currentPage =
            (previewView?.data?.get(position) as String?)?.let { Integer.parseInt(it) } ?: 1

        // 加载底图
        previewData?.spread?.url?.let { url ->
            Glide.with(context!!).`as`(Drawable::class.java)
                .load(ISeeMeUrl(url, 0))
                .into(holder.backgroundView)
        }
        // Both transformations get the zero-based page index and the inside page count (default
        // 1); the multi-page variant is used unless the cover reports exactly one page.
        val transformation: BitmapTransformation = if (hasMultiplePages()) {
            ISeeMeInsidesPageTransformation().apply {
                pageIndex = currentPage - 1
                pageCount = previewData?.inside?.pages ?: 1
            }
        } else {
            ISeeMePageTransformation().apply {
                pageIndex = currentPage - 1
                pageCount = previewData?.inside?.pages ?: 1
            }
        }
        // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so the inside sheet is loaded at its original
        // size before the transformation runs.
        previewData?.inside?.url?.let { url ->
            Glide.with(requireContext()).`as`(Drawable::class.java)
                .load(ISeeMeUrl(url))
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .transform(transformation)
                .into(holder.imageViewISeeMe)
        }
    }

    /**
     * Launcher registered in onCreateView that delivers activity results to PCUResultHandler.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
}
