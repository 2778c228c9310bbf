/*
 * Receives the overlay image load result and turns the overlay's four corner points into view
 * pixels and padded bounds for the base view. The corners are read from the overlay positions in
 * the order top-left, top-right, bottom-right, bottom-left. If any coordinate is null nothing is
 * changed and the view stays as it was. A loaded bitmap stores the points and bounds on the view
 * and shows it; a null bitmap or a failed load only shows the view.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.pelvobex.corelib.model.FoldedOverlayInfo

class OverlayLoadingListener(internal val overlayInfo: FoldedOverlayInfo, internal val view: BaseUCDView, internal val uiState: UCDViewModelUIState?) : SimpleFPImageLoadingListener()
{
	override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?)
	{
		Log.d("UCDOverlayView", " onLoadingComplete loadedImage = $loadedImage")
		val mask = overlayInfo.positions
		mask?.fullFilled.run {
			// Eight floats hold x and y pairs for the four corners in clockwise order starting at
			// the top left.
			val points = FloatArray(2 * 4)
			when
			{
				// Each branch returns early on one missing coordinate, and passing it lets the
				// later branches and the else read that field without a null check.
				this?.tl?.x == null                  ->
				{
					return
				}
				this.tl.y == null                  ->
				{
					return
				}
				this.tr?.x == null                 ->
				{
					return
				}
				this.tr.y == null                  ->
				{
					return
				}
				this.br?.x == null                 ->
				{
					return
				}
				this.br.y == null                  ->
				{
					return
				}
				this.bl?.x == null                 ->
				{
					return
				}
				this.bl.y == null                  ->
				{
					return
				}
				else                               ->
				{
					points[0] = tl.x.toFloat()
					points[1] = tl.y.toFloat()
					points[2] = tr.x.toFloat()
					points[3] = tr.y.toFloat()
					points[4] = br.x.toFloat()
					points[5] = br.y.toFloat()
					points[6] = bl.x.toFloat()
					points[7] = bl.y.toFloat()
				}
			}
			val baseView = this@OverlayLoadingListener.view
			if (loadedImage != null)
			{
				// Dividing by 1f turns the integer layout size into a Float so the products below
				// stay fractional.
				val baseViewWidth = baseView.layoutParams.width / 1f
				val baseViewHeight = baseView.layoutParams.height / 1f
				// Corners are multiplied by the view size, so they act as fractions of it: x 0.5
				// in a view 400 wide becomes 200.
				points[0] = baseViewWidth * points[0]
				points[1] = baseViewHeight * points[1]
				points[2] = baseViewWidth * points[2]
				points[3] = baseViewHeight * points[3]
				points[4] = baseViewWidth * points[4]
				points[5] = baseViewHeight * points[5]
				points[6] = baseViewWidth * points[6]
				points[7] = baseViewHeight * points[7]
				val designPadding = getDesignViewPadding(baseView.fullData, baseView.initParam?.singleItemMode ?: false, uiState?.isNeedPadding)

				// The scale is computed against the view size minus the design padding on both
				// sides, not the full view.
				val scale = ViewUtil.getScaleForFitCenter((baseView.layoutParams.width / 1f) - (designPadding * 2),
														  (baseView.layoutParams.height / 1f) - (designPadding * 2),
														  loadedImage.width.toFloat(),
														  loadedImage.height.toFloat())

				val targetWidth = loadedImage.width * scale
				val targetHeight = loadedImage.height * scale
				// Insets are half the room left after the scaled image fills the padded area: view
				// 400, padding 10 and a 200 by 100 image at scale 1.9 give 380 by 190, so hInset
				// is 0 and vInset is (380 - 190) / 2 = 95.
				val hInset = ((baseView.layoutParams.width / 1f) - (designPadding * 2) - targetWidth) / 2f
				val vInset = ((baseView.layoutParams.height / 1f) - (designPadding * 2) - targetHeight) / 2f
				// The bounds extend the view rectangle by the insets on each side, measured from
				// the view's origin.
				val mBounds = RectF(-hInset, -vInset, hInset + baseViewWidth, vInset + baseViewHeight)
				baseView.overlayPoints = points
				baseView.overlayBounds = mBounds
				baseView.visibility = View.VISIBLE
				return
			}
			else
			{
				baseView.visibility = View.VISIBLE
			}
		}
	}

	override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?)
	{
		Log.e("UCDOverlayView", " onLoadingFailed imageUri = $imageUri")
		this.view.visibility = View.VISIBLE
	}


}
