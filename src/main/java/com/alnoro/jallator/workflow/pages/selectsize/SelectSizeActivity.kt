package com.alnoro.jallator.workflow.pages.selectsize

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.jallator.Cart
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper

/**
 * The print size page, where the cart's photos get their sizes and counts. It holds the wallet
 * sheet grid that the full-screen photo review shares with it.
 */
class SelectSizeActivity : FBYActivity() {

    /** Keeps [spacing] pixels around each cell of a grid. */
    class SpacesItemDecoration : RecyclerView.ItemDecoration() {
        var spacing = 0

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(spacing, spacing, spacing, spacing)
        }
    }

    /** A wallet sheet's photo: the item, its bitmap and crop, the size and the box it fills. */
    class CustomPhotoViewParam(
        val cartItem: Cart.CartItem,
        val bitmap: Bitmap,
        val imageMeta: PhotoEditHelperBase.ImageMeta?,
        val sizeTypeDescription: BaseSizeTypesHelper.SizeTypeDescription,
        val width: Float,
        val height: Float,
        val imageWidth: Float,
        val imageHeight: Float
    )

    /** The wallet sheet: the same cropped photo in each cell of a two-column grid. */
    class WalletAdapter(val context: Context, val param: CustomPhotoViewParam) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = WALLETS_PER_SHEET

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val photoView = CustomPhotoView(context)
            photoView.layoutParams = ViewGroup.LayoutParams((param.width / 2).toInt(), (param.height / 2).toInt())
            return object : RecyclerView.ViewHolder(photoView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val photoView = holder.itemView as CustomPhotoView
            val editHelper = PhotoEditHelper()
            editHelper.viewSize = SizeF(param.width / 2, param.height / 2)
            editHelper.frameSize = SizeF(param.imageWidth, param.imageHeight)
            editHelper.sizeDescription = param.sizeTypeDescription.name
            editHelper.setBitmapObject(PhotoEditHelperBase.BitmapObject(param.bitmap.width, param.bitmap.height, 4))
            editHelper.loadFromCartItem(param.cartItem)
            if (param.imageMeta == null) {
                editHelper.resetImageMeta()
            } else {
                editHelper.setImageMeta(param.imageMeta)
            }
            photoView.setImageBitmap(param.bitmap)
            photoView.setSizeDescription(param.sizeTypeDescription)
            photoView.setImageMatrix(editHelper.buildMatrix(editHelper.imageMeta))
            photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.NORMAL_MODE)
            photoView.applyEditHelper(editHelper, param.bitmap)
        }
    }

    companion object {
        /** A wallet sheet holds four wallet prints, two a row. */
        const val WALLETS_PER_SHEET = 4
    }
}
