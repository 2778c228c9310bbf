/*
 * Receives the result of loading a custom page's photo and builds that page's photo view from it.
 * On success it finds the cart item at the listener's index and corrects a swapped width and
 * height. It then creates a CustomPhotoView and binds it as an easel page or a normal page through
 * the activity, and updates the low-resolution and autofix warnings. On failure, items whose
 * source is Picasa get a background URL refresh that reuses this listener; for others the spinner
 * is hidden. The page and index come from the CustomPageLayoutListener passed in.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.amplitude.ampli.ImageResolutionWarningDisplayed
import com.amplitude.ampli.ampli
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper
import com.zalrolix.views.pcuview.PCUUtil

class CustomPageImageListener(layoutListener: CustomPageLayoutListener) : FPSimpleImageLoadingListener() {
    val outer: CustomPageLayoutListener
    override fun onLoadingComplete(imageUri: String?, loadedView: View?, bitmap: Bitmap?) {
        // A null bitmap ends the callback with nothing bound, so the spinner stays as
        // onLoadingStarted left it.
        val loadedImage = bitmap ?: return
        val outerInstance = outer
        val index: Int = outerInstance.index
        val page: SelectSizeActivity.CustomPage = outerInstance.page
        val itemView: View? = page.rootView
        val selectBox: View? = page.selectBox
        // Without a root view or a select box there is nowhere to attach the photo, so the result
        // is dropped.
        if (itemView == null || selectBox == null) {
            return
        }
        val activity: SelectSizeActivity = page.activity
        try {
            val cartItems = SelectSizeActivity.getCartItems()
            // An index past the end of the cart items is dropped without binding anything.
            if (index >= cartItems.size) {
                // do nothing
                return
            }
            val mItem = cartItems[index]
            var description: BaseSizeTypesHelper.SizeTypeDescription? = SizeTypesHelper.sharedController().findSizeType(mItem.lastSelectSize)
            // When the item's last chosen size matches no known size type, the helper resets it
            // and the visible sizes bar moves focus to the item.
            if (description == null) {
                description = SelectSizeHelper.resetLastSelectSize(mItem)
                activity.sizesBarManager.getVisibleBar().setSizeViewFocus(mItem)
            }
            val sizeType: String = description!!.name
            // Adjust photo size according to loaded bitmap size
            val imageRatio = mItem.imageWidth / mItem.imageHeight.toFloat()
            val bitmapRatio = loadedImage.width / loadedImage.height.toFloat()
            // Ratios within 0.05 count as equal. Example: an item stored as 3000x2000 has ratio
            // 1.5 and a 2000x3000 bitmap has ratio 0.667. These differ, but 1/0.667 = 1.5 matches,
            // so width and height are swapped and the edit info for this size type is rebuilt from
            // the swapped size.
            if (Math.abs(imageRatio - bitmapRatio) > 0.05f) {
                if (Math.abs(imageRatio - 1f / bitmapRatio) < 0.05f) {
                    // modify cart item image size
                    mItem.setImageSize(mItem.imageHeight, mItem.imageWidth, false)
                    mItem.removeEditInfo(sizeType)
                    mItem.initEditInfo(sizeType, PhotoEditHelperBase.BitmapObject(mItem.imageWidth, mItem.imageHeight, 4))
                }
            }
            val photoView = CustomPhotoView(page.activity)
            photoView.setId(R.id.select_size_box_image)
            photoView.setScaleType(ImageView.ScaleType.MATRIX)
            photoView.setImageBitmap(loadedImage)
            photoView.setSizeDescription(description)
            val info = mItem.getEditInfo(sizeType)
            // In measure mode the select box is painted white behind the photo; otherwise it stays
            // transparent.
            if (info != null && info.isShowMeasure()) {
                photoView.showMeasure = true
                selectBox.setBackgroundColor(Color.WHITE)
            } else {
                photoView.showMeasure = false
                selectBox.setBackgroundColor(Color.TRANSPARENT)
            }
            // Easel sizes bind through bindEaselPage and show the easel background. The box stays
            // transparent even in measure mode, and the returned template goes to the upload
            // callback.
            if (BaseSizeTypesHelper.isEaselType(description.name)) {
                photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.EASEL_MODE)
                val template = activity.bindEaselPage(itemView as ViewGroup, photoView, info, loadedImage, description,
                        activity.boxHorizontalPadding, activity.boxVerticalPadding, mItem)
                page.loadingProgress.setVisibility(View.GONE)
                selectBox.setVisibility(View.VISIBLE)
                selectBox.setBackgroundColor(Color.TRANSPARENT)

                page.easelBg.setVisibility(View.VISIBLE)
                photoView.listener = CartPhotoUploadCallback(this, template)
            } else {
                val oldsizeType = description.name
                val cpItem = SelectSizeActivity.getCartItemAt(activity.currentIndex)
                var newsizeType = cpItem?.itemId
                // Other sizes bind a normal page, hide the easel background and use an exporter of
                // the cropped photo as the view's listener.
                activity.bindNormalPage(itemView as ViewGroup, photoView, info, loadedImage, description,
                        activity.boxHorizontalPadding, activity.boxVerticalPadding, mItem)
                page.loadingProgress.setVisibility(View.GONE)
                selectBox.setVisibility(View.VISIBLE)
                if (photoView.showMeasure) {
                    selectBox.setBackgroundColor(Color.WHITE)
                } else {
                    selectBox.setBackgroundColor(Color.TRANSPARENT)
                }
                page.easelBg.setVisibility(View.GONE)
                photoView.listener = CroppedPhotoExporter(this, photoView, description)
            }

            // update image lowres and autofix warnings if needed
            var isLowRes = false
            // An item is reported to Amplitude only if LowResolutionPhotoTrackHelper has not
            // marked it yet, and the event is sent only when the session check passes.
            if (SelectSizeActivity.isLowResolution(1, mItem, sizeType)) {
                isLowRes = true
                // Amplitude track
                if (!LowResolutionPhotoTrackHelper.isTracked(mItem.itemId!!)) {
                    val photoId = mItem.itemId!!
                    mItem.getSizeCount(sizeType)
                    if (AmplitudeEventHelper.sessionTimesCheckPass(ImageResolutionWarningDisplayed(photoId).eventType)) {
                        ampli.track(ImageResolutionWarningDisplayed(photoId))
                    }
                    LowResolutionPhotoTrackHelper.markTracked(mItem.itemId!!)
                }
            }
            // INVISIBLE rather than GONE keeps the warning's space in the layout.
            page.lowResWarningLayout?.setVisibility(if (isLowRes) View.VISIBLE else View.INVISIBLE)
            val needsAutofix: Boolean = SelectSizeActivity.needsLowResEnhance(mItem, sizeType)
            // The activity is passed only when this page is the current one; other pages pass
            // null.
            PCUUtil.updateLowResViews(needsAutofix, page.warningButton, page.magicWandView,
                    if (activity.currentIndex == index) activity else null)
            // Both flags are stored on the item for this size type.
            mItem.setLowRes(sizeType, isLowRes, needsAutofix)
        } catch (e: Exception) {
            // Any error while binding is logged and swallowed, and the page stays as it was.
            LoggerUtil.logException("exception", e)
        }
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
        val outerInstance = outer
        val page = outerInstance.page
        val item = SelectSizeActivity.getCartItemAt(outerInstance.index)
        // Picasa-source items get their URL refreshed on a background thread, and that task reuses
        // this listener to retry, so the spinner stays up.
        if (item != null && Source.Picasa == item.source) {
            // fail refresh google photo url
            val backThread = CustomPageUrlRefreshTask(page, item, this)
            PurpleRainApp.lastInstance!!.postInBackground(backThread)
            return
        }
        // For other sources the spinner is hidden and the empty select box is shown.
        page.loadingProgress.setVisibility(View.GONE)
        page.selectBox.setVisibility(View.VISIBLE)
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {
        val outerInstance = outer
        outerInstance.page.loadingProgress.setVisibility(View.VISIBLE)
        outerInstance.page.selectBox.setVisibility(View.INVISIBLE)
    }

    init {
        outer = layoutListener
    }
}
