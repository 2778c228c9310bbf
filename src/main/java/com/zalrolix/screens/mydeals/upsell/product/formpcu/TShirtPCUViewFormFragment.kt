/*
 * Builds a t-shirt designer screen on top of DynamicFragment. The base view and its controls are
 * moved into a scrolling layout, with the quantity, purchase and no-thanks views placed in a
 * separate CTA bar. A tab view supplies one form container per template. Each form change
 * recalculates the price differences and matches the current selections to a SKU, and switching
 * tabs also swaps the template, the container and the dynamic item. A keyboard visibility stream
 * hides the CTA bar while the IME is open and is disposed in onDestroyView.
 */
package com.zalrolix.screens.mydeals.upsell.product.formpcu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdLayoutScrollDesignerBinding
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorSizeSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ITotalDiffPrice
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TemplateTabView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.utils.drawableToFile
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.math.roundToInt

class TShirtPCUViewFormFragment: DynamicFragment() {

    /**
     * Used as the top margin of the content layout and subtracted twice from the screen width in
     * layoutForSize.
     */
    private val sidePadding = DeviceUtil.dp2px(10f)
    /**
     * With a ratio of 1, onCreateView makes the content square: a 1080 px wide screen gives a 1080
     * px tall content layout.
     */
    private val aspectRatio = 1f

    /**
     * Replaced on every tab selection, so the price, SKU and validity checks always act on the
     * current tab's form.
     */
    var formContainer: FormContainerView? = null
    lateinit var layoutCtrls: View
    private var tabView: TemplateTabView? = null
    private lateinit var ctaContainer: LinearLayout
    private var keyboardDisposable: Disposable? = null

    /**
     * Builds a key from each ColorSizeSelectorView's selected value, in child order, joined with "|"
     * (e.g. "red|M"), and matches it exactly against sku.button. A selector with no selection adds
     * an empty part. With no match, the current SKU is left as is.
     */
    fun selectMatchingSku() {
        val widgets = formContainer?.children?.filter { it is ColorSizeSelectorView }
            ?.map { (it as ColorSizeSelectorView).getFormValue() }?.joinToString("|")
            ?: return
        val skus = MDUpsellManager.getInstance().currentProduct.skus?.filter { it.templateId == templateId }
        skus?.firstOrNull { it.button == widgets }?.let {
            dynamicItem.skuKey = it.sku
            DynamicPCUManager.getInstance().selectSku(it.sku)
        }
    }

    /**
     * Sums diffPrice over all color/size selectors, for example 2.5 + 1.0 = 3.5, and pushes that
     * total to every ITotalDiffPrice child. It then updates each selector's own price text. With
     * no container the total is 0f, but there is nothing to update.
     */
    fun refreshPriceViews() {
        var diff = formContainer?.children?.filter { it is ColorSizeSelectorView }
            ?.map { (it as ColorSizeSelectorView).diffPrice }?.sum() ?: 0f
        formContainer?.children?.filter { it is ITotalDiffPrice }?.forEach {
            (it as ITotalDiffPrice).setTotalDiffPrice(diff)
        }
        formContainer?.children?.filter { it is ColorSizeSelectorView }?.forEach {
            (it as ColorSizeSelectorView).updatePriceText()
        }
    }

