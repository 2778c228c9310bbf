/*
 * Shows a form-based upsell page with a server-rendered preview of what the user enters.
 * onCreateView takes the parent fragment's view, moves its form, quantity and call-to-action views
 * into a scrolling binding layout, and builds form widgets from the template's source JSON.
 * layoutForSize then replaces contentLayout's children with a preview image and a progress view,
 * and refreshPreview fills the image from a shared LRU cache, from the cart's saved preview, or
 * from a server request. While a request runs the progress view is visible, and shouldShowButton
 * reports false. The request and keyboard subscriptions are released in onDestroyView.
 */
package com.zalrolix.screens.mydeals.upsell.product.formpcu

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.LruCache
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.mydeaslib.databinding.MdLayoutScrollDesignerBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicFragmentViewHelper
import com.zalrolix.utils.drawableToFile
import com.zalrolix.utils.toVisibility

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

import kotlin.math.roundToInt

class DynamicFormPreviewFragment : DynamicFragment() {

    /**
     * Inflated in onCreateView; its root is what this fragment returns, and refreshPager finds the
     * moved form layout through it.
     */
    private var binding: MdLayoutScrollDesignerBinding? = null

    /**
     * Held in the companion object, so the cache is shared by every instance and outlives each
     * one. LruCache(10) counts entries, so an eleventh distinct parameter set evicts the least
     * recently used URL.
     */
    companion object {
        // Cache (design params -> preview url) to avoid fetching preview again in one app session.
        private val previewCache: LruCache<String, String> = LruCache(10)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        // Sets the soft input mode on the hosting activity's window, not just this fragment,
        // before the parent's onCreate runs.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)

        // Both cell fields are set before super.onCreateView is called, so they are already in
        // place when the parent builds its view.
        designerCell = DynamicPCUManager.getInstance().getUiCell("form_preview_designer")
        currentCell = designerCell

        // If the parent gives no view, this returns null early: binding stays null and no keyboard
        // subscription is made.
        val originalView = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        val originalLayoutParams = originalView.layoutParams
        // The height is forced to wrap_content so the parent's view takes only its content height
        // inside the binding's formContainer.
        if (originalLayoutParams == null) {
            originalView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            originalLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Example: maxWidth 1300 gives 1300 / 1.4444444 ≈ 900.00003, which roundToInt makes 900.
        // refreshPager repeats this calculation.
        val maxWidth = DeviceExtUtil.getMaxContentWidth(context)
        contentLayout?.apply {
            layoutParams?.width = maxWidth
            layoutParams?.height = (maxWidth / aspectRatio).roundToInt()
        }
        // A view can have only one parent, so each view is removed before addView below; adding it
        // while still attached throws IllegalStateException. A null quantityLayout throws at the
        // !! instead.
        val formLayout = originalView.findViewById<View>(R.id.layout_ctrls)
        (formLayout.parent as ViewGroup).removeView(formLayout)
        (purchaseButton.parent as ViewGroup).removeView(purchaseButton)
        (noThanksText.parent as ViewGroup).removeView(noThanksText)
        (quantityLayout!!.parent as ViewGroup).removeView(quantityLayout)


        // Child order sets the on-screen order: the parent view sits above the form, and quantity
        // comes before the purchase and no-thanks views.
        binding = MdLayoutScrollDesignerBinding.inflate(inflater)
        binding?.let {
            it.formContainer.addView(originalView)
            it.formContainer.addView(formLayout)
            it.ctaContainer.addView(quantityLayout)
            it.ctaContainer.addView(purchaseButton)
            it.ctaContainer.addView(noThanksText)
            ctaContainer = it.ctaContainer
        }
        populateForm(formLayout as LinearLayout)

        DeviceExtUtil.limitContentWidth(ctaContainer, upsellActivity, true)

        // Hide the CTA buttons while the soft keyboard is shown.
        val keyboardVisibleButtonGone =
            io.reactivex.rxjava3.core.Observable.create(io.reactivex.rxjava3.core.ObservableOnSubscribe<Boolean> { emitter ->
                if (Build.VERSION.SDK_INT < 30) {
                    // Before API 30 this listener runs on every layout pass and may emit the same
                    // value many times; distinctUntilChanged below drops the repeats.
                    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                        val insets =
                            ViewCompat.getRootWindowInsets(originalView)
                        val imeType = WindowInsetsCompat.Type.ime()
                        val imeVisible = insets?.isVisible(imeType) ?: false
                        emitter.onNext(imeVisible)
                    }
                    originalView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                    // By onDestroyView the view is detached; the listener sits on the window's
                    // observer.
                    emitter.setCancellable { (activity?.window?.decorView ?: originalView).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener) }
                } else {
                    // On API 30 and above the IME state comes from each insets dispatch, and the
                    // insets are returned unchanged.
                    ViewCompat.setOnApplyWindowInsetsListener(
                        originalView
                    ) { _: View?, insets: WindowInsetsCompat ->
                        val imeType = WindowInsetsCompat.Type.ime()
                        val imeVisible = insets.isVisible(imeType)
                        emitter.onNext(imeVisible)
                        insets
                    }
                }
            })
        // Example: emissions false, true, true, false set visibility only three times (shown,
        // hidden, shown). Disposing this in onDestroyView runs the cancellable on the pre-30
        // branch.
        keyboardDisposable = keyboardVisibleButtonGone.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe({ keyboardVisible ->
            ctaContainer.visibility = (!keyboardVisible).toVisibility()
        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)

        // This replaces the process-wide RxJava error handler, so it affects every stream in the
        // app, not just this fragment's.
        RxJavaPlugins.setErrorHandler { }
        // The item is marked filled as soon as the view exists, before any form input.
        getDynamicItem().filled = true


        stopOnCreateViewTrace()

        return binding?.root
    }

