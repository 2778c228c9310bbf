/*
 * Reacts to the banner image finishing loading. If the activity is still alive, it sizes the
 * loaded ImageView to full width. It then fills bannerGroup with the photo slots from
 * InstantBookBannerUtil and adds the banner image itself. Failures and starts are ignored.
 */
package com.zalrolix.instantbook

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

class BannerImageLoadingListener(
    activity: FragmentActivity,
    private val adapter: InstantBookDragAdapter,
    private val bannerGroup: FrameLayout
) : FPImageLoadingListener{

    /**
     * Kept as an Activity so its lifecycle state can be checked on completion.
     */
    private val activity: Activity = activity

    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {}

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        // Loading can finish after the screen is gone, so nothing is added in that case.
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (view is ImageView) {
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.adjustViewBounds = true
                view.scaleType = ImageView.ScaleType.FIT_XY
                InstantBookBannerUtil.run {
                    // bannerJson must still be set here, or this line throws. The slots are added
                    // before the banner, so the banner is drawn above them.
                    addImages(activity, bannerGroup, bannerJson!!)
                }
                bannerGroup.addView(view, view.layoutParams)
            }
            // Runs even when the view isn't an ImageView.
            adapter.notifyDataSetChanged()
        }
    }

}
