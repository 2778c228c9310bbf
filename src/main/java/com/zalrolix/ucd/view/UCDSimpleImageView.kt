/*
 * An image view that sizes itself to a sub-template's page size times the client scale, then loads
 * a bitmap at that pixel size in the background. initView reuses the shown bitmap when the tag
 * already equals the URL. Otherwise it stores the template, hides the view if the URL or template
 * is missing, and starts a load. The completion callback sets the tag to the URL, then applies the
 * bitmap only if both the URL and the template still match the view's current ones. pageRect is
 * written by sizeToTemplate and read as the requested decode size, so sizing must happen before
 * loading.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDSubTemplate
import kotlin.math.roundToInt

/**
 * 传入的template仅作为tag 防止不同模板下的图片 markedLoaded 后不调用setTag都显示
 */
open class UCDSimpleImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
): AppCompatImageView(context, attributeSet, defStyle) {

    /**
     * Page box in pixels with its origin at 0,0; its rounded width and height become the size
     * requested from the loader.
     */
    protected val pageRect = RectF()
    var template: UCDSubTemplate? = null

    /**
     * The view always fills its parent; for example, webW 400 at clientScale 2.5 gives a pageRect
     * width of 1000, and a missing webW or webH gives 0.
     */
    fun sizeToTemplate(subTemplate: UCDSubTemplate, state: UCDViewModelUIState?) {
        val clientScale: Double = state?.clientScale ?: 1.0
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        val pageWidth = (subTemplate.webW ?: 0.0) * clientScale
        val pageHeight = (subTemplate.webH ?: 0.0) * clientScale
        pageRect.set(0f, 0f, pageWidth.toFloat(), pageHeight.toFloat())
    }

    fun initView(url: String?, template: UCDSubTemplate?, state: UCDViewModelUIState?, resize: Boolean = true, applyBitmap: Boolean = true, listener: FPImageLoadingListener? = null) {
        val lastBitmap = (this.drawable as? BitmapDrawable)?.bitmap
        // Reuse path: the listener is called synchronously with the existing bitmap, and the
        // template field is left unchanged.
        if (this.tag == url && lastBitmap != null) {
            if (resize && template != null) {
                sizeToTemplate(template, state)
            }
            listener?.onLoadingComplete(url, this, lastBitmap)
            return
        }
        this.template = template

        // The template field is assigned before this check, so a load still pending for an earlier
        // template fails the template check when it completes.
        if (url.isNullOrEmpty() || template == null) {
            visibility = View.GONE
            return
        }
        if (resize) {
            sizeToTemplate(template, state)
        }
        visibility = View.VISIBLE

        // With resize false, the request uses whatever pageRect holds from an earlier call, which
        // is 0x0 if the view was never sized.
        FPImageLoader.getInstance().loadBitmapAsync(url,
            FPImageSize(pageRect.width().roundToInt(), pageRect.height().roundToInt()), null,
            object: SimpleFPImageLoadingListener() {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                    listener?.onLoadingStarted(imageUri, view)
                }
                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
                    listener?.onLoadingFailed(imageUri, view, null)
                }
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    // The tag is set on every completion, even when the check below then drops the
                    // bitmap.
                    this@UCDSimpleImageView.tag = url
                    if (imageUri == url && template == this@UCDSimpleImageView.template) {
                        if (applyBitmap) {
                            this@UCDSimpleImageView.setImageBitmap(loadedImage)
                        }
                        listener?.onLoadingComplete(imageUri, view, loadedImage)
                    }
                }
            })
    }

    @SuppressLint("ClickableViewAccessibility")
    @CallSuper
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d("UCDSimpleImageView", "tag = $tag")
        Log.d("UCDSimpleImageView", " event = $event")
        return super.onTouchEvent(event)
    }
}
