/*
 * Shows a product preview above a form generated from the template's source JSON, and builds the
 * preview's overlay address from the colours chosen in that form. onCreateView moves the base
 * page's controls and purchase widgets into a scrolling layout, builds the form, hides the button
 * area while the keyboard is up, and splits the current overlay address into a prefix and an
 * extension. buildPageParams then replaces the overlay address with one made by buildFileName from
 * those parts. Hiding the fragment saves the form data as JSON on the shared item; showing it
 * again re-reads the address and rebuilds the form.
 */
package com.zalrolix.screens.mydeals.upsell.product.formpcu

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdLayoutScrollDesignerBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicFragmentViewHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPage
import com.zalrolix.utils.drawableToFile
import com.zalrolix.views.pcuview.PCUView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions

import kotlin.math.roundToInt

import org.json.JSONObject

class DynamicPCUViewFormFragment : DynamicFragment() {

    override fun isNotFormPreview(): Boolean = false

    private var binding: MdLayoutScrollDesignerBinding? = null
    private lateinit var urlPredix: String
    private lateinit var urlFileExtension: String

    /**
     * With a ratio of 1, the content height equals its width, for example 1080 wide gives 1080
     * high.
     */
    private val aspectRatio = 1.0f
    private lateinit var layoutCtrls: View
    var formContainer: FormContainerView? = null
    private lateinit var ctaContainer: LinearLayout
    private var imeDisposable: Disposable? = null

    /**
     * Looked up again on every access rather than cached, so it always reflects the manager's item
     * for the current templateId.
     */
    val dynamicItem: DynamicItem
        get() = DynamicItemManager.getInstance().getOrCreateItem(this.templateId)

    /**
     * Resolves the overlay from the item's current templateName and layoutId, so a layout change
     * shows up on the next call.
     */
    private fun getCurrentOverlay(): DynamicOverlay {
        val template = DynamicPCUManager.getInstance().getTemplate(this.templateId)
        val layout = DynamicPCUManager.getInstance().getLayout(this.dynamicItem.templateName, this.dynamicItem.layoutId)
        val overlay = DynamicPCUManager.getInstance().getOverlay(template, layout.getOverlay())
        return overlay
    }

    /**
     * The base class builds the parameters; only an overlay entry's url is replaced, and every
     * other entry passes through unchanged.
     */
    override fun buildPageParams(productTypeId: String, pageIndex: Int, canvasSize: Int, page: DynamicPage): HashMap<String, Any> {
        val pageParams = super.buildPageParams(productTypeId, pageIndex, canvasSize, page)

        (pageParams["overlay"] as PCUView.ViewParams?)?.let { overlayParam ->
            overlayParam.url = buildFileName()
        }
        return pageParams
    }


    /**
     * An item with no photos gets a file made from a bundled drawable before commitDesign runs.
     */
    override fun isUpsellReady(): Boolean {
        if (dynamicItem.photos.isEmpty()) {
            addPhotoFromFile(drawableToFile(requireContext(), R.drawable.icon_fp))
        }
        return commitDesign()
    }

    override fun isDesignValid(showAlert: Boolean, scrollToError: Boolean, fromPurchase: Boolean): Boolean {
        // Returns false when no form exists; super.isDesignValid is reached only when every widget
        // passes, so its alerts and scrolling never run for an invalid form.
        return (formContainer?.allWidgetsValid() ?: false) && super.isDesignValid(showAlert, scrollToError, fromPurchase)
    }

    override fun isItemComplete(item: DynamicItem): Boolean = true

    /**
     * Needs parseUrlParts to have run first, or reading the lateinit prefix throws. Example:
     * prefix "a/b", extension "png", background_color red and text_color white give
     * "a/b_red_white.png"; with neither key, it gives "a/b.png".
     */
    fun buildFileName(): String {
        // Empty keys are dropped, and a missing colour key adds nothing to the name.
        val formData = formContainer?.getFormData()?.filterKeys { it.isNotEmpty() }

        val sb = StringBuilder("")

        formData?.get("background_color")?.let { sb.append("_$it") }
        formData?.get("text_color")?.let { sb.append("_$it") }

        val fullUrl = "$urlPredix$sb.$urlFileExtension"
        Log.d("klkl", fullUrl)
        return fullUrl
    }


    /**
     * Runs from onCreateView, refreshPager and onHiddenChanged, and each run replaces the form
     * view and the formContainer field.
     */
    private fun populateFormLayout(formContainer: LinearLayout) {
        // 清空之前的表单内容
        formContainer.removeAllViews()

        val template = DynamicPCUManager.getInstance().getTemplate(this.templateId)
        template.sourceJson?.let { sourceJson ->
            this.formContainer =
                DynamicFragmentViewHelper.createFormContainer(this, formContainer, sourceJson).apply {
                    formContainer.addView(this)
                }
        }

        // 在创建完所有组件后，统一处理依赖关系
        this.formContainer?.enableDependentWidgets()

        // 启用变化监听
        this.formContainer?.setContentChangeListener(FormWidgetActionHandler(this, 0))
        this.formContainer?.setContentDebounceChangeListener(FormWidgetActionHandler(this, 1))
    }

    private fun parseUrlParts() {
        val url = getCurrentOverlay().url
        // Everything after the last dot becomes the extension, so "x/y.v2.png" gives "png".
        urlFileExtension = url.split(".").last()
        // Removes ".png" from "x/y.v2.png", leaving the prefix "x/y.v2".
        urlPredix = getCurrentOverlay().url.replace(".${urlFileExtension}", "")
    }


