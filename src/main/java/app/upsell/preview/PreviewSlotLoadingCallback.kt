/*
 * Lays out a preview photo inside the add-another dialog once the dialog reports that loading is
 * done. The slot geometry comes from the preview_slot object in the cell's JSON and is scaled so
 * that the slot height matches the content layout's height. A distort frame layout found by its
 * tag is resized and given new margins and a new source rectangle. If none is found, a new one is
 * built, filled with an image view showing the fragment's cover bitmap or the url loaded through
 * Glide, and inserted as the content layout's first child. Later calls therefore reuse the box
 * made by the first call.
 */
package app.upsell.preview

import android.graphics.Color
import android.graphics.RectF
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optIntList
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISMGiftBoxPOInfo
import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMeCoverTransformation
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.pcuview.DistortFrameLayout

/**
 * Each field is held for onLoaded, and url is used only when the fragment has no cover bitmap.
 */
class PreviewSlotLoadingCallback(
    val fragment: DynamicFragment,
    val viewParam: DynamicUiCell.ViewParam,
    val dialog: AddAnotherDialog,
    val url: String
) : AddAnotherDialog.LoadingCallBack {
    override fun onLoaded() {
        // Stop once the fragment is detached or no longer added, because the later steps call requireContext().
        if (!fragment.isAdded || fragment.isDetached)
            return

        // Each optInt falls back to 0 for a missing key, and margins is read as a list of ints.
        val previewSlot = viewParam.json.optJSONObject("preview_slot")
        val singleBoxPoInfo = ISMGiftBoxPOInfo().apply {
            width = previewSlot.optInt("width")
            height = previewSlot.optInt("height")
            left = previewSlot.optInt("left")
            top = previewSlot.optInt("top")
            right = previewSlot.optInt("right")
            bottom = previewSlot.optInt("bottom")
            margins = previewSlot.optIntList("margins")
        }

        // Scale the slot geometry to the height of the dialog's content layout
        val scale = dialog.contentLayout.layoutParams.height.toFloat() / singleBoxPoInfo.height
        // Scale is content height over slot height: a content height of 600 and a slot height of
        // 300 give 2, so left 15 becomes 30. toInt truncates, so with scale 1.5 a left of 7
        // becomes 10.
        singleBoxPoInfo.width = (singleBoxPoInfo.width * scale).toInt()
        singleBoxPoInfo.height = (singleBoxPoInfo.height * scale).toInt()
        singleBoxPoInfo.left = (singleBoxPoInfo.left * scale).toInt()
        singleBoxPoInfo.top = (singleBoxPoInfo.top * scale).toInt()
        singleBoxPoInfo.right = (singleBoxPoInfo.right * scale).toInt()
        singleBoxPoInfo.bottom = (singleBoxPoInfo.bottom * scale).toInt()
        // Margins are scaled by the same factor, so they stay in proportion to the box.
        singleBoxPoInfo.margins = singleBoxPoInfo.margins.map { (it * scale).toInt() }

        // The tag set in the other branch lets a later onLoaded find and reuse the box instead of
        // adding another one.
        var box = dialog.contentLayout.findViewWithTag<DistortFrameLayout>("DistortFrameLayout")
        box?.let {
            // Box size is right minus left by bottom minus top; the scaled width and height fields
            // are not used here.
            val params = FrameLayout.LayoutParams(
                singleBoxPoInfo.right - singleBoxPoInfo.left,
                singleBoxPoInfo.bottom - singleBoxPoInfo.top
            ).apply {
                leftMargin = singleBoxPoInfo.left
                topMargin = singleBoxPoInfo.top
            }
            // Applies the new size and offsets to the box, which is already attached.
            dialog.contentLayout.updateViewLayout(box, params)

            val margins = singleBoxPoInfo.margins.map { it.toFloat() }.toFloatArray()
            // The source rectangle starts at the origin and spans the box size, in the same scaled
            // units as the margins.
            val previewPicRect = RectF(
                0f,
                0f,
                (singleBoxPoInfo.right - singleBoxPoInfo.left).toFloat(),
                (singleBoxPoInfo.bottom - singleBoxPoInfo.top).toFloat()
            )
            it.dstMargins = margins
            it.srcRect = previewPicRect
            // Redraws the reused box with its new margins and source rectangle.
            it.invalidate()
        } ?: run {
            // First load: builds the box with the same margins and source rectangle that the reuse
            // branch computes.
            box = DistortFrameLayout(fragment.requireContext()).apply {
                tag = "DistortFrameLayout"
                val margins = singleBoxPoInfo.margins.map { it.toFloat() }.toFloatArray()
                val previewPicRect = RectF(
                    0f,
                    0f,
                    (singleBoxPoInfo.right - singleBoxPoInfo.left).toFloat(),
                    (singleBoxPoInfo.bottom - singleBoxPoInfo.top).toFloat()
                )
                dstMargins = margins
                srcRect = previewPicRect
            }
            dialog.bgImage.setBackgroundColor(Color.TRANSPARENT)
            //添加照片
            box!!.addView(ImageView(fragment.requireContext()).apply {
                // The image is stretched to fill the box whatever its aspect ratio. fragment must
                // be a DynamicScrollableFragment or the cast below throws. Its cover bitmap is
                // shown directly when set, and Glide loads url at original size with the cover
                // transformation only when it is null.
                scaleType = ImageView.ScaleType.FIT_XY
                (fragment as DynamicScrollableFragment).coverBitmap?.let {
                    setImageBitmap(it)
                } ?: Glide.with(fragment.requireContext())
                    .load(FPImageLoader.ISeeMeUrl(url))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .transform(ISeeMeCoverTransformation(true))
                    .into(this)
            })
            // Index 0 makes the box the content layout's first child, so children added later draw
            // over it.
            dialog.contentLayout.addView(box, 0, FrameLayout.LayoutParams(
                singleBoxPoInfo.right - singleBoxPoInfo.left,
                singleBoxPoInfo.bottom - singleBoxPoInfo.top
            ).apply {
                leftMargin = singleBoxPoInfo.left
                topMargin = singleBoxPoInfo.top
            })
        }
    }
}
