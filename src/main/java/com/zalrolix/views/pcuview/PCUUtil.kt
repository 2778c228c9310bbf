/*
 * Static helpers for photo views. They decide from detected faces whether super-resolution
 * enhancement applies, record and show a cart item's low-resolution state, build or clear view
 * drawing caches, and probe a bitmap for transparent corners. Face thresholds come from
 * SuperResolution. The enhancement popup is shown once, guarded by an in-memory flag on
 * LowResEnhancePO and a persisted preference.
 */
package com.zalrolix.views.pcuview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.helper.SuperResolution
import com.zalrolix.views.dialog.LowResEnhancePO
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt

object PCUUtil {
	@JvmStatic
	fun getPhotoMagnification(): Int = SuperResolution.photoMagnification

	@JvmStatic
	fun faceMatchEnhanceThreshold(faces: List<WDFace>?): Boolean {
		// With no faces there is nothing to fail the size check, so enhancement is allowed.
		if (faces.isNullOrEmpty()) {
			return true
		}
		// The smallest face decides by its shorter side; the list is non-empty here, so the unwrap
		// finds a face.
		val minFace = faces.minByOrNull { min(it.faceWidth, it.faceHeight) }!!
		val faceWidth = min(minFace.faceWidth, minFace.faceHeight).toFloat()
		// Eye spacing is the rounded straight-line distance; for example, eyes at (10,0) and
		// (40,40) give hypot(30,40) = 50.
		val eyeSpace = hypot(
			minFace.rightEyeX - minFace.leftEyeX,
			minFace.rightEyeY - minFace.leftEyeY
		).roundToInt()
		val superResFaceWidth = SuperResolution.facePercent
		val superResEyeSpace = SuperResolution.eyeSpacing
		val passFaceWidth = faceWidth >= superResFaceWidth
		// A spacing of zero, as with coinciding eye points, leaves only the face-size test;
		// otherwise both the size and the spacing must meet their thresholds.
		if (eyeSpace > 0) {
			return passFaceWidth&&(eyeSpace>=superResEyeSpace)
		}
		return passFaceWidth
	}

	@JvmStatic
	fun lowResolutionEnhancePrints(): Boolean {
		return false
	}

	@JvmStatic
	fun lowResolutionEnhanceMyDeals(): Boolean {
		return false
	}

	@JvmStatic
	fun isReOrderItem(cartItem: MDCartItem?): Boolean {
		// faces is null only when the item has a face result without a face list
		val faces = cartItem?.let { item ->
			val faceResult = item.faceResult
			if (faceResult != null) faceResult.allFaces else emptyList()
		}
		// A null cart item also gives null faces, but then the id check fails, so the result is
		// false.
		return (faces == null && cartItem?.itemId?.startsWith("JALLATOR:") == true)
	}

	@JvmStatic
	fun updateCartIsLowRes(cartItem: MDCartItem?,
						   lowResolutionEnhance: Boolean,
						   isLowResolution: Boolean) {
		cartItem
			?: return
		// lowResLevel holds three states: -1 when enhancement is off, otherwise 1 for low
		// resolution and 0 for not.
		if (lowResolutionEnhance) {
			cartItem.lowResLevel = if (isLowResolution) 1 else 0
		} else {
			cartItem.lowResLevel = -1
		}
	}

	@JvmStatic
	@JvmOverloads
	fun updateLowResViews(isLowResolution: Boolean, lowResolutionWarning: View?, lowResolutionEnhance: View?, context: Context? = null) {
		if (isLowResolution) {
			lowResolutionEnhance?.let {
				it.visibility = VISIBLE
			}
			lowResolutionWarning?.let {
				it.visibility = GONE
			}

			// The popup needs a context, no earlier showing in this process, no instance showing
			// now and no stored preference. After it shows, both flags are set so it does not
			// appear again.
			if (context!=null
				&&!LowResEnhancePO.hasShownBefore
				&& LowResEnhancePO.currentInstance?.isShowing != true) {
				val userHide = PersistData.instance().prefs.getBoolean(
					LowResEnhancePO::class.java.simpleName, false
				)
				if (!userHide) {
					LowResEnhancePO(context).show()
					LowResEnhancePO.hasShownBefore = true
					PersistData.instance().putBoolean(LowResEnhancePO::class.java.simpleName, true)
				}
			}
		} else {
			lowResolutionEnhance?.let {
				it.visibility = GONE
			}
			lowResolutionWarning?.let {
				it.visibility = VISIBLE
			}
		}
	}

	@JvmStatic
	fun buildDrawingCache(view: View) {
		view.isDrawingCacheEnabled = true
		view.buildDrawingCache(true)

		// Recursion enters only PCUPhotoView and ImageView children. Other
		// children and their subtrees keep their cache state.
		if (view is ViewGroup) {
			view.children
				.filter {
					it is PCUPhotoView
						|| it is ImageView
				}.forEach {
					buildDrawingCache(it)
				}
		}
	}

	@JvmStatic
	fun clearDrawingCache(view: View) {
		view.isDrawingCacheEnabled = false
		view.destroyDrawingCache()

		if (view is ViewGroup) {
			view.children
				.filter {
					it is PCUPhotoView
						|| it is ImageView
				}.forEach {
					clearDrawingCache(it)
				}
		}
	}

	@JvmStatic
	fun bitmapHasTransparency(bitmap: Bitmap): Boolean {
		if (bitmap.isRecycled) {
			return false
		}
		try {
			// Only two pixels are sampled, at (5,5) and five pixels in from the bottom-right, and
			// both alphas must be below 128.
			val pixelColor = Color.alpha(bitmap.getPixel(5, 5))
			val pixelColor2 = Color.alpha(bitmap.getPixel(bitmap.width - 5, bitmap.height - 5))
			if (pixelColor < 128 && pixelColor2 < 128) {
				return true
			}
		} catch (exception: Exception) {
			return false
		}
		return false
	}
}
