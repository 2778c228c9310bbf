/*
 * Builds square, horizontally laid-out tiles for one DynamicItem, each hosting a PCUView that
 * shows the layout's overlay, its sample image and the first photo slot. For each position,
 * onBindViewHolder looks up the template by templateKey, then the layout and the overlay, and
 * sizes and spaces the tile from the screen width. It then fills a ViewParams map keyed "overlay",
 * "overlay_layout", "sample" and the slot name, creates the view through DynamicViewManager,
 * attaches it and stores it on the fragment. The host fragment must be a TilesPCUPreviewFragment
 * or a TilesPCUExitFragment, because the casts throw otherwise. Only the preview fragment gets
 * click, caption, photo-pick and edit callbacks.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.mydeaslib.databinding.MdItemUpsellTilesPcuPreviewBinding
import com.zalrolix.screens.MDBaseFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.pcuview.PCUView
import app.clicks.MultiActionClickListener
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class TilesListAdapter(
    val fragment: MDBaseFragment,
    private val item: DynamicItem
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val screenWidth = DeviceUtil.getScreenWidth(fragment.context)
    /**
     * A preview fragment keys on its templateId, or an empty string when that is null; any other
     * fragment is cast to the exit fragment and keys on itemId, so a third fragment type fails
     * here at construction.
     */
    private val templateKey: String = if (fragment is TilesPCUPreviewFragment) {
        fragment.templateId.orEmpty()
    } else {
        (fragment as TilesPCUExitFragment).itemId
    }

    /**
     * Notifies positions 1 to 3 of whatever adapter the fragment's preview RecyclerView currently
     * holds; nothing happens when it has no adapter.
     */
    fun refreshPreviewStripItem(fragment: TilesPCUPreviewFragment) {
        fragment.viewBinding.previewRecyclerView.adapter?.notifyItemChanged(1)
        fragment.viewBinding.previewRecyclerView.adapter?.notifyItemChanged(2)
        fragment.viewBinding.previewRecyclerView.adapter?.notifyItemChanged(3)
    }

    /**
     * An item with no photos still yields one tile, which becomes the placeholder "add" tile in
     * the preview.
     */
    override fun getItemCount(): Int = if (item.photos.isEmpty()) 1 else item.photos.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemViewHolder
        val binding = vh.binding as MdItemUpsellTilesPcuPreviewBinding
        val isSingleExit = fragment is TilesPCUExitFragment && itemCount == 1
        // A lone tile on the exit screen spans the width minus 40dp; otherwise a tile is 7/9 of
        // the screen, e.g. 1080 px gives 840 px.
        val tileWidth = if (isSingleExit) screenWidth - DeviceUtil.dipToPixels(40.0f) else (screenWidth * 7.0f / 9).toInt()

        // If the template, layout or overlay cannot be found, binding stops here and the holder
        // keeps whatever it last showed.
        val template = DynamicPCUManager.getInstance().getTemplate(templateKey) ?: return
        val layout = template.findLayoutByName(item.layoutId) ?: return
        val overlay = if (!TextUtils.isEmpty(layout.overlay)) {
            DynamicPCUManager.getInstance().getOverlay(template, layout.overlay)
        } else {
            DynamicPCUManager.getInstance().getDefaultOverlay(template.pageCount, template.version, template)
        } ?: return

        (binding.rootView.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams).apply {
            width = tileWidth
            height = tileWidth
            // With a 1080 px screen the first tile gets a 120 px left margin and the last a 120 px
            // right margin, so 120 + 840 + 120 fills the screen. The 20dp for a lone exit tile
            // matches half of the 40dp taken off its width.
            leftMargin = if (position == 0) {
                if (isSingleExit) DeviceUtil.dipToPixels(20.0f) else (screenWidth / 9.0f).toInt()
            } else 0

            if (!isSingleExit) {
                val peek = (screenWidth / 9.0f).toInt()
                // Inner tiles pull the next tile closer to the visible overlay edge. Example with
                // tile 840, overlay width 1000, left 100, right 900: overrollx = -(840*100/2000) =
                // -42, margin = 130*840/1000 = 109, and rightMargin = max(120-109, -42) = 11.
                val overrollx = - (tileWidth * (overlay.width - overlay.right) / (2 * overlay.width)).toInt()
                val margin = ((30 + overlay.left) * tileWidth / overlay.width).toInt()
                rightMargin = if (position == itemCount - 1) (screenWidth / 9.0f).toInt() else max(peek - margin, overrollx)
            }
        }

        // A position with no matching photo, including the single tile of an empty item, binds
        // with a null photo.
        val photo: DynamicPhoto? = if (item.photos.isEmpty() || position >= item.photos.size) null else item.photos[position]
        binding.itemImageOverlay.apply {
            // Empty tiles show the add-tile drawable only outside the exit screen; the exit screen
            // and filled tiles hide the overlay image.
            if (photo == null && fragment !is TilesPCUExitFragment) {
                setImageResource(R.drawable.pcu_pt_add_tile)
                visibility = View.VISIBLE
            } else {
                setImageDrawable(null)
                visibility = View.INVISIBLE
            }
            if (fragment is TilesPCUPreviewFragment) {
                setOnClickListener(MultiActionClickListener(layout, 11, this@TilesListAdapter, photo))
            }
        }

        // The photo container stays hidden until onPhotoEditRequested shows it. Clearing it drops
        // the PCUView from an earlier bind of this recycled holder before a new one is added.
        binding.itemPhotoLayout.visibility = View.INVISIBLE
        val dynamicItem = item
        binding.itemPhotoLayout.removeAllViews()

        // Copies the overlay's canvas size, frame rectangle and margin values into a
        // PhotoFrameTemplate so the code below can read them as origin, frame and colors.
        val template2 = PhotoFrameTemplate().apply {
            originX = overlay.width.toInt()
            originY = overlay.height.toInt()
            frame = RectF(overlay.left, overlay.top, overlay.right, overlay.bottom)
            colors = overlay.margins
        }

        val overlayUrl = overlay.url
        val viewParamsMap: HashMap<String, PCUView.ViewParams>? = if (dynamicItem != null) {
            val pcu = DynamicPCUManager.getInstance().getCurrentPcu()
            val layout2 = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
            val map = HashMap<String, PCUView.ViewParams>()

            val layoutFrame = RectF(template2.frame)
            // Every size, margin and corner value below is the overlay-space value multiplied by
            // this scale for fitting the overlay canvas into the square tile.
            val scale = ViewUtil.getScaleForFitCenter(tileWidth.toFloat(), tileWidth.toFloat(), template2.originX.toFloat(), template2.originY.toFloat())

            // overlay params
            map["overlay"] = PCUView.ViewParams().apply {
                width = -1; height = -1; leftMargin = 0; topMargin = 0; url = overlayUrl
                size = PointF(template2.originX.toFloat(), template2.originY.toFloat())
            }

            map["overlay_layout"] = PCUView.ViewParams().apply {
                // Scaled overlay size less one pixel, centred by splitting the leftover space.
                // Example: originX 1000 at scale 0.84 gives 839 wide and a left margin of
                // (840-839)/2 = 0.
                width = ceil(template2.originX * scale).toInt() - 1
                height = ceil(template2.originY * scale).toInt() - 1
                leftMargin = ((tileWidth - width) / 2.0f).toInt()
                topMargin = ((tileWidth - height) / 2.0f).toInt()
                cornerPoints = FloatArray(template2.colors.size).also { arr ->
                    template2.colors.forEachIndexed { i, v -> arr[i] = v * scale }
                }
            }

            // sample image
            val samplePvp = PCUView.ViewParams().apply {
                // The sample image covers the overlay frame rectangle, with both its size and
                // offset scaled.
                width = ceil(layoutFrame.width() * scale).toInt()
                height = ceil(layoutFrame.height() * scale).toInt()
                leftMargin = (layoutFrame.left * scale).toInt()
                topMargin = (layoutFrame.top * scale).toInt()
                url = layout2.thumbnailUrl
            }
            map["sample"] = samplePvp

            // photo slot
            val firstSlot = layout2.firstPhotoSlot
            if (firstSlot != null) {
                val pvp = PCUView.ViewParams()
                if (photo != null) {
                    val cartItem = dynamicItem.getCartItemByName(photo.photoId)
                    cartItem?.let {
                        pvp.url = it.previewPath
                        pvp.localPath = it.itemId
                    }
                    pvp.imageMeta = photo.imageMeta
                }
                // Slot geometry values are fractions of the sample box. Example: sample width 672
                // with slotWidth 0.5 gives 336 px.
                pvp.width = ceil(samplePvp.width * firstSlot.slotWidth).toInt()
                pvp.height = ceil(samplePvp.height * firstSlot.slotHeight).toInt()
                pvp.leftMargin = (samplePvp.width * firstSlot.slotX).toInt()
                pvp.topMargin = (samplePvp.height * firstSlot.slotY).toInt()
                pvp.cornerPoints = FloatArray(firstSlot.margins.size).also { arr ->
                    firstSlot.margins.forEachIndexed { i, v -> arr[i] = v * scale }
                }
                pvp.slotName = firstSlot.slotName

                // The PCU dpi is used only when positive, and the branch below overrides it with 1
                // when the slot declares its own required size.
                if (pcu != null && pcu.dpi > 0) {
                    pvp.dpi = pcu.dpi
                }

                // set size for adding image
                if (pcu != null && firstSlot.needWidth > 0 && firstSlot.needHeight > 0) {
                    pvp.dpi = 1
                    pvp.size = PointF(pcu.sizeScale * firstSlot.needWidth, pcu.sizeScale * firstSlot.needHeight)
                } else {
                    // Without a declared slot size, the size comes from the SKU's width and height
                    // strings; if skuInfo is null, pvp.size stays unset.
                    dynamicItem.skuInfo?.let { sku ->
                        val w = StringUtil.stringToFloat(sku.width)
                        val h = StringUtil.stringToFloat(sku.height)
                        val longSide: Float
                        val shortSide: Float
                        // A wider-than-tall frame takes the larger SKU value as width. Example:
                        // SKU 8 by 10 gives 10 by 8 for a landscape frame and 8 by 10 otherwise.
                        if (template2.frame.width() > template2.frame.height()) {
                            longSide = max(w, h); shortSide = min(w, h)
                        } else {
                            longSide = min(w, h); shortSide = max(w, h)
                        }
                        val templateType = DynamicPCUManager.getInstance().templateType
                        // The sample view gets a physical size only for these two template types.
                        if (templateType == DynamicTemplateManager.TemplateType.DynamicTemplateV2 ||
                            templateType == DynamicTemplateManager.TemplateType.UTDTemplate) {
                            samplePvp.size = PointF(longSide, shortSide)
                        }
                        val slotW = longSide * firstSlot.slotWidth
                        val slotH = shortSide * firstSlot.slotHeight

                        // Slot size is the SKU size times the slot fractions, multiplied further
                        // by sizeScale unless it equals 1.
                        pvp.size = if (pcu != null && pcu.sizeScale != 1.0f) {
                            PointF(pcu.sizeScale * slotW, pcu.sizeScale * slotH)
                        } else {
                            PointF(slotW, slotH)
                        }
                    }
                }

                pvp.zIndex = DeviceUtil.dp2px(40.0f)
                pvp.maskType = DeviceUtil.dp2px(50.0f)
                pvp.gravity = if (pcu != null && pcu.isBottomGravity) Gravity.BOTTOM or Gravity.LEFT else Gravity.CENTER
                pvp.fontName = FPLocalize.getString(R.string.TXT_ADD_PHOTO)
                pvp.tintColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_txt_color)
                // Int.MIN_VALUE serves as "no tint set", which falls back to the app's add-image
                // background color.
                pvp.pngTintColor = if (pcu != null && pcu.tintColor != Int.MIN_VALUE) {
                    pcu.tintColor
                } else {
                    ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_background_color)
                }

                // The slot entry is keyed by its own slot name, so the created view can match it
                // to that slot.
                map[firstSlot.slotName] = pvp
            }
            map
        } else null

        val photoSlotIds = DynamicViewManager.getPhotoSlotIds(item.templateName, item.layoutId)
        val captionSlotIds = DynamicViewManager.getCaptionSlotIds(item.templateName, item.layoutId)

        // The exit screen gets a different flag set from the preview.
        val viewFlag = if (fragment is TilesPCUExitFragment)
            PCUView.ViewFlag(false, true, false, false)
        else
            PCUView.ViewFlag(true, true, false, true)

        val pcuView = DynamicViewManager.getInstance().createViewById(
            fragment.context, templateKey, viewParamsMap, photoSlotIds, captionSlotIds, viewFlag,
            object : PCUView.IPageListener {
                // Only the preview makes the view touchable and receives the loaded-view callback.
                override fun onLoadStarted(v: PCUView) { if (fragment is TilesPCUPreviewFragment) v.isTouchEnabled = true }
                override fun onAllPhotosLoaded(v: PCUView) { if (fragment is TilesPCUPreviewFragment) fragment.finishLoadingPCU(v) }
                override fun onLoadFailed(v: PCUView) {}
                override fun onCaptionClicked(v: PCUView, slotName: String) {
                    if (!TextUtils.isEmpty(slotName) && fragment is TilesPCUPreviewFragment) (fragment.upsellActivity as? MDUpsellTemplateActivity)?.setupTextEdit(0, templateKey, slotName)
                }
                // A slot without an image URL opens the picker. A filled slot is edited when an
                // "edit_photo" UI cell exists and is otherwise re-picked.
                override fun onPhotoSelected(v: PCUView, slotName: String) {
                    if (fragment !is TilesPCUPreviewFragment) return
                    if (TextUtils.isEmpty(v.getViewParams(slotName).url)) {
                        fragment.onRequestPhotoPicker(photo, slotName, this@TilesListAdapter)
                    } else if (DynamicPCUManager.getInstance().getUiCell("edit_photo") != null) {
                        fragment.photoPresenter.editPhoto(slotName)
                    } else {
                        fragment.onRequestPhotoPicker(photo, slotName, this@TilesListAdapter)
                    }
                }
                // The photo container is shown for any fragment; only the preview then writes the
                // normalized edit metadata onto the item's photo for that slot.
                override fun onPhotoEditRequested(v: PCUView, slotName: String, helper: MDPhotoEditHelper) {
                    binding.itemPhotoLayout.visibility = View.VISIBLE
                    if (fragment !is TilesPCUPreviewFragment) return
                    item.getPhotoBySlot(slotName)?.setImageMeta(helper.toNormalizedImageMeta())
                    // RecyclerView throws if adapters are notified while it is computing layout,
                    // so the refresh is posted to run after the current pass.
                    if (fragment.viewBinding.previewRecyclerView.isComputingLayout) {
                        fragment.viewBinding.previewRecyclerView.post(PcuActionRunnable(this@TilesListAdapter, 2))
                    } else {
                        refreshPreviewStripItem(fragment)
                    }
                }
            }
        )
        binding.itemPhotoLayout.addView(pcuView)
        // Each bind overwrites the fragment's pcuView, so with several tiles it refers to the most
        // recently bound one.
        if (fragment is TilesPCUPreviewFragment) {
            fragment.pcuView = pcuView
        } else {
            (fragment as TilesPCUExitFragment).pcuView = pcuView
        }
    }

    /**
     * Inflated without attaching so the parent supplies RecyclerView.LayoutParams, which
     * onBindViewHolder casts and resizes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = MdItemUpsellTilesPcuPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }
}
