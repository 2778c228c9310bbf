package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicDesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPage
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicFragmentViewHelper
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.ImageTouchView
import com.zalrolix.views.pcuview.PCUPhotoView
import com.zalrolix.views.pcuview.PCUView
import java.io.File

/**
 * Base page of the dynamic PCU designer: shows the current template's [PCUView] in [contentLayout],
 * lays it out for the space it gets, and moves on to the next step once the design is ready.
 * The PCU screens (scrollable, form, T-shirt, tiles, collage canvas size) extend it.
 */
open class DynamicFragment : MDBaseDesignFragment() {

    /** Gets the photo a slot's picker returned, and the slot view's loading states. */
    interface DynamicPhotoListener : PCUPhotoView.IPhotoLoadingListener {
        fun onPhotoSelected(selectedPhoto: Photo, album: Album?, faceResult: WDFaceResult?, popupTitle: String?)

        fun onPhotoLoadEnd()
    }

    @JvmField var templateId: String? = null
    @JvmField var sku: String? = null
    @JvmField var pcuView: PCUView? = null
    @JvmField var upsellActivity: MDBaseUpsellActivity? = null
    @JvmField var contentLayout: ViewGroup? = null
    @JvmField var tipsText: TextView? = null
    @JvmField var quantityText: TextView? = null
    @JvmField var quantityLayout: View? = null
    @JvmField var overlayImage: ImageView? = null
    @JvmField var ctaView: View? = null
    @JvmField var photoListener: DynamicPhotoListener? = null
    @JvmField var designerCell: DynamicUiCell? = null
    @JvmField var currentCell: DynamicUiCell? = null
    /** The designer cell a form screen starts from. */
    @JvmField var defaultDesignerCell: DynamicUiCell? = null
    lateinit var designUiCell: DynamicUiCell
    @JvmField var addAnotherDialog: AddAnotherDialog? = null
    @JvmField var revealsShown = false
    @JvmField var bannerReady = false
    @JvmField var scaleX = 1f
    @JvmField var scaleY = 1f
    /** Set when the host sends this design to checkout. */
    @JvmField var isAddedToOrder = false
    /** The step of the storage box guide this page shows; at 1 a preview-only item leaves without asking. */
    @JvmField var guideState = 0
    lateinit var viewModel: DynamicFragmentViewModel
    /** Builds the designer's control bar and top components from the ui cell, and refreshes them. */
    @JvmField val viewHelper = DynamicFragmentViewHelper()
    lateinit var photoPresenter: DynamicSelectPhotoPresenter
    /** The call to action and the no-thanks link under the designer; the PCU screens move them into their own bars. */
    lateinit var purchaseButton: Button
    lateinit var noThanksText: TextView
    /** The banner bar over the designer and its image; the PCU screens point them at their own layout's. */
    lateinit var bannerLayout: ViewGroup
    lateinit var bannerImage: ImageView
    /** The cart's design being changed on this page; null while a new design is made. */
    @JvmField var changeItem: DynamicItem? = null
    /** Whether the designer's photos are edited on the page; a photo editor control turns it off. */
    @JvmField var allowEdit = true
    /** Whether the template's default layout is used; a photo editor control turns it off. */
    @JvmField var useDefaultLayout = true
    /** The quantity picker's bounds; 0 leaves that side unbounded. */
    @JvmField var minQty = 0
    @JvmField var maxQty = 0

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        onAttachActivity(context as? Activity)
    }

    override fun onAttachActivity(activity: Activity?) {
        if (activity is MDBaseUpsellActivity) upsellActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[DynamicFragmentViewModel::class.java]
        photoPresenter = DynamicSelectPhotoPresenter(this)
        if (templateId == null) templateId = arguments?.getString("templateId")
        val manager = DynamicPCUManager.getInstance()
        if (designerCell == null) designerCell = DynamicDesignerUtil.findDesignerCell()
        if (currentCell == null) currentCell = designerCell
        if (!this::designUiCell.isInitialized) designerCell?.let { designUiCell = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        bannerLayout = FrameLayout(context).also { root.addView(it) }
        bannerImage = ImageView(context).also { bannerLayout.addView(it) }
        tipsText = TextView(context).also { it.visibility = View.GONE; root.addView(it) }
        val content = FrameLayout(context)
        contentLayout = content
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        pcuView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            content.addView(view)
        }
        // The designer's controls, built by the view helper from the page's ui cell
        val controls = LinearLayout(context).also { it.id = R.id.layout_ctrls; it.orientation = LinearLayout.VERTICAL; root.addView(it) }
        currentCell?.let { viewHelper.setupViews(this, it, controls, null) }
        purchaseButton = Button(context).also {
            it.setText(R.string.TXT_ADD_TO_ORDER)
            it.setOnClickListener { handlePurchaseClick() }
            root.addView(it)
        }
        // No thanks ends the flow: with a cart item the upsell completes, without one it fails.
        noThanksText = TextView(context).also {
            it.setText(R.string.TXT_NO_THANKS)
            // black, as the other designers' No thanks (their layouts' txt_nothanks): the theme's own text colour is white
            it.setTextColor(context.getColor(R.color.black))
            it.setOnClickListener {
                val host = activity as? IBaseUpsell
                if (currentItem != null) host?.onPaymentComplete() else host?.showError()
            }
            root.addView(it)
        }
        content.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (r - l != or - ol || b - t != ob - ot) layoutForSize(r - l, b - t, false)
        }
        return root
    }

    /** Lays the designer out for the content size again. */
    open fun refreshView() {
        val content = contentLayout ?: return
        layoutForSize(content.width, content.height, true)
    }

    open fun refreshAfterChange() {
        refreshView()
        refreshPurchaseState(pcuView)
    }

    open fun refreshPCUView() {
        pcuView?.invalidate()
    }

    open fun layoutForSize(width: Int, height: Int, force: Boolean) {
        if (width <= 0 || height <= 0) return
        layoutPages(templateId, width, height, force)
    }

    open fun layoutPages(key: String?, width: Int, height: Int, animated: Boolean) {
        val view = pcuView ?: return
        view.layoutParams = FrameLayout.LayoutParams(width, height)
        view.requestLayout()
    }

    open fun refreshPurchaseState(view: View?) {
        ctaView?.isEnabled = isUpsellReady()
    }

    open fun buildPageParams(productTypeId: String, pageIndex: Int, canvasSize: Int, page: DynamicPage): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["productTypeId"] = productTypeId
        params["pageIndex"] = pageIndex
        params["canvasSize"] = canvasSize
        return params
    }

    /** Takes the size option the user picked: its sku becomes the design's. */
    open fun applyItemInfo(item: ItemInfo?) {
        if (item?.sku != null) setSku(item.sku)
        refreshAfterChange()
    }

    open fun updateLinkedPages(view: PCUView?) {
        view?.invalidate()
    }

    fun setTemplateId(value: String?) {
        templateId = value
    }

    fun setSku(value: String?) {
        sku = value
        DynamicPCUManager.getInstance().selectSku(value)
    }

    /** The design item of the current template, which the form factories read and change. */
    fun getCurrentItem(): DynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)

    fun setCurrentItem(item: MDCart.MDCartItem?) {
        currentItem = item
    }

    /** Makes sure the design has its item, tied to the selected sku, before the form is bound. */
    open fun prepareItems() {
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        sku?.let { item.skuKey = it }
    }

    /**
     * Puts the design into the upsell: the item takes the selected sku, its template and one copy,
     * and is registered with the item manager. Without a photo nothing is committed.
     */
    open fun commitDesign(): Boolean {
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        if (item.photos.isEmpty()) return false
        item.setSkuKey(DynamicPCUManager.getInstance().skuKey)
        item.setTemplateAndLayout(item.templateName ?: templateId, item.layoutId)
        item.setQuantity(1)
        DynamicItemManager.getInstance().addItem(item)
        return true
    }

    /**
     * Tells the user the photo's cutout failed: code 7 asks for another photo, other codes say
     * cutout is unavailable for now. OK keeps the photo at [url] without a cutout.
     */
    open fun showCutoutError(code: Int, url: String?) {
        val titleResId = if (code == 7) R.string.TXT_CUTOUT_TRY_ANOTHER_PHOTO_TITLE else R.string.TXT_CUTOUT_TEMPORARILY_UNAVAILABLE_TITLE
        val messageResId = if (code == 7) R.string.TXT_CUTOUT_TRY_ANOTHER_PHOTO_MSG else R.string.TXT_CUTOUT_TEMPORARILY_UNAVAILABLE_MSG
        AlertDialog.Builder(requireContext()).setTitle(titleResId).setMessage(messageResId)
            .setPositiveButton(R.string.ok, DynamicDialogClickListener(this, url)).show()
    }

    /** Shows messageId in an alert whose OK button runs listener. */
    open fun showErrorPopup(messageId: Int, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(requireContext()).setMessage(messageId).setPositiveButton(R.string.TXT_OK, listener).show()
    }

    /**
     * Moves the design to the template's other layout (such as front and back, or portrait and
     * landscape) and returns that layout's id; with no other layout the current id is returned.
     */
    open fun switchToOtherLayout(): String? {
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        val other = DynamicPCUManager.getInstance().getTemplate(templateId)?.layouts
            ?.firstOrNull { it.layoutId != item.layoutId } ?: return item.layoutId
        item.setTemplateAndLayout(item.templateName, other.layoutId)
        refreshAfterChange()
        return other.layoutId
    }

    open fun rotateLayout() {
        switchToOtherLayout()
    }

    open fun addPhotoFromFile(file: File) {
        LoggerUtil.debug("DynamicFragment", "photo from file " + file.path)
    }

    open fun onPickerDismissed() {
        refreshPurchaseState(pcuView)
    }

    open fun openChangeLayout() {}

    /** Brings the designer's slot into view: the scrolling parents move to show its rectangle. */
    open fun scrollToSlot(slotName: String) {
        val view = pcuView ?: return
        view.setCurrentSelectedSlotName(slotName)
        val rect = view.getRectForSlot(slotName) ?: return
        view.requestRectangleOnScreen(Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt()))
    }

    /** Pads the designer's content by the top components' height, so the top preview hides none of it. */
    open fun updateRecyclerViewPaddingTop() {
        val top = viewHelper.attachedTopFactory?.contentView ?: return
        contentLayout?.let { it.setPadding(it.paddingLeft, top.height, it.paddingRight, it.paddingBottom) }
    }


    /** Add text opens the host's text editor on the current layout's first caption slot, as the add-text button's click does. */
    open fun showTextEditingDialog() {
        val item = getCurrentItem()
        val layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId) ?: return
        (upsellActivity as? MDUpsellTemplateActivity)?.setupTextEdit(0, templateId, layout.firstTextSlot?.text)
    }

    /** Goes to the next step when the design is valid; false when it stays. */
    open fun handlePurchaseClick(): Boolean {
        if (!isDesignValid(true, true, true)) return false
        goNextStep()
        return true
    }

    /** True when the photos the current item needs are all in place. */
    open fun validatePhotos(): Boolean = isItemComplete(getCurrentItem())

    /** True when a caption still has to be edited before purchase; the base page has none. */
    open fun checkCaptionEdits(): Boolean = false

    /** True when a buy-more dialog is shown in place of the purchase; the base page offers none. */
    open fun showBuyMoreDialog(): Boolean = false

    open fun onNextPressedDefault() {
        goNextStep()
    }

    /** The design is ready: the host checks it out, as the other designers' purchase does. */
    open fun goNextStep() {
        MDUpsellTemplateActivity.removeEmptyDynamicItems()
        upsellActivity?.refreshPrices()
    }

    open fun isItemReady(item: DynamicItem): Boolean = item.templateName != null

    open fun isItemComplete(item: DynamicItem): Boolean = isItemReady(item)

    open fun isNotFormPreview(): Boolean = true

    open fun isDesignValid(showAlert: Boolean, scrollToError: Boolean, fromPurchase: Boolean): Boolean = isUpsellReady()

    override fun isUpsellReady(): Boolean = pcuView != null

    open fun shouldShowButton(isGalleryOpen: Boolean, canUseCamera: Boolean, isCraftyHelperOpen: Boolean): Boolean =
        !isGalleryOpen && !isCraftyHelperOpen

    open fun postBannerUpdate(bannerReady: Boolean) {
        this.bannerReady = bannerReady
    }

    open fun shouldShowUpsellLink(): Boolean = false

    open fun allowResumeRefresh(): Boolean = true

    override fun trackPageView() {}

    override fun displayPhoto(info: MDProductFactory.MDSKUInfo?, bitmap: Bitmap?, container: ViewGroup?,
                              params: ViewGroup.LayoutParams?, touchView: ImageTouchView?, forceRefresh: Boolean,
                              displayParams: DisplayPhotoParams?) {
        refreshPCUView()
    }

    override fun displayTemplate(container: ViewGroup?, template: PhotoFrameTemplate?, width: Int, height: Int,
                                 index: Int, displayParams: DisplayPhotoParams?) {
        refreshView()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun trackCaptionEvent(event: String, item: DynamicItem?, layout: DynamicLayout?) {
            LoggerUtil.debug("DynamicFragment", event + " " + item?.templateName + " " + layout?.overlay)
        }
    }
}
