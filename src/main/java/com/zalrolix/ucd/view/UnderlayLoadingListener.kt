/*
 * Forwards the end of an underlay image load to the design view, treating success and failure
 * alike. It acts only while it is still the view's current underlay listener and the refresh job
 * is not cancelled, so results from a replaced load are ignored.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener

class UnderlayLoadingListener(internal val view: BaseUCDView) : SimpleFPImageLoadingListener()
{
	override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?)
	{
		with(this.view)
		{
			// Identity comparison: a listener from an earlier request no longer matches once the
			// view holds a newer one.
			if (underlayLoadingListener === this@UnderlayLoadingListener)
			{
				if (refreshJob?.isCancelled == true)
				{
					//canceled, stop processing.
					return
				}

				// The bitmap is not used here; only the image URI, or an empty string when it is
				// null, is passed on.
				onUnderlayLoadComplete(imageUri ?: "")
			}
		}
	}

	override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?)
	{
		with(this.view)
		{
			if (underlayLoadingListener === this@UnderlayLoadingListener)
			{
				if (refreshJob?.isCancelled == true)
				{
					//canceled, stop processing.
					return
				}

				onUnderlayLoadComplete(imageUri ?: "")
			}
		}
	}

}
