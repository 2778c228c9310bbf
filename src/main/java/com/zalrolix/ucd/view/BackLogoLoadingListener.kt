/*
 * Shows the back logo once its bitmap loads and places it in its parent frame. The image is sized
 * by the bitmap's pixel size times the client scale (1.0 when there is no UI state), centred
 * horizontally within the sub-template's scaled web width, and given a top margin from the logo Y
 * of the chosen layout.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDSubTemplate

class BackLogoLoadingListener(internal val view: BaseUCDView, internal val uiState: UCDViewModelUIState?, internal val subTemplate: UCDSubTemplate) : FPSimpleImageLoadingListener()
{
	override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?)
	{
		this.view.backLogoView.visibility = View.VISIBLE
		val viewScale = uiState?.clientScale ?: 1.0
		this.view.backLogoView.setImageBitmap(loadedImage)

		// A null bitmap gives a 0 by 0 size; for example, a bitmap 100 wide at scale 2 becomes 200
		// wide.
		val actualWidth = (loadedImage?.width ?: 0) * viewScale
		val actualHeight = (loadedImage?.height ?: 0) * viewScale

		// With no web width the parent width is 0, so the left margin below becomes minus half the
		// logo width.
		val parentWidth = subTemplate.webW?.times(viewScale) ?: 0.0

		val params = FrameLayout.LayoutParams(actualWidth.toInt(), actualHeight.toInt())

		// Centring example: parent 300 at scale 2 is 600, logo 200, so the left margin is (600 -
		// 200) / 2 = 200.
		val layoutLeftMargin = (parentWidth - actualWidth) / 2.0
		params.leftMargin = layoutLeftMargin.toInt()

		subTemplate.run {
			val layoutConfig = this@BackLogoLoadingListener.view.configurations?.layoutConfig?.firstOrNull { it.subTemplateId == id }
			val layouts = layoutConfig?.layouts
			// Prefers the layout whose id matches the selected layout id and falls back to the
			// first layout listed for this sub-template.
			val layoutItem = layouts?.firstOrNull { it.id == selectedLayoutId } ?: layoutConfig?.layouts?.firstOrNull()
			val layoutTopMargin = 1.0 * viewScale * (layoutItem?.backLogoPosition?.logoY ?: 0.0)
			params.topMargin = layoutTopMargin.toInt()

			this@BackLogoLoadingListener.view.backLogoView.layoutParams = params
		}
	}
}
