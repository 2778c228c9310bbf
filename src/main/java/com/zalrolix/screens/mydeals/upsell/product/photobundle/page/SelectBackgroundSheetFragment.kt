package com.zalrolix.screens.mydeals.upsell.product.photobundle.page

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.MultiActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.mydeaslib.databinding.MdFragmentSelectBackgroundBinding
import com.zalrolix.mydeaslib.databinding.MdItemCustomBackgroundBinding
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.photobundle.BackgroundManager
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.ImageTouchView
import java.util.Locale

class SelectBackgroundSheetFragment : BottomSheetDialogFragment() {
    interface ColorSelectedCallBack

    private lateinit var binding: MdFragmentSelectBackgroundBinding

    /**
     * Set by the caller after newInstance; the Cancel button reads it, so it must be set before
     * the sheet is shown or Cancel throws.
     */
    lateinit var colorSelectedCallBack: PhotoBundleFragmentCallbacks

    /**
     * Returns the theme resource ID to be used for this BottomSheetDialogFragment.
     */
    override fun getTheme(): Int {
        return R.style.Theme_NoWiredStrapInNavigationBar
    }


    inner class ColorAdapter(private val items: List<MDProductFactory.MDSKUInfo.BackgroundInfo>) :
        RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Assigned in onCreateViewHolder right after the holder is built; reading it before
             * that throws.
             */
            lateinit var binding: MdItemCustomBackgroundBinding
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            val colorViewHolder = holder

            // Maps the inflated position back to a real item; with 4 items, position 9 shows item
            // 1.
            val data = items[position % items.size]
            val view = colorViewHolder.binding.viewColor
            view.isMultiTouchEnabled = false
            view.setParentForceInterceptTouchEvent(true)

            val colorView = colorViewHolder.binding.viewColor
            val frameView = colorViewHolder.binding.viewSelectBg
            val textView = colorViewHolder.binding.tvOriginal
            // Holders are reused, so face data from an earlier bind is cleared before the new item
            // is shown.
            colorView.face=null
            colorView.faceRect=null
            colorView.faceRects=null

            ClarityUtil.maskViewClarity(colorView)

            // Three kinds of tile: a color string (Color.parseColor throws on a malformed value),
            // a background id shown as a thumbnail, or else an original photo fitted through
            // resetImageTouchView with its label visible.
            if (!TextUtils.isEmpty(data.color)) {
                textView.visibility = View.INVISIBLE
                colorView.background = ColorDrawable(Color.parseColor(data.color))
            } else if (!TextUtils.isEmpty(data.backgroundId)) {
                FPImageLoader.getInstance().displayImage(colorView, data.thumbnail)
                textView.visibility = View.INVISIBLE
            } else {
                FPImageLoader.getInstance().displayImageFull(
                    data.thumbnail,
                    colorView,
                    null,
                    null,
                    null,
                    object : FPSimpleImageLoadingListener() {
                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            loadedImage!!
                            // A failure while fitting one loaded bitmap is logged instead of
                            // crashing the list.
                            try {
                                val mPhotoView = colorViewHolder.binding.viewColor

                                resetImageTouchView(mPhotoView, loadedImage)

                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            }

                        }
                    })
                textView.visibility = View.VISIBLE

            }
            if (data.isSelected) {
                frameView.visibility = View.VISIBLE
            } else {
                frameView.visibility = View.INVISIBLE
            }
            colorViewHolder.itemView.setOnClickListener(MultiActionClickListener(this, 12, data, this@SelectBackgroundSheetFragment))
        }

        /**
         * Fits the bitmap to the view's size at load time, anchored to the top, filling the frame
         * with no bleed.
         */
        fun resetImageTouchView(mPhotoView: ImageTouchView, loadedImage: Bitmap) {
            mPhotoView.setImageBitmap(loadedImage)
            val maskHelper = object : UpsellPhotoEditHelper() {

                override fun getAdaptiveAnchor(): PhotoEditHelperBase.ProperRectAnchor {
                    return PhotoEditHelperBase.ProperRectAnchor.VTop
                }

                override fun getRectOption(): PhotoEditHelperBase.ProperRectOption {
                    return PhotoEditHelperBase.ProperRectOption.Fill
                }
            }
            maskHelper.bitmapObject = PhotoEditHelperBase.BitmapObject(loadedImage.width, loadedImage.height, 4)


            maskHelper.setRectFromCartItem(MDUpsellManager.getInstance().cartItem)
            maskHelper.bleeding = RectF(0f, 0f, 0f, 0f)
            maskHelper.containerSize = SizeF(mPhotoView.width.toFloat(), mPhotoView.height.toFloat())
            maskHelper.viewSize = SizeF(mPhotoView.width.toFloat(), mPhotoView.height.toFloat())

            // A 120 by 160 view gives "120x160".
            maskHelper.sizeDescription = String.format(Locale.getDefault(), "%dx%d", mPhotoView.width, mPhotoView.height)
            maskHelper.initOriginMeta()
            maskHelper.refreshMeta()
            maskHelper.fitImageToFrame()
            mPhotoView.setInitialMaskHelper_AlwaysApplyFilter(maskHelper)

        }


        override fun getItemCount(): Int {
            // Reports 500 times the real count so the horizontal list scrolls on as if it had no
            // end; 4 backgrounds give 2000 positions. An empty list gives zero, so no bind ever
            // takes a modulo by zero.
            return items.size * 500
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            var holder: ColorViewHolder? = null
            val binding =
                MdItemCustomBackgroundBinding.inflate(LayoutInflater.from(context), parent, false)
            // The holder's binding is lateinit, so it is set here before the holder is returned.
            holder = ColorViewHolder(binding.rootView)
            holder.binding = binding
            return holder
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MdFragmentSelectBackgroundBinding.inflate(inflater)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.colorList.layoutManager = linearLayoutManager

        // Action 0 restores the previous background and 1 keeps the current one; both close the
        // sheet.
        binding.tvCancel.setOnClickListener(BackgroundSheetActionListener(this, 0))
        binding.tvSelect.setOnClickListener(BackgroundSheetActionListener(this, 1))
        refreshColorList()
        return binding.root
    }

    fun refreshColorList() {
        // A new adapter over the current BackgroundManager list, so changed selections are
        // redrawn.
        binding.colorList.adapter = ColorAdapter(BackgroundManager.getInstance().backgrounds)
        binding.colorList.adapter?.notifyDataSetChanged()
    }

    override fun dismiss() {
        // Sent on every dismiss, so both Cancel and Select also log this close event.
        super.dismiss()
        MDAmplitudeEventHelper.sendEvent("MyDeals.Designer.ChooseBackground.Closed",MDAmplitudeEventHelper.baseEventProperties())
    }

    companion object {

        @JvmStatic
        fun newInstance(): SelectBackgroundSheetFragment {


            val selectBackgroundSheetFragment = SelectBackgroundSheetFragment()

            // Back presses and outside taps do not close it either, leaving the sheet's own
            // buttons.
            selectBackgroundSheetFragment.isCancelable = false //This bottomSheet can not be dragged down

            return selectBackgroundSheetFragment
        }
    }
}
