/*
 * Binds the rows of a full-screen photo list: rows of type 2 show a size description as plain
 * text, and rows of type 1 load a cart item's preview bitmap asynchronously and lay it out the way
 * the chosen print product looks. For a photo row, convert first sizes the item view and looks up
 * the size type for the entity's size key. Once the bitmap arrives, it picks an easel, wallet,
 * retro or plain print layout and configures a PhotoEditHelper whose matrix drives the
 * CustomPhotoView. In the non-easel path, updateWalletLayout and bindLocationDate finish the row,
 * and loadThumbnail covers entities without a size key. A load can finish after its view has been
 * rebound, so each bind stores a fresh token on the item view and every callback checks it before
 * touching any view.
 */
package com.alnoro.jallator.workflow.pages.reviewphoto

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.jallator.Cart
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.tools.NoScrollRecyclerView
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper
import com.alnoro.jallator.workflow.pages.selectsize.CustomPhotoView
import com.alnoro.jallator.workflow.pages.selectsize.EaselTemplate
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.utils.ClarityUtil

class FullScreenPhotosAdapter(list: ArrayList<ViewOrderPhotosActivity.PhotoEntity>) :
    BaseMultiItemQuickAdapter<ViewOrderPhotosActivity.PhotoEntity, BaseViewHolder>(list) {
    /**
     * Selects phone or tablet rules: only phones get the special row layout, a zero bottom margin
     * on the size text and the small location/date text sizes.
     */
    var isTablet: Boolean = false
    /**
     * Width in pixels of the photo area inside a row; the easel and print fits subtract 3dp from
     * each side of it, and retro sizes take off a further 18dp.
     */
    var itemWidth: Int = 0
    /**
     * Height in pixels of the photo area in a normal row; in the special square layout convert
     * uses itemWidth in its place.
     */
    var itemHeight: Int = 0
    /**
     * Width in pixels given to every photo item view; in the special layout it also fixes the row
     * height as this value plus 15dp.
     */
    var columnWidth: Int = 0
    /**
     * Height in pixels of a photo row that does not use the special layout; it stays 0 until the
     * caller sets it, like the other size fields.
     */
    var rowHeight: Int = 0
    
    /**
     * A single decoration instance that every wallet grid bound by this adapter shares; its
     * spacing always holds the value set by the most recent wallet bind.
     */
    val spacesDecoration = SelectSizeActivity.SpacesItemDecoration()
    /**
     * Display options shared by the sized preview load in convert and by loadThumbnail, built once
     * in init.
     */
    val imageOptions: FPDisplayImageOptions

    init {
        // Maps view type 2 to the size-text layout and type 1 to the photo layout; convert
        // branches on these same two numbers, so they must match the entities' itemType values.
        addItemType(2, R.layout.spinner_item_size)
        addItemType(1, R.layout.layout_item_full_screen_photo)

        //create image options
        val builder =
            FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
        // Placeholder drawables cover empty URIs and failures, and decoding uses RGB_565 with
        // power-of-two subsampling, which keeps full-screen bitmaps smaller in memory.
        imageOptions = builder.build()
    }

    /**
     * Runs for every bind and recycle: it returns early for size-text rows, for non-photo rows,
     * for entities without a cart item and for empty previews; otherwise it sizes the row and
     * starts an async load whose callback performs all the bitmap-dependent layout.
     */
    override fun convert(
        baseViewHolder: BaseViewHolder,
        photoEntity: ViewOrderPhotosActivity.PhotoEntity
    ) {
        // For a size row the item view itself is the TextView; when no size type matches the key,
        // control falls through, sets the bind token and stops at the type check below without
        // changing the text.
        if (baseViewHolder.itemViewType == 2) {
            val tvSize = baseViewHolder.itemView as TextView
            val sizeTypeDescription =
                SizeTypesHelper.sharedController().findSizeType(photoEntity.sizeKey)
            sizeTypeDescription?.let {
                tvSize.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                tvSize.textSize = 14f
                tvSize.setPadding(DeviceUtil.dp2px(20f), 0, 0, 0)
                tvSize.text = sizeTypeDescription.dimensions
                tvSize.setTextColor(context.getColor(R.color.text_colors_primary_black))
                return
            }
        }
        // Each bind marks the view, so a load started for an earlier bind can tell it is stale.
        val bindToken = Any()
        // The id resource serves only as a tag key, and the comparison in isCurrentBind uses
        // identity, so only the token created in this very call ever matches.
        baseViewHolder.itemView.setTag(R.id.select_size_box_image, bindToken)
        val isCurrentBind = { baseViewHolder.itemView.getTag(R.id.select_size_box_image) === bindToken }
        // Non-photo rows and photos without a cart item stop here, after the token has been
        // replaced, so a load still pending from an earlier bind of this view ignores its result.
        if (baseViewHolder.itemViewType != 1
            || photoEntity.cartItem == null
        ) {
            return
        }
        // RecyclerView reports NO_POSITION (-1) when the holder has no adapter position; the range
        // check below rejects that value and the row keeps the normal layout.
        val position = baseViewHolder.bindingAdapterPosition

        // In phone mode a landscape or square photo gets the special layout
        // when no portrait photo shares its row of three
        var useSpecialLayout = false
        // Tablets always use the normal layout; the scan reads the adapter's data list, so items
        // of other types in the same group of three are skipped, not counted.
        if (!isTablet && position >= 0 && position < data.size) {
            val item1 = data[position]
            if (item1.itemType == 1) {
                val cartItem1 = item1.cartItem
                if (cartItem1 != null) {
                    val isHorizontal =
                        cartItem1.isLandscape() || cartItem1.isSquare()
                    if (isHorizontal) {
                        // Check items in same line
                        val lineStart = position / 3 * 3
                        // Example: position 7 gives lineStart 6 and lineEnd min(8, data.size - 1);
                        // with 8 items only indices 6 and 7 are scanned, so a short last row is
                        // handled.
                        val lineEnd =
                            Math.min(lineStart + 2, data.size - 1)

                        // Check if there's a vertical photo in the same line
                        var hasVertical = false
                        for (i in lineStart..lineEnd) {
                            val item = data[i]
                            if (item.itemType == 1) {
                                val cartItem = item.cartItem
                                // An item counts as vertical only when it has a cart item that is
                                // neither landscape nor square; a single such item in the group
                                // switches the whole row back to the normal layout.
                                if (cartItem != null && !(cartItem.isLandscape() || cartItem.isSquare())) {
                                    hasVertical = true
                                    break
                                }
                            }
                        }
                        // If same line has vertical photo, the normal layout is used
                        useSpecialLayout = !hasVertical
                    }
                }
            }
        }

        // Calculate item dimensions
        val actualColumnWidth = columnWidth
        // These locals are captured by the load callback, so the layout math uses the sizes as
        // they were at bind time even if the fields change before the load finishes.
        val actualItemWidth = itemWidth
        // The special layout uses a square photo area
        val actualItemHeight = if (useSpecialLayout) actualItemWidth else itemHeight
        // The special row is a square photo area plus 15dp; for example, a columnWidth of 300px at
        // density 3 gives 300 + 45 = 345px.
        val actualRowHeight = if (useSpecialLayout) {
            DeviceUtil.dp2px(15f) + actualColumnWidth
        } else {
            rowHeight
        }

        // Set item view layout params
        val itemView = baseViewHolder.itemView
        val itemLayoutParams = itemView.layoutParams
        itemLayoutParams.width = actualColumnWidth
        itemLayoutParams.height = actualRowHeight
        // The size is written on every bind so that a recycled view never keeps the row height of
        // a previous special or normal row.
        itemView.setLayoutParams(itemLayoutParams)

        val cartItem = photoEntity.cartItem ?: return
        val previewUrl = cartItem.preview
        // With a null or empty preview URL nothing more happens, and the views keep whatever
        // content and visibility the last bind left in them.
        if (!previewUrl.isNullOrEmpty()) {
            val sizeKey = photoEntity.sizeKey
            // The decode target is a square whose edge is the screen width; for example, a
            // 1080px-wide screen requests 1080×1080.
            val frameSize = DeviceUtil.getScreenWidth(context).let { FPImageSize(it, it) }
            
            // Get views specific to this item
            val layoutBoxParent = itemView.findViewById<LinearLayout>(R.id.layout_box_parent)
            val frameLayout = itemView.findViewById<FrameLayout>(R.id.select_size_box)
            val imageViewEasel = itemView.findViewById<ImageView>(R.id.select_size_easel_bg)
            val photoView = itemView.findViewById<CustomPhotoView>(R.id.select_size_box_image)
            val loadingBar = itemView.findViewById<ProgressBar>(R.id.loading)
            val textViewSize = baseViewHolder.getView<TextView>(R.id.tv_size)

            // Load preview into this item's views
            try {
                // An empty size key means no product size: the plain thumbnail is loaded, with the
                // size text hidden, only when the cart item has no selectedPhoto; in both cases
                // convert returns here.
                if (sizeKey.isEmpty()) {
                    if (cartItem.selectedPhoto == null) {
                        textViewSize.visibility = View.GONE
                        frameLayout.setBackgroundColor(Color.TRANSPARENT)
                        loadThumbnail(previewUrl, loadingBar, frameLayout, photoView, layoutBoxParent, isCurrentBind)
                    }
                    return
                }
                val sizeTypeDescription =
                    SizeTypesHelper.sharedController().findSizeType(sizeKey)
                    ?: return
                textViewSize.text = sizeTypeDescription.dimensions
                // On phones the size label sits flush with the bottom of its frame; tablets keep
                // the margin from the layout file.
                if (!isTablet) {
                    val layoutParams =
                        textViewSize.layoutParams as FrameLayout.LayoutParams
                    layoutParams.bottomMargin = 0
                    textViewSize.layoutParams = layoutParams
                }
                // The spinner stays up and the frame stays hidden until a callback runs; every
                // callback path below reverses both, unless the bind has gone stale.
                loadingBar.visibility = View.VISIBLE
                frameLayout.visibility = View.INVISIBLE
                // No target view goes to the loader; the callback writes directly into the views
                // found above, which is why the staleness check is needed.
                FPImageLoader.getInstance()
                    .loadBitmapAsync(
                        previewUrl,
                        frameSize,
                        imageOptions,
                        object : FPSimpleImageLoadingListener() {
                            override fun onLoadingComplete(
                                imageUri: String?,
                                view: View?,
                                loadedImage: Bitmap?
                            ) {
                                // A newer bind now owns these views, so this result is dropped and
                                // the newer load controls the spinner.
                                if (!isCurrentBind()) {
                                    return
                                }
                                // A null bitmap is handled like a failed load: the frame is
                                // revealed without an image and no layout is applied.
                                if (loadedImage == null) {
                                    loadingBar.visibility = View.GONE
                                    frameLayout.visibility = View.VISIBLE
                                    return
                                }
                                try {
                                    // Edit data is stored per size key on the cart item; a null
                                    // result means nothing was saved, and both layout paths then
                                    // call resetImageMeta on their helper.
                                    val imageMeta = cartItem.getEditInfo(photoEntity.sizeKey)
                                    
                                    // The MATRIX scale type lets the matrix built by the edit
                                    // helper place and crop the bitmap; any other scale type would
                                    // ignore it.
                                    photoView.scaleType = ImageView.ScaleType.MATRIX
                                    photoView.setImageBitmap(loadedImage)
                                    photoView.setSizeDescription(sizeTypeDescription)

                                    frameLayout.setBackgroundColor(Color.TRANSPARENT)

                                    // Handle easel type
                                    if (BaseSizeTypesHelper.isEaselType(sizeTypeDescription.name)) {
                                        photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.EASEL_MODE)
                                        layoutBoxParent.background = null
                                        try {
                                            // The template, built from the bitmap and size,
                                            // supplies the background bitmap, the content size,
                                            // the photo bounds and the insets used below.
                                            val template = EaselTemplate.createEaselTemplate(
                                                loadedImage,
                                                sizeTypeDescription
                                            )
                                            val walletFrame = baseViewHolder.getView<LinearLayout>(R.id.wallet_frame)
                                            val walletView = baseViewHolder.getView<NoScrollRecyclerView>(R.id.select_size_wallet)
                                            val tempBgFrame = baseViewHolder.getView<FrameLayout>(R.id.temp_bg_frame)
                                            val sizeBox = baseViewHolder.getView<FrameLayout>(R.id.select_size_box)
                                            val easelBgView = baseViewHolder.getView<ImageView>(R.id.select_size_easel_bg)
                                            // Only the easel background and the photo stay visible
                                            // in this mode; the wallet grid left over from a
                                            // recycled wallet row is hidden.
                                            walletView.visibility = View.GONE
                                            walletFrame.visibility = View.GONE
                                            easelBgView.visibility = View.VISIBLE
                                            photoView.visibility = View.VISIBLE
                                            
                                            // Calculate available size - photo area minus padding
                                            val px3dp = DeviceUtil.dp2px(3f)
                                            // Example: with itemWidth 300px and 3dp = 9px at
                                            // density 3, availableWidth is 300 - 18 = 282px.
                                            val availableWidth = actualItemWidth - px3dp * 2
                                            val availableHeight = actualItemHeight - px3dp * 2
                                            
                                            // Calculate the box size from the template content size
                                            var fixHeight = template.contentWidth
                                            var fixWidth = template.contentHeight
                                            // The content values are swapped whenever their
                                            // orientation disagrees with the background's, so a
                                            // wider-than-tall background always leaves fixHeight
                                            // as the larger value.
                                            if (template.background.width > template.background.height && fixHeight < fixWidth || 
                                                template.background.width < template.background.height && fixHeight > fixWidth) {
                                                val temp = fixWidth
                                                fixWidth = fixHeight
                                                fixHeight = temp
                                            }
                                            var sizeW = availableWidth.toFloat()
                                            var sizeH = availableHeight.toFloat()
                                            val boxWidth: Float
                                            val boxHeight: Float
                                            // Aspect fit: when fixHeight:fixWidth is wider than
                                            // the area, the width fills and the height shrinks.
                                            // Example: fix 400×300 in 200×200 gives 400·200 >
                                            // 300·200, so the box is 200×150.
                                            if (fixHeight * sizeH > fixWidth * sizeW) {
                                                boxHeight = fixWidth * sizeW / fixHeight
                                                boxWidth = sizeW
                                            } else {
                                                boxWidth = fixHeight * sizeH / fixWidth
                                                boxHeight = sizeH
                                            }
                                            
                                            // select_size_box is fitted to the template
                                            val sizeBoxLayoutParams = sizeBox.layoutParams as LinearLayout.LayoutParams
                                            sizeBoxLayoutParams.width = (boxWidth.toInt())
                                            sizeBoxLayoutParams.height = (boxHeight.toInt())
                                            sizeBox.layoutParams = sizeBoxLayoutParams

                                            // temp_bg_frame has no margins
                                            val tempBgFrameLayoutParams = tempBgFrame.layoutParams as FrameLayout.LayoutParams
                                            tempBgFrameLayoutParams.leftMargin = 0
                                            tempBgFrameLayoutParams.topMargin = 0
                                            tempBgFrameLayoutParams.rightMargin = 0
                                            tempBgFrameLayoutParams.bottomMargin = 0
                                            tempBgFrame.layoutParams = tempBgFrameLayoutParams
                                            
                                            // select_size_box_image will follow select_size_easel_bg (absolute position)
                                            val scale = boxWidth / template.contentWidth
                                            val scaleWidth = (template.bounds.width() * scale).toInt()
                                            val scaleHeight = (template.bounds.height() * scale).toInt()
                                            val sizeLayoutParams: FrameLayout.LayoutParams =
                                                FrameLayout.LayoutParams(
                                                    scaleWidth,
                                                    scaleHeight
                                                )
                                            // Gravity TOP|LEFT makes these margins absolute
                                            // offsets inside the frame, matching the bounds' left
                                            // and top in the template.
                                            sizeLayoutParams.leftMargin = (template.bounds.left * scale).toInt()
                                            sizeLayoutParams.topMargin = (template.bounds.top * scale).toInt()
                                            sizeLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
                                            photoView.setLayoutParams(sizeLayoutParams)

                                            easelBgView.setImageBitmap(template.background)
                                            
                                            // Fit the print size into the available area
                                            var imageWidth = sizeTypeDescription.width.toFloat()
                                            var imageHeight = sizeTypeDescription.height.toFloat()
                                            if (PhotoEditHelperBase.isSquareBitmap(loadedImage) && imageWidth < imageHeight) {
                                                sizeH = sizeW * imageWidth / imageHeight
                                            } else {
                                                if (loadedImage.width > loadedImage.height && imageWidth < imageHeight ||
                                                    loadedImage.width < loadedImage.height && imageWidth > imageHeight) {
                                                    val temp = imageHeight
                                                    imageHeight = imageWidth
                                                    imageWidth = temp
                                                }
                                                // Aspect fit of the print into the area. Example: a
                                                // 4×6 print with a landscape bitmap is turned to
                                                // 6×4, and in a 200×200 area 6·200 > 4·200, so sizeH
                                                // becomes 4·200/6 ≈ 133.3.
                                                if (imageWidth * sizeH > imageHeight * sizeW) {
                                                    sizeH = imageHeight * sizeW / imageWidth
                                                } else {
                                                    sizeW = imageWidth * sizeH / imageHeight
                                                }
                                                // Swaps the values back after the fit, so frameSize
                                                // below receives them as (imageHeight, imageWidth).
                                                val temp = imageHeight
                                                imageHeight = imageWidth
                                                imageWidth = temp
                                            }
                                            
                                            val photoEditHelper = PhotoEditHelper()
                                            // The helper maps the image into the fitted view size;
                                            // this easel path always uses zero bleeding, unlike
                                            // the print path.
                                            photoEditHelper.viewSize = SizeF(sizeW, sizeH)
                                            val bleeding = RectF(0f, 0f, 0f, 0f)
                                            photoEditHelper.bleeding = bleeding
                                            photoEditHelper.frameSize = SizeF(imageHeight, imageWidth)
                                            photoEditHelper.sizeDescription = sizeTypeDescription.name
                                            photoEditHelper.setBitmapObject(
                                                PhotoEditHelperBase.BitmapObject(
                                                    loadedImage.width, loadedImage.height, 4
                                                )
                                            )
                                            // Cart data is loaded and the helper is applied to the
                                            // view before the saved meta is set or reset.
                                            photoEditHelper.loadFromCartItem(cartItem)
                                            photoView.applyEditHelper(photoEditHelper, loadedImage)
                                            if (imageMeta == null) {
                                                photoEditHelper.resetImageMeta()
                                            } else {
                                                photoEditHelper.setImageMeta(imageMeta)
                                            }
                                            
                                            // Disable picture if total count is 0
                                            if (cartItem.getPrintCount() <= 0) {
                                                photoView.setAlpha(0.5f)
                                            } else {
                                                photoView.setAlpha(1.0f)
                                            }
                                            
                                            val imgMeta =
                                                photoEditHelper.imageMeta
                                            // The matrix is built from the helper's current meta,
                                            // which is the saved edit when one exists and
                                            // otherwise the reset state.
                                            val matrix = photoEditHelper.buildMatrix(imgMeta)
                                            // The template insets are scaled into box pixels and
                                            // passed on as destination margins for the photo view.
                                            val padding = FloatArray(template.insets.size)
                                            for (i in template.insets.indices) {
                                                padding[i] = template.insets[i] * scale
                                            }
                                            // Only the US, UK and IE locales inset the source
                                            // rect; in every other locale ratio stays 0 and
                                            // srcRect covers the full sizeW×sizeH.
                                            var ratio = 0f
                                            if (Localize.isUS()) {
                                                ratio = 0.25f * sizeW / 2 / imageHeight
                                            } else if (Localize.isUK() || Localize.isIE()) {
                                                ratio = 0.236f * sizeW / 2 / imageHeight
                                            }
                                            // The same inset is applied on all four sides of the
                                            // fitted area.
                                            val srcRect = RectF(ratio, ratio, sizeW - ratio, sizeH - ratio)
                                            photoView.setSrcRect(srcRect)
                                            photoView.setDstMargins(padding)
                                            photoView.setImageMatrix(matrix)
                                            // Filter 1 swaps in a grayscale copy and filter 2 a
                                            // sepia copy of the current drawable; both rely on
                                            // that drawable being the BitmapDrawable that
                                            // setImageBitmap created.
                                            if (imgMeta.filterType == 1) {
                                                photoView.setImageDrawable(
                                                    PhotoEditHelperBase.toGrayscaleDrawable(context.getResources(), photoView.getDrawable() as BitmapDrawable)
                                                )
                                            } else if (imgMeta.filterType == 2) {
                                                photoView.setImageDrawable(
                                                    PhotoEditHelperBase.toSepiaDrawable(context.getResources(), photoView.getDrawable() as BitmapDrawable)
                                                )
                                            }
                                            // The retro location/date strip is hidden for easels,
                                            // since a recycled retro row may have left it visible.
                                            baseViewHolder.getView<LinearLayout>(R.id.layout_location_date).visibility = View.GONE
                                        } catch (e: Exception) {
                                            LoggerUtil.logException("exception", e)
                                        }
                                    } else {
                                        // Plain prints get a white border; for retro sizes
                                        // bindLocationDate later replaces it with the item's
                                        // border color.
                                        layoutBoxParent.setBackgroundColor(Color.WHITE)
                                        try {
                                            val layoutFrame = baseViewHolder.getView<FrameLayout>(R.id.temp_bg_frame)
                                            val px3dp = DeviceUtil.dp2px(3f)
                                            val isRetroType = BaseSizeTypesHelper.isRetroType(sizeTypeDescription.name)
                                            var availableWidth: Int
                                            var availableHeight: Int
                                            // Retro sizes reserve an extra 18dp in each direction
                                            // on top of the 3dp padding on each side.
                                            if (isRetroType) {
                                                availableWidth = actualItemWidth - px3dp * 2 - DeviceUtil.dp2px(18f)
                                                availableHeight = actualItemHeight - px3dp * 2 - DeviceUtil.dp2px(18f)
                                            } else {
                                                availableWidth = actualItemWidth - px3dp * 2
                                                availableHeight = actualItemHeight - px3dp * 2
                                            }
                                            // fitSizeToBitmap overwrites sizeF with the fitted
                                            // area and swaps the width and height of imageSizeF in
                                            // place.
                                            var sizeF = SizeF(availableWidth.toFloat(), availableHeight.toFloat())
                                            var imageSizeF = SizeF(
                                                sizeTypeDescription.width.toFloat(),
                                                sizeTypeDescription.height.toFloat()
                                            )

                                            // just for normal size
                                            MDProductFactory
                                            // The SKU is looked up synchronously by prefixing the
                                            // size name; a null result leaves the print at its
                                            // nominal size and with no bleeding.
                                            val sizeName = "print_" + sizeTypeDescription.name
                                            val skuHelper = SkuHelper.getSkuSync(sizeName)
                                            // When the bleed size differs from the safe area,
                                            // plain prints fit the bleed size, so the preview
                                            // shows the whole printed sheet.
                                            if (!isRetroType && skuHelper != null) {
                                                if (skuHelper.bleedingWidth != skuHelper.safeAreaWidth || skuHelper.bleedingHeight != skuHelper.safeAreaHeight) {
                                                    imageSizeF = SizeF(
                                                        skuHelper.bleedingWidth.toFloat(),
                                                        skuHelper.bleedingHeight.toFloat()
                                                    )
                                                }
                                            }
                                            fitSizeToBitmap(
                                                sizeF,
                                                imageSizeF,
                                                sizeTypeDescription,
                                                loadedImage,
                                                availableWidth.toFloat(),
                                                availableHeight.toFloat()
                                            )
                                            // Start with the fitted size and no offsets; only
                                            // retro sizes change these below.
                                            var finalWidth = sizeF.width
                                            var finalHeight = sizeF.height
                                            var left = 0
                                            var top = 0
                                            var locationDateHeight = 0f
                                            if (isRetroType) {
                                                // Retro photos take 900/1050 of the width. Example:
                                                // finalWidth 350 gives newImageH 300 and offset (350
                                                // - 300)/2 = 25.
                                                val newImageH = 900 * finalWidth / 1050f
                                                val offset = ((finalWidth - newImageH) / 2).toInt()
                                                // add the bleeding offset of the SKU
                                                var ddw = 0f
                                                var ddh = 0f
                                                // Bleed offsets are half the bleed excess scaled to
                                                // the photo. Example: bleed width 1000, safe width
                                                // 900 and finalWidth 300 give ddw = 100·300/2/1000 =
                                                // 15.
                                                if (skuHelper != null && (skuHelper.bleedingWidth != skuHelper.safeAreaWidth || skuHelper.bleedingHeight != skuHelper.safeAreaHeight)) {
                                                    val bW =
                                                        skuHelper.bleedingWidth.toFloat()
                                                    val bH =
                                                        skuHelper.bleedingHeight.toFloat()
                                                    val bL =
                                                        skuHelper.safeAreaWidth.toFloat()
                                                    val bT =
                                                        skuHelper.safeAreaHeight.toFloat()
                                                    if (bW == bL) {
                                                        ddw = 0f
                                                    } else {
                                                        ddw = (bW - bL) * finalWidth / 2 / bW
                                                    }
                                                    if (bH == bT) {
                                                        ddh = 0f
                                                    } else {
                                                        ddh = (bH - bT) * finalHeight / 2 / bH
                                                    }
                                                }
                                                // The retro photo is a square whose edge is
                                                // newImageH plus twice the larger bleed offset, and
                                                // the offsets are pulled back by the bleed on each
                                                // side.
                                                finalHeight = 2 * Math.max(ddw, ddh) + newImageH
                                                top = (offset - ddh).toInt()
                                                // The strip below the photo is 225/1050 of the
                                                // fitted width plus 5dp; for example, width 350
                                                // gives 75px + 5dp.
                                                locationDateHeight = sizeF.width * 225 / 1050f + DeviceUtil.dp2px(5f)
                                                finalWidth = finalHeight
                                                left = (offset - ddw).toInt()
                                            }
                                            val imageWidth = imageSizeF.width
                                            val imageHeight = imageSizeF.height
                                            val layoutParams =
                                                frameLayout.layoutParams as LinearLayout.LayoutParams
                                            // The frame spans the photo plus equal left and right
                                            // margins; only retro sizes add the top offset to the
                                            // height.
                                            layoutParams.width = (left * 2 + finalWidth).toInt()
                                            layoutParams.height = ((if (isRetroType) top else 0) + finalHeight).toInt()
                                            var walletMargin = 0
                                            var customPhotoViewParam: SelectSizeActivity.CustomPhotoViewParam? =
                                                null
                                            if (BaseSizeTypesHelper.isWalletType(sizeTypeDescription.name)) {
                                                // Wallet spacing scales 16 units over a reference of
                                                // 1800 for landscape or 1200 otherwise. Example: a
                                                // 300×400 photo gives 300/1200·16 = 4px, which is
                                                // added to both frame dimensions.
                                                val scalePx = (finalWidth / (if (finalWidth > finalHeight) 1800 else 1200)) * 16f
                                                walletMargin = scalePx.toInt()
                                                layoutParams.width += walletMargin
                                                layoutParams.height += walletMargin
                                                customPhotoViewParam = 
                                                    SelectSizeActivity.CustomPhotoViewParam(
                                                        cartItem, loadedImage,
                                                        imageMeta, sizeTypeDescription, finalWidth, finalHeight,
                                                        imageWidth, imageHeight
                                                    )
                                            }
                                            frameLayout.layoutParams = layoutParams
                                            // The inner frame mirrors the retro offsets on the
                                            // left and right, while its bottom margin is always 0.
                                            val boxParams = layoutFrame.layoutParams as FrameLayout.LayoutParams
                                            boxParams.leftMargin = left
                                            boxParams.topMargin = top
                                            boxParams.rightMargin = left
                                            boxParams.bottomMargin = 0
                                            layoutFrame.layoutParams = boxParams
                                            val layoutParams1 =
                                                FrameLayout.LayoutParams(
                                                    finalWidth.toInt(),
                                                    finalHeight.toInt()
                                                )
                                            // The photo view receives the exact fitted size; the
                                            // edit helper's viewSize below uses the same values,
                                            // so the matrix and the view agree.
                                            photoView.setLayoutParams(layoutParams1)
                                            val editHelper = PhotoEditHelper()
                                            editHelper.viewSize = SizeF(finalWidth, finalHeight)
                                            // Bleeding is stored as a rect with negative values on
                                            // all sides, which pushes the image past the view
                                            // edges by the bleed share.
                                            var bleeding = RectF(0f, 0f, 0f, 0f)
                                            if (!isRetroType && skuHelper != null) {
                                                val specalLeft = imageSizeF.width > skuHelper.bleedingWidth
                                                var dleft = 0f
                                                if (skuHelper.bleedingWidth == skuHelper.safeAreaWidth) {
                                                    dleft = 0f
                                                } else {
                                                    // Half of the bleed excess over the bleed width; it
                                                    // stays 0 when the bleed and safe-area widths are
                                                    // equal.
                                                    dleft = ((skuHelper.bleedingWidth - skuHelper.safeAreaWidth) / 2 / skuHelper.bleedingWidth).toFloat()
                                                }
                                                var dtop = 0f
                                                if (skuHelper.bleedingHeight == skuHelper.safeAreaHeight) {
                                                    dtop = 0f
                                                } else {
                                                    dtop = ((skuHelper.bleedingHeight - skuHelper.safeAreaHeight) / 2 / skuHelper.bleedingHeight).toFloat()
                                                }
                                                // When the fitted print width exceeds the SKU bleed
                                                // width the print has been turned, so the horizontal
                                                // and vertical bleed shares are swapped to match.
                                                if (specalLeft) {
                                                    val temp = dleft
                                                    dleft = dtop
                                                    dtop = temp
                                                }
                                                // Converts the bleed shares into pixels of the
                                                // fitted photo.
                                                dleft *= finalWidth
                                                dtop *= finalHeight
                                                if (dleft > 0 || dtop > 0) {
                                                    // The rect is replaced only when some bleed exists;
                                                    // otherwise the zero rect from above stays.
                                                    bleeding = RectF(-dleft, -dtop, -dleft, -dtop)
                                                }
                                            }
                                            editHelper.bleeding = bleeding
                                            // frameSize comes from the print size as swapped by
                                            // fitSizeToBitmap.
                                            editHelper.frameSize = SizeF(imageWidth, imageHeight)
                                            editHelper.sizeDescription = sizeTypeDescription.name
                                            editHelper.setBitmapObject(
                                                PhotoEditHelperBase.BitmapObject(
                                                    loadedImage.width, loadedImage.height, 4
                                                )
                                            )
                                            // Cart data is loaded before the meta is chosen, so a
                                            // saved edit or the reset is applied on top of it.
                                            editHelper.loadFromCartItem(cartItem)
                                            if (imageMeta == null) {
                                                editHelper.resetImageMeta()
                                            } else {
                                                editHelper.setImageMeta(imageMeta)
                                            }
                                            
                                            // Disable picture if total count is 0
                                            if (cartItem.getPrintCount() <= 0) {
                                                photoView.setAlpha(0.5f)
                                            } else {
                                                photoView.setAlpha(1.0f)
                                            }
                                            
                                            val imgMeta = editHelper.imageMeta
                                            // The matrix is set before applyEditHelper, and it
                                            // uses the meta chosen just above.
                                            photoView.setImageMatrix(editHelper.buildMatrix(imgMeta))
                                            photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.NORMAL_MODE)
                                            photoView.applyEditHelper(editHelper, loadedImage)
                                            // The measure overlay follows the saved edit's
                                            // setting, or the reset state's setting when nothing
                                            // was saved.
                                            photoView.showMeasure = imgMeta.isShowMeasure()
                                            // The wallet grid replaces the single photo view for
                                            // wallet sizes; the location/date strip is then shown
                                            // for retro sizes and hidden for every other size.
                                            updateWalletLayout(
                                                sizeTypeDescription,
                                                customPhotoViewParam,
                                                baseViewHolder,
                                                walletMargin
                                            )
                                            bindLocationDate(
                                                baseViewHolder,
                                                cartItem,
                                                isRetroType,
                                                finalWidth,
                                                locationDateHeight.toInt()
                                            )
                                        } catch (e: Exception) {
                                            // A layout error is logged, and the code after this
                                            // catch still hides the easel background and reveals
                                            // the frame.
                                            LoggerUtil.logException("exception", e)
                                        }
                                        // Hides the easel background that a recycled easel row
                                        // could leave visible.
                                        imageViewEasel.setVisibility(View.GONE)
                                    }
                                    // Ends the loading state on success; the catch below does the
                                    // same when any step of the layout throws.
                                    loadingBar.visibility = View.GONE
                                    frameLayout.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    LoggerUtil.logException("exception", e)
                                    loadingBar.visibility = View.GONE
                                    frameLayout.visibility = View.VISIBLE
                                }
                            }

                            // Failure is handled the same way as a null bitmap: the frame is shown
                            // empty and the spinner is removed, but only while this bind is still
                            // current.
                            override fun onLoadingFailed(
                                imageUri: String?,
                                view: View?,
                                failReason: FPFailReason?
                            ) {
                                if (!isCurrentBind()) {
                                    return
                                }
                                loadingBar.visibility = View.GONE
                                frameLayout.visibility = View.VISIBLE
                            }
                        })
            } catch (e: Exception) {
                // Errors thrown while starting the load, before any callback runs, restore the
                // visible state as well.
                LoggerUtil.logException("exception", e)
                loadingBar.visibility = View.GONE
                frameLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Switches a row between the two-column wallet grid and the single photo view; for wallet
     * sizes it builds a fresh layout manager and adapter from customPhotoViewParam on every call.
     */
    fun updateWalletLayout(
        sizeTypeDescription: BaseSizeTypesHelper.SizeTypeDescription,
        customPhotoViewParam: SelectSizeActivity.CustomPhotoViewParam?,
        baseViewHolder: BaseViewHolder,
        margin: Int
    ) {
        val tvWallet = baseViewHolder.getView<LinearLayout>(R.id.wallet_frame)
        val walletView = baseViewHolder.getView<NoScrollRecyclerView>(R.id.select_size_wallet)
        val pictureView = baseViewHolder.getView<CustomPhotoView>(R.id.select_size_box_image)

        if (BaseSizeTypesHelper.isWalletType(sizeTypeDescription.name)) {
            // Without wallet parameters nothing is switched, and the views keep their current
            // visibility.
            customPhotoViewParam ?: return

            // Show wallet view, hide picture view
            pictureView.visibility = View.GONE
            walletView.visibility = View.VISIBLE
            tvWallet.visibility = View.VISIBLE

            // Set up GridLayoutManager with 2 columns
            val gridLayoutManager = GridLayoutManager(context, 2)
            // A new adapter is created on each bind, so the grid always shows the current item's
            // bitmap and size.
            val walletAdapter = SelectSizeActivity.WalletAdapter(context, customPhotoViewParam)

            // Re-add the shared spacing decoration with the new spacing
            walletView.removeItemDecoration(spacesDecoration)
            spacesDecoration.spacing = margin / 2
            walletView.addItemDecoration(spacesDecoration)
            walletView.layoutManager = gridLayoutManager
            walletView.adapter = walletAdapter
        } else {
            ClarityUtil.maskViewClarity(pictureView)

            // Show picture view, hide wallet view
            pictureView.visibility = View.VISIBLE
            walletView.visibility = View.GONE
            tvWallet.visibility = View.GONE
        }
    }

    /**
     * For retro sizes shows the location and date texts, sized to the photo width,
     * with the item's font and border color; hides them otherwise.
     */
    fun bindLocationDate(
        baseViewHolder: BaseViewHolder, cartItem: Cart.CartItem?,
        isRetro: Boolean, finalWidth: Float, locationDateHeight: Int
    ) {
        // Only retro sizes show the strip; the caller passes a non-null cart item, which the !!
        // below requires.
        if (isRetro) {
            val frameLocationDate = baseViewHolder.getView<LinearLayout>(R.id.layout_location_date)
            val tvLocation = baseViewHolder.getView<TextView>(R.id.tv_retro_location)
            val tvDate = baseViewHolder.getView<TextView>(R.id.tv_retro_date)
            frameLocationDate.visibility = View.VISIBLE
            val layoutParamsFrame =
                frameLocationDate.layoutParams as LinearLayout.LayoutParams
            // A height of zero or below leaves the layout file's height in place; any other value
            // is written only when it differs.
            if (locationDateHeight > 0) {
                if (layoutParamsFrame.height != locationDateHeight) {
                    layoutParamsFrame.height = locationDateHeight
                }
            }
            val layoutParamsLocation = tvLocation.layoutParams
            val layoutParamsDate = tvDate.layoutParams
            if (!isTablet) {
                layoutParamsFrame.leftMargin = 0
                layoutParamsFrame.rightMargin = 0
                layoutParamsLocation.height = DeviceUtil.dp2px(10f)
                tvLocation.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                layoutParamsDate.height = DeviceUtil.dp2px(10f)
            }
            // set datetime box layout params
            frameLocationDate.layoutParams = layoutParamsFrame 
            // Both texts are given the photo's fitted width, so they line up with the photo edges
            // and wrap at that width.
            val datePicWidth = finalWidth.toInt()
            tvLocation.width = datePicWidth
            tvLocation.maxWidth = datePicWidth
            layoutParamsLocation.width = datePicWidth
            tvLocation.layoutParams = layoutParamsLocation 
            tvDate.width = datePicWidth
            tvDate.maxWidth = datePicWidth
            layoutParamsDate.width = datePicWidth
            tvDate.layoutParams = layoutParamsDate

            val location = cartItem!!.getDisplayLocation()
            tvLocation.text = location
            // An empty location or date hides its line instead of leaving a blank row.
            if (TextUtils.isEmpty(location)) {
                tvLocation.visibility = View.GONE
            } else {
                tvLocation.visibility = View.VISIBLE
            }
            val date = cartItem.retroDate
            tvDate.text = date
            if (TextUtils.isEmpty(date)) {
                tvDate.visibility = View.GONE
            } else {
                tvDate.visibility = View.VISIBLE
            }

            // load the font
            var wdFont: WDFont? = null
            val fontKey = ViewOrderPhotosActivity.thumbnailUrls
            val fontName = cartItem.font
            // The first font whose fallbackPath equals the item's font value is used; with no
            // match, the texts keep their current typeface and size.
            if (!TextUtils.isEmpty(fontName)) {
                val localFonts = ViewOrderPhotosActivity.entityList
                if (localFonts != null && !localFonts.isEmpty()) {
                    for (font in localFonts) {
                        val fallbackPath = font.fallbackPath
                        if (fallbackPath != null && fallbackPath == fontName) {
                            wdFont = font
                            break
                        }
                    }
                }
            }
            if (wdFont != null) {
                tvLocation.setTypeface(wdFont.getTypeface())
                tvDate.setTypeface(wdFont.getTypeface())
                // Text sizes are fixed values for phone and tablet, and the two named fonts get
                // one step larger on each.
                var textSize =
                    if (isTablet) 14f else 5f
                if ("Annie" == wdFont.localizedName || "The Hand" == wdFont.localizedName) {
                    textSize = if (isTablet) 16f else 6f
                }
                tvLocation.textSize = textSize
                tvDate.textSize = textSize
            }

            // load bk color
            val backgroundColor = cartItem.borderColor
            // With no border color the background is white; otherwise the hex string is parsed by
            // ColorUtil.
            var bgColor = Color.WHITE
            if (!TextUtils.isEmpty(backgroundColor)) {
                bgColor = ColorUtil.colorWithHexString(backgroundColor)
            }
            baseViewHolder.getView<LinearLayout>(R.id.layout_box_parent).setBackgroundColor(bgColor)
            // A parsed value equal to Int.MIN_VALUE uses the secondary text color; any other color
            // lets ColorUtil choose a text color that suits that background.
            val fontColor: Int = if (bgColor == Int.MIN_VALUE) {
                context.getResources().getColor(R.color.text_colors_secondary)
            } else {
                ColorUtil.getTextColorByBgColor(bgColor)
            }
            tvLocation.setTextColor(fontColor)
            tvDate.setTextColor(fontColor)
        } else {
            // Hides the strip for non-retro sizes, since a recycled retro row may have left it
            // visible.
            baseViewHolder.getView<LinearLayout>(R.id.layout_location_date).visibility = View.GONE
        }
    }

    /**
     * Shows the bare preview for entities without a size key: both containers are stretched to
     * fill the row and the bitmap is set as is, with no edit helper or matrix, guarded by the
     * caller's isCurrent check.
     */
    fun loadThumbnail(
        previewUrl: String,
        loadingBar: ProgressBar,
        frameLayout: FrameLayout,
        photoView: CustomPhotoView,
        frameLayout1: LinearLayout,
        isCurrent: () -> Boolean
    ) {
        // MATCH_PARENT undoes any fixed sizes that an earlier print bind of this recycled view set
        // on both containers.
        val frameLayoutLayoutParams = frameLayout.layoutParams
        frameLayoutLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        frameLayoutLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        frameLayout.layoutParams = frameLayoutLayoutParams

        val frameLayoutLayoutParams1 = frameLayout1.layoutParams
        frameLayoutLayoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
        frameLayoutLayoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT
        frameLayout1.layoutParams = frameLayoutLayoutParams1

        val size = DeviceUtil.getScreenSize(context)
        // The decode target here uses the full screen width and height, unlike the square target
        // used for sized previews.
        val frmeSize = FPImageSize(size.width, size.height)
        FPImageLoader.getInstance()
            .loadBitmapAsync(previewUrl, frmeSize, imageOptions, object : FPSimpleImageLoadingListener() {
                // The spinner is shown only once the loader reports that the load has started, not
                // before the call.
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                    super.onLoadingStarted(imageUri, view)
                    loadingBar.visibility = View.VISIBLE
                    frameLayout.visibility = View.INVISIBLE
                }

                override fun onLoadingComplete(
                    imageUri: String?,
                    view: View?,
                    loadedImage: Bitmap?
                ) {
                    // A stale callback returns without touching the spinner, because the newer
                    // bind controls it.
                    if (!isCurrent()) {
                        return
                    }
                    if (loadedImage == null) {
                        loadingBar.visibility = View.GONE
                        frameLayout.visibility = View.VISIBLE
                        return
                    }
                    try {
                        // setImageBitmap keeps whatever scale type the view already has, so a view
                        // last bound as a print can still be in MATRIX mode.
                        photoView.setImageBitmap(loadedImage)
                        loadingBar.visibility = View.GONE
                        frameLayout.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                        loadingBar.visibility = View.GONE
                        frameLayout.visibility = View.VISIBLE
                    }
                }

                override fun onLoadingFailed(
                    imageUri: String?,
                    view: View?,
                    failReason: FPFailReason?
                ) {
                    if (!isCurrent()) {
                        return
                    }
                    loadingBar.visibility = View.GONE
                    frameLayout.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Holds fitSizeToBitmap so it can be called without an adapter instance.
     */
    companion object {
        /**
         * Fits the print size into the given area and stores the result in [updateSizeF];
         * [imageSize] receives the print size with width and height swapped.
         */
        fun fitSizeToBitmap(
            updateSizeF: SizeF,
            imageSize: SizeF,
            sizeTypeDescription: BaseSizeTypesHelper.SizeTypeDescription,
            loadedImage: Bitmap,
            finalWidth: Float,
            finalHeight: Float
        ) {
            var imageWidth = imageSize.width
            var imageHeight = imageSize.height
            var sizeW = finalWidth
            var sizeH = finalHeight
            // The else branch below runs only when the bitmap is square, the print is portrait,
            // the size is not a wallet, and it is not a square size with square dimensions; every
            // other case takes the rotate-and-fit path.
            if (((BaseSizeTypesHelper.isSquareSize(sizeTypeDescription.name) &&
                        PhotoEditHelperBase.isSquare(imageWidth.toInt(), imageHeight.toInt())).not() && !BaseSizeTypesHelper.isWalletType(sizeTypeDescription.name) && PhotoEditHelperBase.isSquareBitmap(
                    loadedImage
                ) && imageWidth < imageHeight).not()
            ) {
                // Turns the print to match a non-square bitmap's orientation. Example: a 4×6 print
                // with a 600×400 bitmap becomes 6×4, but square sizes with square dimensions are
                // never turned.
                if (PhotoEditHelperBase.isSquareBitmap(loadedImage).not() && ((BaseSizeTypesHelper.isSquareSize(sizeTypeDescription.name) &&
                            PhotoEditHelperBase.isSquare(imageWidth.toInt(), imageHeight.toInt())).not()
                            && (loadedImage.width > loadedImage.height && imageWidth < imageHeight
                            || loadedImage.width < loadedImage.height && imageWidth > imageHeight))
                ) {
                    val ty = imageWidth
                    imageWidth = imageHeight
                    imageHeight = ty
                }
                // Aspect fit into the area. Example: 6×4 in 282×282 gives 6·282 > 4·282, so sizeH
                // = 4·282/6 = 188 and sizeW stays 282.
                if (imageWidth * sizeH > imageHeight * sizeW) {
                    sizeH = imageHeight * sizeW / imageWidth
                } else {
                    sizeW = imageWidth * sizeH / imageHeight
                }
                // Swaps the values back; together with the swap at the end, imageSize ends up
                // holding the orientation used for the fit.
                val ty = imageWidth
                imageWidth = imageHeight
                imageHeight = ty
            } else {
                // A square bitmap with a portrait print keeps the full width and scales the height
                // to width·w/h; for example, 282 and 4×6 give 188, with no rotation.
                sizeH = sizeW * imageWidth / imageHeight
            }
            // The fitted area is written back into the caller's SizeF, so the caller reads the new
            // width and height from the object it passed in.
            updateSizeF.width = sizeW
            updateSizeF.height = sizeH
            imageSize.width = imageHeight
            imageSize.height = imageWidth
        }
    }
}
