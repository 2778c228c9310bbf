package com.zalrolix.screens.changelayout

import android.app.Activity
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.tools.removeblack.PhotoBlackBarUtil
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.utils.LoadingHandler
import com.zalrolix.views.pcuview.PCUView
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lets the user choose among the layouts of one dynamic template whose photo slot count matches
 * the photos picked so far. setArguments loads the state, internalPhotoSelected and
 * internalPhotoUnselected change the photos, bindItem draws each layout as a thumbnail, and
 * onPickerFinished writes the choice back. setArguments must run before the view is created and
 * bound, because it fills items, layoutsBySlotCount and the base class's photo lists.
 */
open class CommonChangeLayoutFragment :
    BaseChangeLayoutFragment<DynamicItem, CommonChangeLayoutFragment.ChangeLayoutViewHolder>() {

    /**
     * Assigned in setArguments; reading it before then throws, since it is lateinit.
     */
    lateinit var templateId: String
    /**
     * Taken from the arguments and used only by getInitialPosition to choose the starting page.
     */
    private lateinit var layoutId: String

    /**
     * Looked up in setArguments; only its keyword is read, for the toolbar title.
     */
    private var currentTemplate: DynamicTemplate? = null
    /**
     * Pixel size of one thumbnail cell. It is set in onViewCreated (preview width and sequence),
     * in createViewHolder (parent height) and on every layout pass of the preview container, and
     * stays 0 until one of these runs.
     */
    protected var cellWidth = 0
    protected var cellHeight = 0
    /**
     * Name of the sticker whose rectangle decides which slots count as selected in
     * updateSelectedSlots; set in setArguments from the overlay's operationArea for linked
     * layouts.
     */
    var areaName: String? = null
    /**
     * Candidate items, one per template layout, keyed by the size of their layout's photoSlots (0
     * when the layout or its slots are missing); built in setArguments.
     */
    var layoutsBySlotCount: Map<Int, List<DynamicItem>> = emptyMap()
    /**
     * Layouts currently offered; setItemsForSlotCount replaces it with the group for a photo
     * count.
     */
    var items: MutableList<DynamicItem> = mutableListOf()
    /**
     * Slot names whose centers lie inside the area sticker; while it is empty,
     * getSelectedCartItems returns every cart item.
     */
    private val selectedSlotNames: ArrayList<String> = ArrayList()

    override fun getLayoutList(): List<DynamicItem> = items

    /**
     * indexOfFirst gives -1 when the argument layout is not among the offered items, and
     * coerceAtLeast turns that into the first page.
     */
    override fun getInitialPosition(): Int = items.indexOfFirst {
        it.layoutId == layoutId
    }.coerceAtLeast(0)

    /**
     * Largest photo capacity over all layouts of the template. Linked layouts count groups
     * (photoLinkedSlots.size), not single slots. Gives 0 when the template is unknown.
     */
    override fun getMaxPhotoCount(): Int {
        val template = DynamicPCUManager.getInstance().getTemplate(templateId)
        var max = 0
        template?.layouts?.forEach { layout ->
            val count = if (layout.hasPhotoLinkedGroups()) layout.photoLinkedSlots.size else layout.photoSlots.size
            if (count > max) max = count
        }
        return max
    }

    override fun getSelectedCount(): Int {
        // For linked-slot templates, group count = total photos / linked group size
        val preItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        val photos = layoutItems
        return if (preItem?.layout?.hasPhotoLinkedGroups() == true) {
            // Integer division, so six photo entries with a group size of 3 give 2, and a
            // remainder is dropped.
            photos.size / preItem.layout.photoLinkedGroupSize
        } else {
            photos.size
        }
    }

    /**
     * Does nothing while doneEnabled is false, for example while internalPhotoSelected is still
     * processing a photo. On save it copies the current choice into the shared item from
     * DynamicItemManager, or resets that item when no layout fits the photo count. The caption
     * update and the finishing steps run on cancel as well.
     */
    override fun onPickerFinished(save: Boolean) {
        if (doneEnabled) {
            val item = DynamicItemManager
                .getInstance().getOrCreateItem(templateId)
            if (save) {
                if (items.isNotEmpty()) {
                    // getCurrentItem2 supplies the layout currently shown in the preview, and its
                    // state is copied into the shared item.
                    item?.copyFrom(getCurrentItem2())
                } else {
                    item?.resetForTemplate()
                }

                val cartItemList = photoItems
                if (cartItemList.isNotEmpty()) {
                    // The last cart item in the list becomes the upsell cart item; with no cart
                    // items the upsell state is reset.
                    MDUpsellManager.getInstance()
                        .setCartItemId(cartItemList[cartItemList.size - 1])
                } else {
                    MDUpsellManager.getInstance().resetState()
                }
                item?.layout?.let { dynamicLayout ->
                    if (dynamicLayout.hasPhotoLinkedGroups()) {
                        // Linked layouts get back the overlay name that setArguments stored in
                        // defaultLayoutName.
                        dynamicLayout.setOverlay(defaultLayoutName)
                    }
                }

                item?.processed = false
            }
            // The first caption's layout_id field follows the result: it is emptied when no layout
            // fits and rewritten only when it differs from the item's layoutId.
            val baseCaption = item?.getFirstCaption()
            if (baseCaption != null) {
                if (items.isEmpty()) {
                    baseCaption.json.put("layout_id", "")
                } else {
                    val cartLayoutId = baseCaption.json.optString("layout_id")
                    if (cartLayoutId != item.layoutId) {
                        baseCaption.json.put("layout_id", item.layoutId)
                    }
                }
            }
            picker.dimissSelectPhoto()
            SelectPhotoPicker.setInternalSelectPhotoUpdater(null)
            // The result code tells the calling screen whether the choice was saved.
            activity?.setResult(if (save) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            activity?.finish()
        }
    }

    /**
     * Photo ids of the selected cart items, in the same order, skipping cart items whose photoId
     * is null.
     */
    override fun getPreviewList(): ArrayList<String> {
            val photos = getSelectedCartItems()
            val previewPhotos = ArrayList<String>()
            photos.forEach {
                if (it.photoId != null) {
                    previewPhotos.add(it.photoId)
                }
            }
            return previewPhotos
        }

    /**
     * Same selection as getPreviewList, given as UniquePhotoId values.
     */
    override fun getPreviewPhotoIdList(): MutableList<UniquePhotoId> {
            val photos = getSelectedCartItems()
            return photos.mapTo(ArrayList<UniquePhotoId>()) { it.uniquePhotoId }
        }

    override fun refreshLayout() {
        // The listener keeps cellWidth and cellHeight in step with the preview container each time
        // it is laid out.
        preView.binding.previewContainer.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Rebuilds one thumbnail. It reassigns photos to slots, sets side margins for the single,
     * two-item or other case, then adds one PCUView per template page (or a single view when the
     * template has no pages) to the cell container. Tapping the cell saves and closes the screen.
     */
    override fun bindItem(holder: ChangeLayoutViewHolder, position: Int, isSingle: Boolean) {
        val item = items[position]
        // reset slot assignments; they are rebuilt by assignPhotoSlots()
        item.photoSlots.clear()
        val hasPhotoLinkedGroups = item.layout?.hasPhotoLinkedGroups() ?: false
        val cartItems = photoItems
        val fallbackPhotos = layoutItems

        if (hasPhotoLinkedGroups) {
            // assign the linked slot names to the photos in order
            val linkedSlotIds = arrayListOf<String>()
            item.layout?.photoLinkedSlots.orEmpty().forEach { linkedSlotIds.addAll(it) }
            // Slot names are only reassigned when the flattened linked slots match the photo count
            // one to one. Example: groups [a,b],[c,d] with four photos give slots a, b, c, d in
            // order; with three photos the photos keep their earlier slots.
            if (linkedSlotIds.size == fallbackPhotos.size) {
                fallbackPhotos.forEachIndexed { idx, photo ->
                    photo.slot = linkedSlotIds[idx]
                }
            }
        }
        // The item receives the current photo and cart lists before assignPhotoSlots works on
        // them.
        item.photos = fallbackPhotos
        item.cartItems = cartItems
        item.assignPhotoSlots()
        val view = holder.itemView
        val pcuViewContainer = holder.pcuViewContainer
        val params = view.layoutParams as MarginLayoutParams
        if (isSingle) {
            // indexOfItem returns a pixel offset worked out from the overlay bounds, and it is
            // used here as both side margins.
            val hPadding = indexOfItem(item)
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.leftMargin = hPadding
            params.rightMargin = hPadding
        } else if (items.size == 2) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            val screenSize = DeviceUtil.getScreenSize(requireContext())
            // Example: screen width 1080 and cellWidth 700 give margin 190 and inset 142.56. With
            // no width ratio the offset is 0, so space = (190 - 142.56) / 2 = 23. The first cell
            // then gets margins 190 and 23, and the second gets 23 and 190.
            val margin = (screenSize.width - cellWidth) / 2
            val inset = screenSize.width * 0.132f
            val pcu = DynamicPCUManager.getInstance().currentPcu
            // The offset is 0 when there is no current PCU or its widthRatio is not positive.
            val offset = if (pcu != null && pcu.widthRatio > 0)
                (cellWidth * pcu.widthRatio).toFloat()
            else 0f
            val space = ((margin - (inset + offset)) / 2).toInt()
            if (position == 0) {
                params.leftMargin = margin
                params.rightMargin = space
            } else {
                params.leftMargin = space
                params.rightMargin = margin
            }
        } else {
            // When the view is not single and the item count is anything other than two, the cell
            // fills the width with no side margins.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.leftMargin = 0
            params.rightMargin = 0
        }
        pcuViewContainer.layoutParams?.width = cellWidth
        pcuViewContainer.layoutParams?.height = cellHeight
        // A recycled holder still holds the views of its previous binding, so they are removed
        // before new ones are added.
        pcuViewContainer.removeAllViews()
        val dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(item.templateName)
        val pages = dynamicTemplate?.pages
        if (!pages.isNullOrEmpty()) {
            val map = HashMap<String?, PCUView>()
            var totalWidth = 0
            var totalHeight = 0
            for (page in pages) {
                val width = (cellWidth * page.width).toInt()
                val height = (cellHeight * page.height).toInt()
                var layoutOverlay: String? = ""
                var overlayWidth = width
                var overlayHeight = height
                // This first pass uses an empty overlay name only to read the size of the
                // "overlay_layout" entry; the !! throws if the map has no such key.
                val testPageParam =
                    DynamicViewManager.buildViewParamMapForPage(
                        item, "", width, height, page
                    )
                val testOverlayParam =
                    testPageParam["overlay_layout"]!!
                overlayWidth = testOverlayParam.width
                overlayHeight = testOverlayParam.height
                // Page sizes are summed on both axes. For pages placed side by side, totalHeight
                // can therefore exceed cellHeight, and then no vertical padding is added.
                totalWidth += overlayWidth
                totalHeight += overlayHeight
                // Overlay choice order: the layout's chooseLayoutOverlay, then defaultLayoutName,
                // then the layout's own overlay. The layout itself falls back to the template's
                // default layout when item.layoutId is not found.
                var chooseLayout: DynamicLayout? =
                    DynamicPCUManager.getInstance().getLayout(
                        item.templateName,
                        item.layoutId
                    )
                if (chooseLayout == null) {
                    chooseLayout = dynamicTemplate.findLayoutByName(dynamicTemplate.defaultLayoutName)
                }
                if (chooseLayout != null && !TextUtils.isEmpty(chooseLayout.chooseLayoutOverlay)) {
                    layoutOverlay = chooseLayout.chooseLayoutOverlay
                }
                if (TextUtils.isEmpty(layoutOverlay)) {
                    layoutOverlay = if (!TextUtils.isEmpty(
                            defaultLayoutName
                        )
                    ) {
                        defaultLayoutName
                    } else {
                        chooseLayout?.overlay
                    }
                }
                // Second pass: builds the real view parameters using the chosen overlay at the
                // measured overlay size.
                val forThumbView =
                    DynamicViewManager.buildViewParamMapForPage(
                        item,
                        layoutOverlay,
                        overlayWidth,
                        overlayHeight,
                        page
                    )
                val photoSlotIds = DynamicViewManager.getPhotoSlotIds(
                    item.templateName,
                    item.layoutId
                )
                val captionSlotIds = DynamicViewManager.getCaptionSlotIds(
                    item.templateName,
                    item.layoutId
                )
                val pcuViewFlag = PCUView.ViewFlag(false, true, false, false)
                val pcuView = DynamicViewManager.getInstance()
                    .createView(requireContext(), item, forThumbView, photoSlotIds, captionSlotIds, pcuViewFlag, null)
                val params2 = MarginLayoutParams(overlayWidth, overlayHeight)
                pcuViewContainer.addView(pcuView, params2)
                // The map is keyed by page name, so pages that share a name keep only the last
                // view in the map, although every view was added to the container.
                map[page.name] = pcuView
            }
            var hPadding = 0
            // Centers the pages in the cell. Example: cellWidth 700 and totalWidth 600 give 100
            // pixels of padding, 50 on each side. When the pages are larger than the cell, the
            // padding stays 0.
            if (totalWidth < cellWidth) {
                hPadding = cellWidth - totalWidth
            }
            var vPadding = 0
            if (totalHeight < cellHeight) {
                vPadding = cellHeight - totalHeight
            }
            val left = hPadding / 2
            val top = vPadding / 2
            pcuViewContainer.setPadding(left, top, left, top)
            for ((pageName, value1) in map) {
                val pageInfo = dynamicTemplate?.findPageByName(pageName) ?: continue
                val pageLp = value1.layoutParams as MarginLayoutParams
                // Each page is offset by its posX and posY fractions of the summed size. Example:
                // posX 0.5 with totalWidth 600 gives a left margin of 300.
                pageLp.leftMargin = (totalWidth * pageInfo.posX).toInt()
                val fixLeft = value1.layoutParams as MarginLayoutParams
                fixLeft.topMargin = (totalHeight * pageInfo.posY).toInt()
            }
        } else {
            // A template without pages gets one view at the full cell size.
            val pcuView = createPcuView(item, cellWidth, cellHeight)
            pcuViewContainer.addView(pcuView)
        }
        holder.itemView.setOnClickListener {
            onPickerFinished(true)
        }
    }

    override fun createViewHolder(parent: ViewGroup): ChangeLayoutViewHolder {
        // The parent's height is also written to sequence, which onViewCreated reads back as
        // cellHeight. The container's width is whatever cellWidth is at this moment, and bindItem
        // sets it again.
        cellHeight = parent.height
        sequence = cellHeight
        val container = RelativeLayout(requireContext())
        container.setGravity(Gravity.CENTER)
        container.setLayoutParams(
            MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val pcuViewContainer = FrameLayout(requireContext())
        pcuViewContainer.layoutParams = ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(pcuViewContainer)
        return ChangeLayoutViewHolder(container, pcuViewContainer)
    }

    /**
     * Runs after each layout of the preview container. Height comes from the view's current size
     * (the Rect's height equals v.height) and width from getPreviewWidth. Cells that are already
     * bound keep their old size until they are bound again.
     */
    private val layoutChangeListener = OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val preViewWidth = v.width
        val preViewHeight = v.height
        val rect = android.graphics.Rect(0, 0, preViewWidth, preViewHeight)
        cellHeight = rect.height()
        sequence = cellHeight
        cellWidth = getPreviewWidth()
    }

    /**
     * Queues the cart item's photo for upload with the application context; subclasses may
     * override this.
     */
    open fun uploadCartItemPhoto(cartItem: MDCartItem) {
        val application = AppInfo.getApplication()
        val photo = cartItem.toUploadPhoto()
        ImageUploadManager.addTask(application, photo)
    }

    // Shows the layouts whose slot count matches the given photo count.
    @Suppress("UNCHECKED_CAST")
    open fun setItemsForSlotCount(slotCount: Int) {
        // The cast returns the same list object held in layoutsBySlotCount, so changes made
        // through items also change that group. A count with no group yields an empty list.
        items = (layoutsBySlotCount[slotCount] ?: Collections.emptyList()) as MutableList<DynamicItem>
    }

    /**
     * Uses the first layout in the group for the current photo count, finds the linked group that
     * contains currentSlot and returns another slot in that group. Example: with [[a,b],[c,d]],
     * slot c gives d. Returns null when no group exists for the count, when the slot is in no
     * group, or when its group holds only that slot.
     */
    fun findLinkedSlotName(currentSlot: String): String? {
        val itemsForPhotoCount = layoutsBySlotCount[layoutItems.size] ?: return null
        val photoLinkedSlots = itemsForPhotoCount.firstOrNull()?.layout?.photoLinkedSlots
        return photoLinkedSlots?.firstOrNull { it.contains(currentSlot) }?.firstOrNull { it != currentSlot }
    }

    fun findPhotoBySlotName(name: String?): DynamicPhoto? {
        // Returns the first match only; a null name matches photos whose slot is null.
        return layoutItems.firstOrNull {
            it.slot == name
        }
    }

    /**
     * Returns a horizontal pixel offset for a layout cell, not a list position. It combines the
     * overlay's left bound scaled to the cell width, a crop amount for designs taller than the
     * cell, half of dp2px(16) and the PCU container padding, and halves the total.
     */
    override fun indexOfItem(dynamicItem: DynamicItem): Int {
        val viewWidth = cellWidth
        var overlayLeft = 0
        var template = DynamicPCUManager.getInstance().getTemplate(dynamicItem.templateName)
        var templateOverlay: DynamicOverlay? = template?.let {
            it.findOverlay(dynamicItem.layout.overlay)
        }
        if (templateOverlay != null) {
            // Example: offsetBounds.left 50 on an overlay 1000 wide, with a cell 700 wide, gives
            // 35. The left value is converted to double so the division is not an integer
            // division.
            overlayLeft = (templateOverlay.offsetBounds.left.toDouble() / templateOverlay.width * viewWidth).toInt()
        }
        val cropY = run {
            template = DynamicPCUManager.getInstance().getTemplate(dynamicItem.templateName)
            if (template == null) {
                0
            } else {
                // For templates with pages, each page may swap in the layout or overlay named with
                // that page's suffix. The design size is then built from the chosen overlay: a
                // page narrower than 1.0 adds its overlay's width, a full-width page sets the
                // width outright, and heights work the same way.
                var chooseLayoutOverlay = DynamicPCUManager.getInstance()
                    .getLayout(dynamicItem.templateName, dynamicItem.layoutId)
                var chooseOverlay = template.findOverlay(dynamicItem.layout.overlay)
                if (chooseOverlay == null) {
                    0
                } else {
                    var overlayDesignWidth = 0.0
                    var overlayDesignHeight = 0.0
                    val pageList = template.pages
                    if (!pageList.isNullOrEmpty()) {
                        for (tempPage in pageList) {
                            val pageSuffix = tempPage.suffix
                            var tempChooseLayoutOverlay: DynamicLayout? =
                                template.findLayoutByName(dynamicItem.layoutId + pageSuffix)
                            val tempChooseOverlay = template.findOverlay(
                                (chooseLayoutOverlay?.overlay ?: "") + pageSuffix
                            )
                            // The page's layout is swapped in only when the current layout id does
                            // not already end with this page's suffix; the overlay check below
                            // follows the same rule.
                            if (tempChooseLayoutOverlay != null) {
                                val currentLayoutId = (chooseLayoutOverlay?.layoutId ?: "")
                                if (!currentLayoutId.endsWith(tempPage.suffix)) {
                                    chooseLayoutOverlay = tempChooseLayoutOverlay
                                }
                            }
                            if (tempChooseOverlay != null) {
                                val currentOverlay = (chooseLayoutOverlay?.overlay ?: "")
                                if (!currentOverlay.endsWith(tempPage.suffix)) {
                                    chooseOverlay = tempChooseOverlay
                                }
                            }
                            if (tempPage.width < 1.0f) {
                                overlayDesignWidth += chooseOverlay!!.width
                            } else if (tempPage.width == 1.0f) {
                                overlayDesignWidth = chooseOverlay!!.width.toDouble()
                            }
                            if (tempPage.height < 1.0f) {
                                overlayDesignHeight += chooseOverlay!!.height
                            } else if (tempPage.height == 1.0f) {
                                overlayDesignHeight = chooseOverlay!!.height.toDouble()
                            }
                        }
                    } else {
                        overlayDesignWidth = chooseOverlay!!.width.toDouble()
                        overlayDesignHeight = chooseOverlay.height.toDouble()
                    }
                    val chooseLayoutHeight = overlayDesignHeight
                    val viewHeight = this.cellHeight
                    val chooseLayoutWidth = overlayDesignWidth
                    // When the design is relatively taller than the cell, it is fitted to the cell
                    // height and half of the leftover width becomes the crop. Example: design
                    // 1000x1500 (ratio 1.5) in a 700x900 cell (ratio 1.29) is fitted to 600 wide,
                    // so cropY = (700 - 600) / 2 = 50. Otherwise cropY is 0.
                    if ((chooseLayoutHeight / chooseLayoutWidth) >= (viewHeight.toDouble() / viewWidth.toDouble())) {
                        ((viewWidth - (viewHeight / (chooseLayoutHeight / chooseLayoutWidth))) / 2).toInt()
                    } else {
                        0
                    }
                }
            }
        }
        // Continuing the example: if dp2px(16) gives 48, then 24 - 35 - 50 = -61. With no
        // container padding the result is -61 / 2 = -30, because Kotlin integer division truncates
        // toward zero.
        val rightStartX = DeviceUtil.dp2px(16.0F) / 2 - overlayLeft - cropY
        val pcu = DynamicPCUManager.getInstance().currentPcu
        val containerPadding = DeviceUtil.dp2px(pcu?.containerPadding ?: 0F)
        return (rightStartX + containerPadding) / 2
    }

    private fun getSelectedCartItems(): List<MDCartItem> {
        val selectedSlotNames = selectedSlotNames
        val allCartItems = photoItems

        // With no sticker selection every cart item counts as selected.
        if (selectedSlotNames.isEmpty()) {
            return allCartItems
        }

        val allPhotos = layoutItems
        // Each photo in a selected slot is mapped to the cart item whose itemId equals the photo's
        // photoId, in photo order. Photos with no matching cart item are dropped.
        return allPhotos
            .filter { photo -> selectedSlotNames.contains(photo.slot) }
            .mapNotNull { photo ->
                allCartItems.firstOrNull { cartItem ->
                    cartItem.itemId == photo.photoId
                }
            }
    }

    /**
     * Does two things. It gives the photos the flattened linked slot names in order when the
     * counts match, then it recomputes selectedSlotNames from the sticker named areaName. The
     * layout comes from the given item, or else from the first layout for the current photo count;
     * with neither, nothing changes.
     */
    private fun updateSelectedSlots(item: DynamicItem?) {
        val allPhotos = layoutItems
        val photoCount = allPhotos.size
        val layout = item?.layout ?: layoutsBySlotCount[photoCount]?.firstOrNull()?.layout
        ?: return

        val slots = mutableListOf<String>()
        layout.photoLinkedSlots.forEach { slots.addAll(it) }
        if (slots.size == allPhotos.size) {
            allPhotos.forEachIndexed { index, photo ->
                photo.slot = slots[index]
            }
        }

        val template = DynamicPCUManager.getInstance().getTemplate(templateId)
            ?: return

        val sticker = template.stickers.firstOrNull {
            TextUtils.equals(it.name, areaName)
        } ?: return

        val stickerRect = RectF(
            sticker.left,
            sticker.top,
            sticker.left + sticker.width,
            sticker.top + sticker.height
        )

        // The selection is cleared only after the template and the sticker are found, so the early
        // returns above keep the previous selection.
        selectedSlotNames.clear()

        layout.photoSlots?.forEach { slot ->
            val slotRect = RectF(
                slot.slotX,
                slot.slotY,
                slot.slotX + slot.slotWidth,
                slot.slotY + slot.slotHeight
            )

            // RectF.contains treats the right and bottom edges as outside. Example: sticker
            // (0,0)-(500,500); a slot at (100,100) sized 200x200 has center (200,200) and is
            // selected; a slot at (400,400) sized 200x200 has center (500,500) and is not.
            if (stickerRect.contains(slotRect.centerX(), slotRect.centerY())) {
                selectedSlotNames.add(slot.slotName)
            }
        }
    }

    override fun release() {
    }

    /**
     * Adds a picked photo. For linked templates it first fills unselected slots from their linked
     * partners. It then creates a cart item and a DynamicPhoto, adds linked copies, narrows items
     * to the new photo count and refreshes the preview. Without a face result, black-bar removal
     * and face detection run on the IO dispatcher while selection and the done action are locked.
     */
    override fun internalPhotoSelected(
        parent: View?,
        origin: String?,
        photo: Photo,
        album: Album?,
        detectedResult: WDFaceResult?,
        markIsEdited: Boolean
    ) {
        val currentItem: DynamicItem? =
            DynamicItemManager.getInstance().getOrCreateItem(templateId)
        val isPhotoLinked = currentItem?.layout?.hasPhotoLinkedGroups() ?: false
        val photoArray = layoutItems
        // Each photo outside the selected slots takes the photo id and image meta of the photo in
        // its linked slot, so it shows the same picture as its partner.
        if (isPhotoLinked) {
            updateSelectedSlots(null)
            val unSelectedPhotos = ArrayList<DynamicPhoto>()
            photoArray.forEach { item ->
                if (!selectedSlotNames.contains(item.slot)) {
                    unSelectedPhotos.add(item)
                }
            }
            for (unSelectedPhoto in unSelectedPhotos) {
                val currentSlot = unSelectedPhoto.slot
                // The !! throws when a photo has no slot; slots are set by updateSelectedSlots
                // only when the photo count matches the flattened linked slots.
                val linkedSlotName = findLinkedSlotName(currentSlot!!)
                val linkedPhoto = findPhotoBySlotName(linkedSlotName)
                if (linkedPhoto != null) {
                    unSelectedPhoto.photoId = linkedPhoto.photoId
                    unSelectedPhoto.setImageMeta(linkedPhoto.imageMeta)
                }
            }
        }

        val itemPhoto = DynamicPhoto()
        val item = addPhotoToCart(detectedResult, photo, origin)
        itemPhoto.photoId = item.itemId
        photoItems.add(item)
        photoArray.add(itemPhoto)

        if (isPhotoLinked) {
            // Example: with a group size of 2, each pick adds one extra copy, and getSelectedCount
            // still counts a single group.
            val linkedGroupSize = currentItem!!.layout!!.photoLinkedGroupSize
            for (i in 1 until linkedGroupSize) {
                val copy = itemPhoto.copy()
                photoArray.add(copy)
            }
            updateSelectedSlots(null)
        }

        // The count includes the linked copies, because layouts are grouped by individual slots.
        setItemsForSlotCount(photoArray.size)

        if (detectedResult == null) {
            // Both flags are restored on the main thread once detection below finishes, and
            // onPickerFinished ignores calls until then.
            selectionLocked = true
            doneEnabled = false
            lifecycleScope.launch(Dispatchers.IO) {
                // Black-bar removal runs only for this app name and only while the remote toggle
                // is on; the loading dialog is shown on the main thread once processing starts.
                if (AppInfo.getAppName() == APP_NAME.JallaTor) {
                    val removeBlackBarSwitch =
                        TogglesRepository.getToggleValue("remove_black_bar_switch")
                    if (removeBlackBarSwitch) {
                        PhotoBlackBarUtil.doRemovePhotoBlackBarSuspend(
                            photo, onStartProcessPhoto = {
                                withContext(Dispatchers.Main) {
                                    // show loading dialog
                                    try {
                                        val loadingTitle =
                                            getString(R.string.TXT_LOADING)
                                        LoadingHandler.showLoadingDialog(
                                            loadingTitle,
                                            loadingTitle,
                                            false,
                                            activity
                                        )
                                    } catch (e: Exception) {
                                        LoggerUtil.logException("exception:", e)
                                    }
                                }
                            }
                        )
                        // 有效果才进行赋值
                        if (photo.blackBarFlag) {
                            item.previewPath = photo.path
                            item.setUri(photo.path, item.itemId)
                            item.setImageSize(
                                photo.width,
                                photo.height,
                                true
                            )
                            item.fileSize = photo.size
                            item.clientOrientation = photo.tag_orientation
                        }
                    }
                }
                // A cached face result is used when there is one; otherwise detection runs here on
                // the IO dispatcher.
                var faceResult = FaceDetectController.getInstance()
                    .getCachedFaceResult(photo)
                if (faceResult == null) {
                    faceResult = FaceDetectController.detectFromPhoto(photo)
                }
                withContext(Dispatchers.Main) {
                    val facedetect = faceResult
                    doneEnabled = true
                    selectionLocked = false
                    LoadingHandler.dismissProgress(activity)
                    // The upload is queued after the cart item's path may have been replaced by
                    // black-bar removal.
                    uploadCartItemPhoto(item)
                    if (facedetect != null) {
                        applyFaceResult(facedetect, item)
                        val interfaceInstance = FPLib.getInstance().faceDetectInterface
                        if (interfaceInstance != null) {
                            interfaceInstance.onFaceDetected(facedetect, photo)
                            item.faceResult = facedetect
                        }
                    }
                    // Keeps the pager on the layout whose overlay matches the one previously
                    // shown, falling back to the first page when none matches or there was no
                    // previous item.
                    preView.setLayoutData(items)
                    var pagerIndex = 0
                    if (items.isNotEmpty()) {
                        val lastItem = preView.lastItem as DynamicItem?
                        lastItem?.layout?.overlay?.let { preLayoutOverlayId ->
                            pagerIndex = items.indexOfFirst { dynamicItem ->
                                dynamicItem.layout?.overlay == preLayoutOverlayId
                            }.coerceAtLeast(0)
                        }
                    }
                    preView.setCurrentPosition(pagerIndex)
                }
            }
        } else {
            // When a face result is supplied, the same steps run at once on the calling thread,
            // with no locking.
            uploadCartItemPhoto(item)
            applyFaceResult(detectedResult, item)
            val interfaceInstance = FPLib.getInstance().faceDetectInterface
            if (interfaceInstance != null) {
                interfaceInstance.onFaceDetected(detectedResult, photo)
                item.faceResult = detectedResult
            }
            preView.setLayoutData(items)
            var pagerIndex = 0
            if (items.isNotEmpty()) {
                val lastItem = preView.lastItem as DynamicItem?
                lastItem?.layout?.overlay?.let { preLayoutOverlayId ->
                    pagerIndex = items.indexOfFirst { dynamicItem ->
                        dynamicItem.layout?.overlay == preLayoutOverlayId
                    }.coerceAtLeast(0)
                }
            }
            preView.setCurrentPosition(pagerIndex)
        }
    }

    /**
     * Removes a photo, returning at once when no cart item carries its id. For linked templates it
     * first syncs unselected slots with their partners. It then removes every DynamicPhoto
     * pointing at the matching cart items, copies included, removes those cart items, narrows
     * items to the new count and recomputes the slot selection. The preview refreshes only when
     * refreshUI is true.
     */
    override fun internalPhotoUnselected(
        parent: View?,
        origin: String?,
        unselectedPhoto: Photo,
        refreshUI: Boolean
    ) {
        val cartItems = photoItems
        val deleteItem = cartItems.firstOrNull {
            it.photoId == unselectedPhoto.id
        } ?: return

        val currentItem: DynamicItem? =
            DynamicItemManager.getInstance().getOrCreateItem(templateId)
        val isPhotoLinked = currentItem?.layout?.hasPhotoLinkedGroups() ?: false
        val photoArray = layoutItems
        if (isPhotoLinked) {
            updateSelectedSlots(null)
            val unSelectedPhotos = ArrayList<DynamicPhoto>()
            photoArray.forEach { item ->
                if (!selectedSlotNames.contains(item.slot)) {
                    unSelectedPhotos.add(item)
                }
            }
            for (unSelectedPhoto in unSelectedPhotos) {
                val currentSlot = unSelectedPhoto.slot
                val linkedSlotName = findLinkedSlotName(currentSlot!!)
                val linkedPhoto = findPhotoBySlotName(linkedSlotName)
                if (linkedPhoto != null) {
                    unSelectedPhoto.photoId = linkedPhoto.photoId
                    unSelectedPhoto.setImageMeta(linkedPhoto.imageMeta)
                }
            }
        }

        // Photos are removed before the cart items, because they are matched through the cart
        // items' itemId values.
        cartItems.filter { cartItem ->
            cartItem.photoId == unselectedPhoto.id
        }.forEach { cartItem ->
            photoArray.removeIf { photo ->
                photo.photoId == cartItem.itemId
            }
        }
        cartItems.removeIf { cartItem ->
            cartItem.photoId == unselectedPhoto.id
        }

        setItemsForSlotCount(photoArray.size)

        if (isPhotoLinked) {
            updateSelectedSlots(null)
        }

        if (refreshUI) {
            preView.setLayoutData(items)
            var pagerIndex = 0
            if (items.isNotEmpty()) {
                val lastItem = preView.lastItem as DynamicItem?
                lastItem?.layout?.overlay?.let { preLayoutOverlayId ->
                    pagerIndex = items.indexOfFirst { dynamicItem ->
                        dynamicItem.layout?.overlay == preLayoutOverlayId
                    }.coerceAtLeast(0)
                }
            }
            preView.setCurrentPosition(pagerIndex)
        }
    }

    /**
     * Enabled when some layout fits the current photos, or when nothing is selected.
     */
    override fun isRightTextEnable(): Boolean =
        items.isNotEmpty() || getSelectedCount() == 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The starting cell size comes from the preview width and from the height createViewHolder
        // or the layout listener stored in sequence.
        cellWidth = getPreviewWidth()
        cellHeight = sequence
        super.onViewCreated(view, savedInstanceState)
        // let runs even when keyword is null; isNullOrBlank skips null and blank titles.
        currentTemplate?.keyword.let {
            if (!it.isNullOrBlank()) {
                setToolbarTitle(it)
            }
        }
    }

    override fun trackPageView() {
        McTrackingUtils.trackChangeLayoutView("change_layout_dynamic")
    }

    /**
     * Builds every piece of state from the arguments. An unknown template clears items and the
     * groups. If getOrCreateItem returns null, everything is left as it was. Otherwise it trims
     * cart items, makes one item per template layout, groups them by slot count, picks the group
     * to show and fills the base class's photo and cart lists.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            templateId = args.getString("templateId", "")
            layoutId = args.getString("layoutId", "")
            currentTemplate = DynamicPCUManager.getInstance().getTemplate(templateId)
            val template = DynamicPCUManager.getInstance().getTemplate(templateId)
            if (template == null) {
                items.clear()
                layoutsBySlotCount = emptyMap()
                return
            }
            val originItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
            if (originItem == null) {
                return
            }
            var currentItem = originItem

            // copy linked photos and choose page overlay for photoLinked layout.
            currentItem.layout?.let { dynamicLayout ->
                if (dynamicLayout.hasPhotoLinkedGroups()) {
                    // Later changes in this branch go to the copy returned by copy(), not to the
                    // item held by DynamicItemManager.
                    currentItem = currentItem.copy()
                    defaultLayoutName = currentItem.layout.overlay
                    val chooseOverlay = template.findOverlay(defaultLayoutName)
                    this@CommonChangeLayoutFragment.areaName = chooseOverlay?.operationArea
                    updateSelectedSlots(currentItem)
                    if (currentItem.photos.isNotEmpty() && currentItem.layout.hasPhotoLinkedGroups()) {
                        val slots = arrayListOf<String>()
                        currentItem.layout.photoLinkedSlots.orEmpty().forEach {
                            slots.addAll(it)
                        }
                        // Reorders the photos to follow the flattened linked slot order, dropping
                        // slots that have no photo. Example: slots a, b, c, d with photos only in
                        // a and c give [a's photo, c's photo].
                        val linkedPhotos = slots.map { slot ->
                            currentItem.getPhotoBySlot(slot)
                        }.toMutableList()
                        linkedPhotos.removeIf { it == null }
                        currentItem.photos.clear()
                        currentItem.photos.addAll(linkedPhotos)
                    }
                }
            }
            val cartItems = currentItem.cartItems
            // Cart items with no matching photo id are removed; for non-linked layouts currentItem
            // is the shared item itself, not a copy.
            cartItems.removeIf { cartItem ->
                currentItem.photos.none { it.photoId == cartItem.itemId }
            }
            val layouts = template.layouts
            // One copy of the item per template layout, ordered by sort, each with its layoutId
            // set to that layout.
            val layoutList = layouts.sortedBy { it.sort }.map { layout ->
                currentItem.copy().also { it.layoutId = layout.layoutId }
            }
            layoutsBySlotCount = layoutList.groupBy { it.layout?.photoSlots?.size ?: 0 }
            // True when every slot-count group holds exactly one layout; an empty map also gives
            // true.
            this@CommonChangeLayoutFragment.fullWidthMode = layoutsBySlotCount.values.all {
                it.size == 1
            }
            // Filter layouts based on photo count
            val currentLayout = currentItem.layout
            // A layout without photo slots, or one whose slot count equals the photo count, shows
            // the group for the photo count. Otherwise, when there are photos, the group for the
            // item's photoSlots size is shown; with no photos, the group for 0. Example: four
            // slots and two photos use the item's photoSlots size.
            when {
                currentLayout != null && !currentLayout.hasPhotoSlots() -> setItemsForSlotCount(
                    currentItem.photos.size
                )

                currentLayout != null && currentItem.photos.size == currentLayout.photoSlots.size -> setItemsForSlotCount(
                    currentItem.photos.size
                )

                currentItem.photos.isNotEmpty() -> setItemsForSlotCount(currentItem.photoSlots.size)
                else -> setItemsForSlotCount(currentItem.photos.size)
            }

            // Copy the item's photos and cart items into local state.
            val cloneItems = layoutItems
            // The screen works on copies of the photos, while the cart items are added as the same
            // objects; onPickerFinished copies the result back on save.
            val photos = currentItem.photos.map { photo -> photo.copy() }
            cloneItems.addAll(photos)
            photoItems.addAll(currentItem.cartItems)
        }
    }

    /**
     * itemView is the centering RelativeLayout built in createViewHolder; pcuViewContainer is the
     * FrameLayout that bindItem fills with page views.
     */
    class ChangeLayoutViewHolder(itemView: RelativeLayout, val pcuViewContainer: FrameLayout) :
        RecyclerView.ViewHolder(itemView)
}