    override fun isUpsellReady(): Boolean {
        // Form upsell doesn't need the user to add a photo, but a default sticker is added.
        if (getDynamicItem().cartItems.isEmpty()) {
            // requireContext throws IllegalStateException if the fragment is not attached when
            // this runs.
            addPhotoFromFile(drawableToFile(requireContext(), R.drawable.icon_fp))
        }
        return commitDesign()
    }

    /**
     * Used as the width-to-height divisor at both content sizing sites.
     */
    private val aspectRatio = 1.4444444f
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ctaContainer: LinearLayout

    /**
     * The width, height and force arguments are not used; the previewImage null check makes this
     * work run only once per view.
     */
    override fun layoutForSize(width: Int, height: Int, force: Boolean) {
        // Add preview.
        if (previewImage == null) {
            previewImage = ImageView(requireContext()).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
            (contentLayout!!.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = DeviceUtil.dp2px(5f)
            // Whatever the parent put in contentLayout is dropped. The progress view is added
            // after the image, so it comes later in child order.
            contentLayout!!.apply {
                removeAllViews()
                addView(previewImage)
            }
            // With previewUrl still unset, this shows the template's overlay preview image.
            showPreviewImage(null)
            // Inflated with attachToRoot false so it gets layout params for contentLayout, then
            // added explicitly.
            progressView = LayoutInflater.from(context)
                .inflate(R.layout.md_view_iseeme_loading, contentLayout, false)
            contentLayout!!.addView(progressView)
            progressView?.visibility = View.GONE
            refreshPurchaseState(null)
            // A preview is requested only when every widget is valid, so an incomplete form sends
            // no request.
            formContainer?.run {
                if (allWidgetsValid()) {
                    refreshPreview()
                }
            }
        }
    }

    /**
     * Null until populateForm finds template source JSON; every use goes through a safe call.
     */
    var formContainer: FormContainerView? = null

    /**
     * Called from onCreateView and on every refreshPager. Each call clears the layout and creates
     * a new container with fresh listeners. If the template or its sourceJson is null, the layout
     * stays empty and formContainer keeps its earlier value.
     */
    fun populateForm(formLayout: LinearLayout) {
        formLayout.removeAllViews()
        DynamicPCUManager.getInstance()
            .getTemplate(templateId)?.sourceJson?.let { sourceJson ->
                formContainer =
                    DynamicFragmentViewHelper.createFormContainer(
                        this, formLayout, sourceJson
                    )
                formLayout.addView(formContainer)
            }
        formContainer?.setContentChangeListener(FormWidgetCallback(this, 0))
        formContainer?.setContentDebounceChangeListener(FormWidgetCallback(this, 1))
        formContainer?.enableDependentWidgets()
        refreshPurchaseState(pcuView)
    }

    /**
     * The three flags are ignored. Example: valid widgets with the progress view VISIBLE gives
     * false, and a missing formContainer also gives false.
     */
    override fun shouldShowButton(
        imgRatioCorrect: Boolean,
        noPhotosRequired: Boolean,
        allPhotosUploaded: Boolean
    ): Boolean {
        val allWidgetsValid = formContainer?.allWidgetsValid() ?: false
        val progressNotVisible = (progressView?.visibility ?: View.GONE) != View.VISIBLE
        return allWidgetsValid && progressNotVisible
    }

    // Preview
    private var previewImage: ImageView? = null
    /**
     * Its visibility also serves as the in-flight flag for a preview request, which
     * shouldShowButton reads.
     */
    private var progressView: View? = null
    private var requestDisposable: Disposable? = null
    private var keyboardDisposable: Disposable? = null
    /**
     * The latest preview URL from the cache, the cart or the server; while it is null or empty,
     * showPreviewImage falls back to the template overlay.
     */
    private var previewUrl: String? = null

    // Whether the preview saved in the cart may still be used.
    private var useSavedPreview = true

    /**
     * Does nothing until layoutForSize has created previewImage. Every call in this fragment
     * passes null, so the branch depends on previewUrl alone.
     */
    fun showPreviewImage(imageUrl: String?) {
        previewImage?.run {
            if (!imageUrl.isNullOrEmpty()) {
                FPImageLoader.getInstance().displayImage(this, imageUrl)
            } else if (previewUrl.isNullOrEmpty()) {
                val template =
                    DynamicPCUManager.getInstance().getTemplate(templateId)
                val oldStyleDynamic =
                    DynamicPCUManager.getInstance().getLayout(
                        getDynamicItem().templateName,
                        getDynamicItem().layoutId
                    )
                val overlay = DynamicPCUManager.getInstance().getOverlay(template, oldStyleDynamic.overlay)
                FPImageLoader.getInstance().displayImage(this, overlay.previewUrl)
            } else {
                // The image view's current drawable is the placeholder, so the old preview stays
                // visible until the new one loads.
                val requestBuilder = Glide.with(FPImageLoader.getInstance().context!!)
                    .load(previewUrl)
                    .placeholder(drawable)
                requestBuilder.into(this)
            }
        }
    }

    /**
     * Emits the given URL once on the IO scheduler without fetching anything; that URL string is
     * what refreshPreview's subscriber receives.
     */
    private fun downloadImage(url: String): Observable<String> {
        return Observable.create<String> { emitter ->
            emitter.onNext(url)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Tries, in order, the session cache, the cart's saved preview (only when the upsell was
     * skipped) and a network request; the first two return early.
     */
    fun refreshPreview() {
        formContainer?.run {
            refreshPurchaseState(null)

            val data = getFormData()
            val cleanData: MutableMap<String, Any?> = LinkedHashMap()
            // Entries with null or empty keys are dropped; example: {null=1, text=hi} becomes
            // {text=hi}. LinkedHashMap keeps form order, so the same inputs give the same cache
            // key string.
            for (i in data) {
                val key = i.key ?: ""
                if (key.isNotEmpty()) {
                    cleanData[key] = i.value
                }
            }
            upsellActivity?.let { upsellActivity ->
                val dp = DynamicPCUManager.getInstance().getTemplate(templateId)
                val pcu = DynamicPCUManager.getInstance().getCurrentPcu()
                if (dp != null && pcu != null) {
                    // Adds three template and pcu values to a copy of the form data; a form field
                    // with one of these keys is overwritten.
                    val urlParams = cleanData.toMutableMap()
                    urlParams["accessoryId"] = dp.thumbnailUrl
                    urlParams["productId"] = dp.previewUrl
                    urlParams["pcu_type"] = pcu.type

                    // Check cache.
                    val cachedPreviewUrl = previewCache.get(urlParams.toString())
                    if (!TextUtils.isEmpty(cachedPreviewUrl)) {
                        // Clearing the flag after a cache hit stops later refreshes from falling
                        // back to the cart preview.
                        useSavedPreview = false
                        previewUrl = cachedPreviewUrl
                        showPreviewImage(null)
                        return
                    }

                    // Use the preview saved in the cart when the upsell was skipped.
                    val savedPreviewPath = MDCart.getInstance().previewPath
                    // The cart preview is used at most once per fragment instance, and only when
                    // the upsell was skipped.
                    if (!savedPreviewPath.isNullOrEmpty() && useSavedPreview) {
                        if (upsellActivity.isUpsellSkipped) {
                            useSavedPreview = false
                            previewUrl = savedPreviewPath
                            showPreviewImage(null)
                            return
                        }
                    }
                    // Fetch preview.
                    progressView?.visibility = View.VISIBLE
                    refreshPurchaseState(null)
                    // Disposing the previous request means only the response for the latest inputs
                    // is applied.
                    requestDisposable?.dispose()
                    requestDisposable = ApiClient.getService(FPApiStores::class.java)
                        .getImagePreviewData(urlParams)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap { json: JSONObject ->
                            if (!json.optBoolean("result")) {
                                // A false or missing result field turns into an error and takes
                                // the error callback below.
                                throw Exception("api error")
                            } else {
                                // The response's data string becomes the new preview URL.
                                val thPreview = json.optString("data")
                                downloadImage(thPreview)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ newUrl ->
                            if (isDetached) {
                                return@subscribe
                            }
                            previewUrl = newUrl
                            // Stored under the same parameter string that was looked up earlier,
                            // so identical inputs later hit the cache.
                            previewCache.put(urlParams.toString(), newUrl)
                            progressView?.visibility = View.GONE
                            refreshPurchaseState(null)
                            showPreviewImage(null)
                        }, {
                            // On failure previewUrl is left unchanged, and the purchase button is
                            // disabled directly after refreshPurchaseState.
                            progressView?.visibility = View.GONE
                            refreshPurchaseState(null)
                            purchaseButton.isEnabled = false
                        }, Functions.EMPTY_ACTION)
                }
            }
        }
    }

    /**
     * Returns true for any item.
     */
    override fun isItemReady(item: DynamicItem): Boolean {
        // Form upsell doesn't need the user to add a photo.
        return true
    }

    override fun onDestroyView() {
        // Both subscriptions are disposed before the parent tears down the view; disposing the
        // keyboard stream removes the pre-30 layout listener.
        requestDisposable?.dispose()
        keyboardDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    /**
     * Re-applies the width limits and content size from onCreateView, centers the view when its
     * parent is a FrameLayout, and rebuilds the form widgets from the template JSON.
     */
    override fun refreshPager() {
        super.refreshPager()
        val view = view

        // layout_ctrls was moved under the binding in onCreateView, so it is looked up from the
        // binding root rather than the parent's view.
        val formLayout = binding?.root?.findViewById<View>(R.id.layout_ctrls)
        DeviceExtUtil.limitContentWidth(formLayout, upsellActivity, true)
        DeviceExtUtil.limitContentWidth(view, upsellActivity, true)
        DeviceExtUtil.limitContentWidth(binding?.ctaContainer, upsellActivity, true)

        val maxWidth = DeviceExtUtil.getMaxContentWidth(context)
        contentLayout?.apply {
            layoutParams?.width = maxWidth
            layoutParams?.height = (maxWidth / aspectRatio).roundToInt()
        }
        (view?.layoutParams as? FrameLayout.LayoutParams)?.let { layout ->
            layout.gravity = Gravity.CENTER_HORIZONTAL
        }
        (formLayout as? LinearLayout)?.let {
            populateForm(it)
        }


    }

    /**
     * Looked up by templateId on every call rather than cached, and created when it does not exist
     * yet.
     */
    fun getDynamicItem(): DynamicItem {
        return DynamicItemManager.getInstance().getOrCreateItem(templateId)
    }
}