    /**
     * After the base refresh, width limits are applied again, the content is resized, and the form
     * is rebuilt.
     */
    override fun refreshPager() {
        super.refreshPager()
        DeviceExtUtil.limitContentWidth(layoutCtrls, upsellActivity, true)
        DeviceExtUtil.limitContentWidth(rootView, upsellActivity, true)
        DeviceExtUtil.limitContentWidth(binding?.ctaContainer, upsellActivity, true)

        val maxContentWidth = DeviceExtUtil.getMaxContentWidth(context)
        contentLayout?.layoutParams?.width = maxContentWidth
        contentLayout?.layoutParams?.height = (maxContentWidth / aspectRatio).roundToInt()
        (rootView?.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.gravity = Gravity.CENTER_HORIZONTAL
        }

        (layoutCtrls as? LinearLayout)?.let { formLayout ->
            populateFormLayout(formLayout)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        // Set before super.onCreate so the window pans instead of resizing when the keyboard
        // opens.
        activity?.let { it.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)

        // The designer cell must be set before super.onCreateView, which builds the base view that
        // is reparented below.
        designerCell = DynamicPCUManager.getInstance().getUiCell("pcu_form_designer")
        defaultDesignerCell = designerCell

        // When the base returns no view, binding stays null and the URL parts are never parsed.
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null

        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        val maxContentWidth = DeviceExtUtil.getMaxContentWidth(context)

        contentLayout?.layoutParams?.width = maxContentWidth
        contentLayout?.layoutParams?.height = (maxContentWidth / aspectRatio).roundToInt()

        // Each view is removed from its old parent first, because addView throws
        // IllegalStateException for a view that already has a parent.
        layoutCtrls = view.findViewById(R.id.layout_ctrls)

        (layoutCtrls.parent as ViewGroup).removeView(layoutCtrls)
        (purchaseButton.parent as ViewGroup).removeView(purchaseButton)
        (noThanksText.parent as ViewGroup).removeView(noThanksText)
        (quantityLayout!!.parent as ViewGroup).removeView(quantityLayout)

        // Inside apply, formContainer and ctaContainer refer to the binding's views, not to the
        // fragment's fields.
        binding = MdLayoutScrollDesignerBinding.inflate(inflater).apply {
            formContainer.addView(view)
            formContainer.addView(layoutCtrls)
            ctaContainer.addView(quantityLayout)
            ctaContainer.addView(purchaseButton)
            ctaContainer.addView(noThanksText)
            // Keeps the binding's container so the width limit and keyboard handling below can
            // reach it.
            this@DynamicPCUViewFormFragment.ctaContainer = ctaContainer
        }

        prepareItems()

        // 查找当前模板对应的 item，返回值在此处不使用
        DynamicItemManager.getInstance().getOrCreateItem(this.templateId)


        // This sets this.formContainer and its listeners. If the template has no sourceJson, it
        // stays null and the dependency call below does nothing.
        populateFormLayout(layoutCtrls as LinearLayout)
        DeviceExtUtil.limitContentWidth(ctaContainer, upsellActivity, true)

        // 启用所有组件的依赖关系
        formContainer?.enableDependentWidgets()
        // Passes pcuView so the purchase state is checked against the preview.
        refreshPurchaseState(pcuView)

        // 键盘弹出时隐藏底部按钮区域
        imeDisposable = Observable.create<Boolean> { emitter ->
            val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                val insets = ViewCompat.getRootWindowInsets(view)
                // Global layout fires often; distinctUntilChanged below lets only real show/hide
                // changes reach the subscriber.
                emitter.onNext(insets?.isVisible(WindowInsetsCompat.Type.ime()) == true)
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            // By onDestroyView the view is detached; the listener sits on the window's observer.
            emitter.setCancellable { (activity?.window?.decorView ?: view).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener) }
        }.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it) {
                ctaContainer.visibility = View.GONE
            } else {
                ctaContainer.visibility = View.VISIBLE
            }
        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)

        // Marks the item filled as soon as the view is built; isItemComplete always returns true
        // as well.
        dynamicItem.filled = true

        // Runs last, after the form is built, so buildFileName has its prefix and extension.
        parseUrlParts()
        stopOnCreateViewTrace()
        // The binding was assigned above, so the non-null assertion holds whenever this line runs.
        return binding!!.rootLayout
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On hide, the purchase state is refreshed without a preview and the form is saved;
        // nothing is saved when no form was built.
        if (hidden) {
            formContainer?.let { container ->
                this.refreshPurchaseState(null)

                // 获取表单数据并过滤掉空键
                val formData = container.getFormData().filterKeys { it.isNotEmpty() }

                // 将表单数据转换为 JSONObject 并保存到 DynamicItem 的 properties
                dynamicItem.properties = JSONObject(formData).toString()
            }
        } else {
            // The URL is parsed again because the overlay is looked up from the item's current
            // layout.
            parseUrlParts()
            populateFormLayout(layoutCtrls as LinearLayout)
        }
    }


    override fun onDestroyView() {
        // Disposing runs the cancellable that removes the layout listener, and it must happen
        // before the base class tears down the view.
        imeDisposable?.dispose()
        imeDisposable = null
        super.onDestroyView()
    }

    /**
     * Each lifecycle override wraps the base call between trace start and stop calls, so the
     * measured span covers the base class's work.
     */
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
}
