/*
 * Shows a checkable list of order items, each with a title, a check mark and a thumbnail loaded
 * off the main thread. Tapping a row flips its checked flag, redraws that row and reports to
 * onSelectAllChanged whether all rows are checked. convert tags each thumbnail view with its item
 * before starting a download in the lifecycle scope, and the download applies its bitmap only if
 * the tag still holds that item, since recycled holders can be rebound mid-download. Rows without
 * a preview, or whose download fails, fall back to showPlaceholder, which picks an app-specific
 * drawable.
 */
package com.zalrolix.cancelorder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsDispatchFunction0
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fpie.R
import com.zalrolix.helper.BaseCartUtil
import com.zalrolix.utils.BitmapUtil
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.views.setSize
import com.zalrolix.views.setSizeAndMargins
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class CancelOrderAdapter(lifeScope: LifecycleCoroutineScope, data: MutableList<CancelOrderItem>) : BaseQuickAdapter<CancelOrderItem, BaseViewHolder>(R.layout.layout_cancel_order_item, data) {
    /**
     * Downloads launched here are cancelled when the lifecycle that owns lifeScope is destroyed.
     */
    private val coroutineScope: CoroutineScope = lifeScope

    /** Told, after a row is toggled, whether every row is now checked. */
    var onSelectAllChanged: ((Boolean) -> Unit)? = null

    init {
        // A tap on a row toggles its check mark.
        setOnItemClickListener { _, _, position ->
            val item = data[position]
            // This changes the item in the shared list, so the next convert of this position draws
            // the new state through cb.setSelected.
            item.checked = !item.checked
            notifyItemChanged(position)
            // Checked again over the whole list on each tap: unchecking any row reports false, and
            // checking the last unchecked row reports true.
            onSelectAllChanged?.invoke(data.all { it.checked })
        }
    }

    // Thumbnail width is supplied by the shared initializer from the home tabs
    @Suppress("UNCHECKED_CAST")
    private val thumbnailWidth: Int by lazy(HomeTabsDispatchFunction0(14) as () -> Int)

    override fun convert(holder: BaseViewHolder, item: CancelOrderItem) {
        holder.setText(R.id.tv_title, item.title)
        val overlay = holder.getView<ImageView>(R.id.overlay)
        val thumbnail = holder.getView<ImageView>(R.id.thumbnail)
        val cb: ImageView = holder.getView(R.id.iv_status)
        cb.setSelected(item.checked)
        ClarityUtil.maskViewClarity(thumbnail)
        // Records which item this view now shows, so a download for an earlier binding is dropped;
        // that download no longer hides the progress bar, so it is reset here.
        thumbnail.setTag(R.id.thumbnail, item)
        holder.setVisible(R.id.progress_bar, false)
        // A null or empty preview means there is nothing to download, and the tag set above still
        // marks any older download for this view as stale.
        if (item.preview.isNullOrEmpty()) {
            showPlaceholder(thumbnail, overlay, item)
            return
        }
        // 36: magic cover product type
        if (AppInfo.getAppName() === APP_NAME.PhotoTitles && item.productTypeId == 36) {
            showPlaceholder(thumbnail, overlay, item)
            return
        }
        coroutineScope.launch {
            holder.setVisible(R.id.progress_bar, true)
            val bitmap = withContext(Dispatchers.IO) {
                BitmapUtil.getBitmap(item.preview)
            }
            // This is an identity check: if the holder was rebound while the download ran, the tag
            // points at another item and this result is dropped without touching the views.
            if (thumbnail.getTag(R.id.thumbnail) !== item) return@launch
            holder.setVisible(R.id.progress_bar, false)
            // The progress bar is already hidden here. The thumbnail shows the placeholder.
            if (bitmap == null) {
                //如果下载失败,直接返回
                showPlaceholder(thumbnail, overlay, item)
                return@launch
            }
            thumbnail.setImageBitmap(bitmap)
            // 5: photos product type
            val showTile = item.productTypeId == 5 && item.productTypeId2 != 2
            if (showTile) {
                val imageWidth = bitmap.width
                val imageHeight = bitmap.height
                // Square images get the square frame; otherwise a 600 by 800 bitmap has its height
                // as the maximum and gets the portrait frame, while 800 by 600 falls to landscape.
                val overlayImageRes = if (PhotoEditHelperBase.isSquareImage(imageWidth, imageHeight)) {
                    R.drawable.photos_overlay_square
                } else if (!PhotoEditHelperBase.isSquareImage(imageWidth, imageHeight) && max(imageWidth, imageHeight) == imageHeight) {
                    R.drawable.photos_overlay_portrait
                } else {
                    R.drawable.photos_overlay_landscape
                }
                overlay.setImageResource(overlayImageRes)
                overlay.visibility = View.VISIBLE
                overlay.setSize(thumbnailWidth, thumbnailWidth)
                // The point rect from the bitmap is scaled to the thumbnail width: its width and
                // height size the thumbnail, and its left and top become margins, placing the
                // photo inside the square overlay.
                val scaledPoints = with(BaseCartUtil) { bitmap.createGiftBoxPoint() }.getScaledPoints(thumbnailWidth.toFloat())
                thumbnail.setSizeAndMargins(scaledPoints.getRectWidth(), scaledPoints.getRectHeight(), scaledPoints.left.toInt(), scaledPoints.top.toInt())
                thumbnail.setScaleType(ImageView.ScaleType.FIT_XY)
            } else {
                // Clears the frame and resets size and margins, since this holder may last have
                // shown a framed row.
                overlay.setImageBitmap(null)
                overlay.visibility = View.INVISIBLE
                item.isBook == true
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                thumbnail.setSizeAndMargins(thumbnailWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0)
            }
        }
    }

    private fun showPlaceholder(thumbnail: ImageView, overlay: ImageView, item: CancelOrderItem) {
        // PhotoBooks picks a book or print drawable by isBook, where a null isBook counts as not a
        // book; PhotoTitles shows the magic cover default only for productTypeId 36; all other
        // apps use the print drawable.
        val imageResId = when (AppInfo.getAppName()) {
            APP_NAME.PhotoBooks -> {
                if (item.isBook == true) R.drawable.md_self_service_pb else R.drawable.self_service_print
            }

            APP_NAME.PhotoTitles -> {
                if (item.productTypeId == 36) R.drawable.magic_cover_default_thumbnail else R.drawable.self_service_tiles
            }

            else -> {
                R.drawable.self_service_print
            }
        }
        thumbnail.setImageResource(imageResId)
        overlay.setImageBitmap(null)
        overlay.visibility = View.INVISIBLE
        // Resets the thumbnail to full width with no margins, so a framed layout left by a
        // recycled holder does not carry over.
        thumbnail.setSizeAndMargins(thumbnailWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0)
    }
}