    private fun initFormView(layout: LinearLayout) {
        formContainer?.enableDependentWidgets()
        // Prices are refreshed before the SKU match on each content change, so both follow the
        // same selection state.
        formContainer?.setContentChangeListener { _, _ ->
            refreshPriceViews()
            selectMatchingSku()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        // The pan input mode is set on the activity window before the base onCreate runs.
        activity?.run { window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val cell = DynamicPCUManager.getInstance().getUiCell("tshirt_form_designer")
        // Both cell fields are assigned before the base view is built by super.onCreateView.
        designerCell = cell
        currentCell = cell

        // If the base class builds no view, this fragment shows nothing and skips all remaining
        // setup.
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null

        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            // The height is forced to wrap_content because the view is placed inside the scrolling
            // form container below.
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        val screenWidth = DeviceUtil.getScreenWidth(requireContext())
        contentLayout?.layoutParams?.width = screenWidth
        // The height is derived from the width divided by aspectRatio.
        contentLayout?.layoutParams?.height = (screenWidth / aspectRatio).roundToInt()
        (contentLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = sidePadding

        // These views are detached from their current parents first, because Android refuses to
        // add a view that still has a parent into the new layout.
        layoutCtrls = view.findViewById(R.id.layout_ctrls)
        (layoutCtrls.parent as ViewGroup).removeView(layoutCtrls)

        (purchaseButton.parent as ViewGroup).removeView(purchaseButton)
        (noThanksText.parent as ViewGroup).removeView(noThanksText)
        (quantityLayout!!.parent as ViewGroup).removeView(quantityLayout)

        // The binding root, not the base view, is returned, so the inflated scroll layout becomes
        // the fragment's view.
        val binding = MdLayoutScrollDesignerBinding.inflate(inflater)
        binding.formContainer.addView(view)
        binding.formContainer.addView(layoutCtrls)
        binding.ctaContainer.addView(quantityLayout)
        binding.ctaContainer.addView(purchaseButton)
        binding.ctaContainer.addView(noThanksText)

        ctaContainer = binding.ctaContainer

        prepareItems()
        // Ensures a dynamic item exists for the initial templateId before the tab view and the
        // form use it.
        DynamicItemManager.getInstance().getOrCreateItem(templateId)

        tabView = layoutCtrls.findViewById(R.id.template_tab)
        formContainer = tabView?.getCurrentTabFormView()
        // The template id is updated first, because the dynamicItem getter looks its item up by
        // templateId. After that, filled is true only when the new layout has no photo slots, and
        // the new container is wired up before the prices, purchase state and SKU are refreshed.
        tabView?.setOnTabSelectedListener { templateId, formContainerView ->
            setTemplateId(templateId)
            DynamicPCUManager.getInstance().selectedTemplateId = templateId
            dynamicItem.filled = !dynamicItem.getLayout().hasPhotoSlots()
            formContainer = formContainerView
            initFormView(layoutCtrls as LinearLayout)
            refreshPriceViews()
            refreshPurchaseState(pcuView)
            refreshAfterChange()
            selectMatchingSku()
        }

        // Wires the content-change listener for the container of the initially shown tab.
        initFormView(layoutCtrls as LinearLayout)
        formContainer?.enableDependentWidgets()

        refreshPurchaseState(pcuView)

        // Hide the CTA bar while the soft keyboard is shown
        keyboardDisposable = Observable.create<Boolean> { emitter ->
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                val insets = ViewCompat.getRootWindowInsets(view)
                emitter.onNext(insets?.isVisible(WindowInsetsCompat.Type.ime()) == true)
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            // Removes the layout listener when the subscription is disposed.
            // By onDestroyView the view is detached; the listener sits on the window's observer.
            emitter.setCancellable { (activity?.window?.decorView ?: view).viewTreeObserver.removeOnGlobalLayoutListener(listener) }
        }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it) ctaContainer.visibility = View.GONE else {
                    ctaContainer.visibility = View.VISIBLE
                }
            }

        // At the end of setup the current item is marked filled regardless of its layout.
        dynamicItem.filled = true

        stopOnCreateViewTrace()
        return binding.root
    }

    val dynamicItem: DynamicItem
        get() = DynamicItemManager.getInstance().getOrCreateItem(templateId)

    override fun layoutForSize(width: Int, height: Int, doLayout: Boolean) {
        // The frame is the screen width minus padding on both sides, and its height follows the
        // overlay's proportions. For example, a 1080 px screen with 30 px padding gives 1020, and
        // an 800x400 overlay then gives a height of 510.
        val frameWidth = DeviceUtil.getScreenWidth(requireContext()) - 2 * sidePadding
        val frameHeight = (frameWidth / (overlay().width / overlay().height)).roundToInt()
        contentLayout?.layoutParams?.width = frameWidth
        contentLayout?.layoutParams?.height = frameHeight
        // Read before super.layoutForSize, so it reflects whether pcuView existed before this
        // layout pass.
        val needSelectColorButton = pcuView == null
        super.layoutForSize(frameWidth, frameHeight, doLayout)
        if (needSelectColorButton) {
            // On that pass the template's tab is selected, and each selector's color button whose
            // tag matches the selected color name is clicked to replay the initial selection.
            tabView?.selectTab(templateId!!)
            formContainer?.children?.filter { it is ColorSizeSelectorView }?.forEach {
                (it as ColorSizeSelectorView).binding.colorSizeSelector.colorRoundButtons.firstOrNull { button ->
                    button.tag == it.colorPickerParams.selectedName
                }?.performClick()
            }
        }
    }

    fun overlay(): DynamicOverlay {
        // The template comes from templateId, while the layout comes from the current item's
        // template name and layout id.
        val dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId)
        val layout = DynamicPCUManager.getInstance().getLayout(
            dynamicItem.templateName, dynamicItem.layoutId)
        return DynamicPCUManager.getInstance().getOverlay(dynamicTemplate, layout.overlay)
    }

    override fun shouldShowButton(isGalleryOpen: Boolean, canUseCamera: Boolean,
        isCraftyHelperOpen: Boolean): Boolean {
        // The button stays hidden until every widget in the current form is valid; with no
        // container it is hidden.
        return (formContainer?.allWidgetsValid() ?: false)
            && super.shouldShowButton(isGalleryOpen, canUseCamera, isCraftyHelperOpen)
    }

    override fun allowResumeRefresh(): Boolean {
        // Resume refreshes run only while this fragment's template is the globally selected one.
        return DynamicPCUManager.getInstance().selectedTemplateId == templateId
    }

    override fun isItemReady(item: DynamicItem): Boolean = true

    override fun isNotFormPreview(): Boolean = false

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

    override fun onDestroyView() {
        // Disposing triggers the emitter's cancellable, which removes the global layout listener.
        keyboardDisposable?.dispose()
        keyboardDisposable = null
        super.onDestroyView()
    }

    override fun isUpsellReady(): Boolean {
        // When the item has no cart items yet, a bundled drawable is added as a photo file before
        // the design is committed. The result is whatever commitDesign returns.
        if (dynamicItem.cartItems.isEmpty()) {
            val context = requireContext()
            val fp = drawableToFile(context, R.drawable.icon_fp)
            this.addPhotoFromFile(fp)
        }
        return commitDesign()
    }
}
