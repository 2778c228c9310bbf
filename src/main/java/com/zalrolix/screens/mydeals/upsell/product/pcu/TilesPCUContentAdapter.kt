/*
 * Shows a product preview as four rows sized from the screen width. Row 0 is a header holding a
 * horizontal, page-snapping list of tiles. Rows 1 to 3 each show a square mock-up: one overlay
 * drawable plus photo slots placed from PreviewStripTemplate rects. Every bind looks up the same
 * item through DynamicItemManager by the fragment's templateId, so the item's photos and the
 * fragment's cart items decide what each slot shows. Each slot is a CustomPhotoView that shows
 * either a placeholder or an image loaded asynchronously, then rotated and cropped to match its
 * saved edit meta.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.mydeaslib.databinding.MdItemPreviewStripHeaderBinding
import com.zalrolix.mydeaslib.databinding.MdItemUpsellTilesPcuPreviewBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.views.CustomPhotoView

/**
 * The fragment supplies context, templateId and cartItems on every bind, so it has to stay
 * attached while rows are bound.
 */
class TilesPCUContentAdapter(@JvmField val mFragment: TilesPCUPreviewFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for rows 1 to 3; position 0 uses type 0, the header, and both onCreateViewHolder
     * and onBindViewHolder branch on this value.
     */
    private val contentViewType = 1
    /**
     * Read once when the adapter is built; every size and margin set in onBindViewHolder is a
     * fraction of this width.
     */
    private val mScreenWidth: Int = DeviceUtil.getScreenWidth(mFragment.context)
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0
        }
        return contentViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val binding = MdItemPreviewStripHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return HeaderViewHolder(binding)
        } else {
            val binding = MdItemUpsellTilesPcuPreviewBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val width = mScreenWidth
        val fragment = mFragment
        if (viewType == 0) {
            val headerHolder = holder as HeaderViewHolder
            val headerBinding =
                headerHolder.binding as MdItemPreviewStripHeaderBinding
            // The item is looked up on every bind rather than kept; when it is null the header
            // keeps whatever list, font and margin an earlier bind gave it.
            val item = DynamicItemManager.getInstance()
                .getOrCreateItem(fragment.templateId)
            if (item != null) {
                val recyclerView = headerBinding.tileRecyclerView
                recyclerView.layoutManager =
                    LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
                // A new TilesListAdapter is built on every header bind, so the tile list always
                // reflects the item as it is now.
                recyclerView.adapter = TilesListAdapter(fragment, item)
                headerBinding.itemTitleDescription.typeface = typefaceLazy.value
                val layoutParams = headerBinding.itemTitleImg.layoutParams as ConstraintLayout.LayoutParams
                // One ninth of the width, 120px on a 1080px screen, the same margin the content
                // rows use below their squares.
                val bottomMargin = (width.toFloat() / 9.0f).toInt()
                layoutParams.bottomMargin = bottomMargin
                val snapHelper: SnapHelper = PagerSnapHelper()
                // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when a fling
                // listener is already set, so this check lets the header be rebound without
                // attaching a second time.
                if (recyclerView.onFlingListener == null) snapHelper.attachToRecyclerView(recyclerView)
            }
        } else {
            val itemHolder = holder as ItemViewHolder
            val tileViewHolder = itemHolder.binding as MdItemUpsellTilesPcuPreviewBinding
            // Rows are square, seven ninths of the width with one ninth of margin on each side: on
            // a 1080px screen a row is 840x840 with 120px margins, and 840 + 2 * 120 = 1080.
            val contentWidth = (width.toFloat() * 7.0f / 9).toInt()
            val contentHeight = (width.toFloat() * 7.0f / 9).toInt()
            val rootView = tileViewHolder.rootView
            val photoLayout = tileViewHolder.itemPhotoLayout
            val rootLparam = rootView.layoutParams as RecyclerView.LayoutParams
            val margin = (width.toFloat() / 9.0f).toInt()
            rootLparam.width = contentWidth
            rootLparam.height = contentHeight
            rootLparam.leftMargin = margin
            rootLparam.rightMargin = margin
            rootLparam.bottomMargin = margin
            // The size and margins are applied before this check, so a row whose item is missing
            // still takes up its full square.
            val item = DynamicItemManager.getInstance()
                .getOrCreateItem(fragment.templateId)
            if (item == null) {
                return
            }
            val previewTemplate = PreviewStripTemplate()
            // Each row chooses an overlay drawable, its slot rects and optional per-slot offsets;
            // with four items, position is only ever 1, 2 or 3 here. Row 1 uses no offsets.
            when (position) {
                1 -> {
                    previewTemplate.stripCount = R.drawable.pcu_pt_preview_strip_tile_1
                    previewTemplate.drawableRects = PreviewStripTemplate.smallRects
                    previewTemplate.offsets = null
                }

                2 -> {
                    previewTemplate.stripCount = R.drawable.pcu_pt_preview_strip_setup
                    previewTemplate.drawableRects = PreviewStripTemplate.mediumRects
                    previewTemplate.offsets = PreviewStripTemplate.smallOffsets
                }

                3 -> {
                    previewTemplate.stripCount = R.drawable.pcu_pt_preview_strip_stacked_tiles
                    previewTemplate.drawableRects = PreviewStripTemplate.largeRects
                    previewTemplate.offsets = PreviewStripTemplate.largeOffsets
                }
            }
            tileViewHolder.itemImageOverlay.setImageResource(previewTemplate.stripCount)
            // A recycled holder still holds the slot views of its previous bind, so they are
            // removed before this bind adds its own.
            photoLayout.removeAllViews()
            // Template rects are defined for a 1080px wide preview
            val scale = contentWidth * 1.0f / 1080
            for (j in previewTemplate.drawableRects.indices) {
                val srcRect = previewTemplate.drawableRects[j]
                val params = FrameLayout.LayoutParams(0, 0)
                params.width = (srcRect.width() * scale).toInt()
                params.height = (srcRect.height() * scale).toInt()
                params.topMargin = (srcRect.top * scale).toInt()
                params.leftMargin = (srcRect.left * scale).toInt()
                val offsets = previewTemplate.offsets
                val offset: FloatArray
                // With no offsets every slot gets eight zero margins, so setDstMargins always
                // receives an array. Otherwise each slot's offset array keeps its own length and
                // is scaled by the same factor as the rects.
                if (offsets == null) {
                    offset = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                } else {
                    val offsetValues = offsets[j]
                    offset = FloatArray(offsetValues.size)
                    for (k in offset.indices) {
                        offset[k] = offsetValues[k] * scale
                    }
                }
                // A fresh view is made for each slot on each bind, and its source rect is simply
                // the slot's own pixel size.
                val photoItem = CustomPhotoView(fragment.context)
                photoItem.setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE)
                photoItem.setSrcRect(
                    RectF(
                        0.0f, 0.0f, params.width.toFloat(), params.height
                            .toFloat()
                    )
                )
                photoItem.setDstMargins(offset)
                photoLayout.addView(photoItem, params)
                var photoCartItem: MDCart.MDCartItem? = null
                // Every slot whose index is below the photo count shows the photo at that index.
                // Later slots get no photo.
                val photo: DynamicPhoto? = if (j < item.photos.size) {
                    item.photos[j]
                } else {
                    null
                }
                // With no photo for this slot, only slot 0 of an item that has no photos at all
                // borrows the first cart item; since j starts at 0, j <= 0 means j == 0.
                if (photo == null) {
                    val cartItems =
                        fragment.cartItems.value as List<MDCart.MDCartItem>?
                    if (cartItems != null && !cartItems.isEmpty()
                        && j <= 0 && item.photos.isEmpty() && !cartItems.isEmpty()
                    ) {
                        photoCartItem = cartItems[0]
                    }
                } else {
                    // A missing photoId is looked up as an empty name.
                    val name = photo.photoId ?: ""
                    photoCartItem = item.getCartItemByName(name)
                }
                // A slot with no matching cart item shows the placeholder drawable stretched to
                // the slot.
                if (photoCartItem == null) {
                    photoItem.scaleType = ImageView.ScaleType.FIT_XY
                    photoItem.setImageResource(R.drawable.pt_pcu_preview)
                } else {
                    // The image at previewPath arrives later. The callback captures this slot's
                    // own params, photoItem, photo and cart item, so each result lands in the view
                    // it was loaded for.
                    MDResourceHelper.getInstance().loadImageWithListener(
                        object : FPSimpleImageLoadingListener() {
                            override fun onLoadingComplete(
                                imageUri: String?, view: View?, loadedImage: Bitmap?
                            ) {
                                var loadedImage = loadedImage
                                val item1 = photoCartItem
                                // If no bitmap arrived, the slot view is left with no image set.
                                if (loadedImage == null || item1 == null) return
                                val visibleSize = SizeF(
                                    params.width.toFloat(), params
                                        .height.toFloat()
                                )
                                val displaySize = SizeF(
                                    params.width.toFloat(), params
                                        .height.toFloat()
                                )
                                // The visible and display sizes are both the slot size; the
                                // helper's meta supplies the scale, rotation and offsets that
                                // drive the crop below.
                                val editHP =
                                    item1.createEditHelperWithFrame(
                                        "1x1",
                                        visibleSize, displaySize,
                                        PhotoEditHelperBase.BitmapObject(
                                            loadedImage.width, loadedImage
                                                .height,
                                            4
                                        )
                                    )
                                // The helper's default meta is used unless the photo carries saved
                                // meta, which is merged in and read back.
                                var imageMeta = editHP.currentMeta
                                if (photo != null && photo.imageMeta != null) {
                                    editHP.mergeMeta(photo.imageMeta)
                                    imageMeta = editHP.currentMeta
                                }
                                val imageRect = RectF(
                                    0.0f, 0.0f, loadedImage!!.width
                                        .toFloat(), loadedImage.height
                                        .toFloat()
                                )
                                // scale acts as the zoom factor: the slot size divided by c is the
                                // area of source pixels shown. A 300px slot at scale 2 covers 150
                                // source pixels.
                                val visibleRect = RectF(
                                    0.0f, 0.0f, params
                                        .width.toFloat() / imageMeta.scale,
                                    params.height / imageMeta.scale
                                )

                                // rotation is in radians. The rotated bounds are mapped first so the
                                // shift that createBitmap applies can be undone below.
                                val rotationMatrix = Matrix()
                                rotationMatrix.postRotate(
                                    Math.toDegrees(imageMeta.rotation.toDouble()).toFloat(), 0.0f, 0.0f
                                )
                                // For example, rotating a 400x300 image by 90 degrees around the
                                // origin maps its bounds to (-300, 0, 0, 400).
                                rotationMatrix.mapRect(imageRect)
                                // The matrix variant of createBitmap returns the rotated image
                                // moved to start at 0,0, 300x400 in the example; the last argument
                                // turns on filtering.
                                loadedImage = Bitmap.createBitmap(
                                    loadedImage,
                                    0,
                                    0,
                                    loadedImage.width,
                                    loadedImage.height,
                                    rotationMatrix,
                                    true
                                )
                                rotationMatrix.reset()
                                // Only negative edges are shifted, so the example translates by
                                // (-300, 0) and an unrotated image is not moved.
                                rotationMatrix.postTranslate(
                                    if (imageRect.left < 0) imageRect.left else 0.0f,
                                    if (imageRect.top < 0) imageRect.top else 0.0f
                                )
                                // The offsets are divided by the zoom so they are in source
                                // pixels before they are rotated.
                                val offsetPoints = floatArrayOf(
                                    imageMeta.offsetX / imageMeta.scale,
                                    imageMeta.offsetY / imageMeta.scale
                                )
                                // The mapped offsets are then taken as absolute values, so the
                                // crop always starts at a non-negative point. Unrotated, offsetX
                                // 100 and offsetY 50 at scale 2 become (50, 25).
                                rotationMatrix.mapPoints(offsetPoints)
                                val cropRect = RectF(
                                    0.0f, 0.0f, loadedImage.width.toFloat(), loadedImage.height
                                        .toFloat()
                                )
                                // The crop is the bitmap bounds cut down to a window of the
                                // visible size at those offsets. A 420px slot at scale 2 gives a
                                // 210px window, so a 1000x800 bitmap is cropped to (50, 25, 260,
                                // 235). If the window misses the bitmap, RectF.intersect returns
                                // false and leaves the full bounds.
                                cropRect.intersect(
                                    RectF(
                                        Math.abs(offsetPoints[0]),
                                        Math.abs(offsetPoints[1]), Math
                                            .abs(offsetPoints[0]) + visibleRect.width(),
                                        Math
                                            .abs(offsetPoints[1]) + visibleRect.height()
                                    )
                                )
                                var bmp: Bitmap? = null
                                try {
                                    bmp = loadedImage
                                    // An empty visible window skips the crop, and the whole
                                    // rotated image is shown.
                                    if (!visibleRect.isEmpty) {
                                        bmp = Bitmap.createBitmap(
                                            loadedImage,
                                            cropRect.left.toInt(),
                                            cropRect.top.toInt(),
                                            cropRect.width().toInt(),
                                            cropRect.height().toInt()
                                        )
                                    }
                                } catch (e: Exception) {
                                    // If the crop throws, bmp still holds the rotated image
                                    // assigned before it, so the slot shows that image uncropped.
                                    LoggerUtil.logException("exception:", e)
                                }
                                photoItem.setImageBitmap(bmp)
                            }
                        }, photoCartItem.previewPath
                    )
                }
            }
        }
    }

    /**
     * One header row plus the three content rows handled by the when in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return 4
    }

    /**
     * The font is read from assets at most once per adapter, on the first header bind; context!!
     * throws if the fragment has no context at that moment.
     */
    private val typefaceLazy: Lazy<Typeface> = lazy {
        Typeface.createFromAsset(
            mFragment.context!!.assets, "proxba.ttf"
        )
    }
}
