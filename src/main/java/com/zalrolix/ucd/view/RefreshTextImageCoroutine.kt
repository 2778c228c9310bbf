/*
 * Picks how one text layer of a UCDTextView gets its bitmap, fetches or renders that bitmap inside
 * a suspend call, and hands it to a runnable posted on the view's postHandler. Repeated text takes
 * one of two paths. An InDesign item is sized to a fifth of the template, and other repeated text
 * uses a composite bitmap; both paths post SetTextImageTask. Other text resolves a font, builds a
 * text URL, tries native rendering for real-script or foil text, falls back to downloading by URL,
 * and then posts TextImageLoadTask. It writes the view's text, runnable and isLoadingImage fields,
 * in that order.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.repository.UCDFontsRepository
import com.zalrolix.ucd.utils.isRepeatText
import kotlin.math.roundToInt

/**
 * Refresh text image coroutine, manages async loading and refreshing of text images
 */
private class RefreshTextImageCoroutine(
    private val view: UCDTextView,
    private val textObject: TextObject?,
    private val uiState: UCDViewModelUIState?,
    private val centerInside: Boolean,
) {

    /**
     * Refreshes the text image
     */
    suspend fun refresh() {

        // ----- 我们处理的是重复于Inside 文本
        if (view.subTemplate.isRepeatText(view.ucdConfigurations)) {
            // Texts are grouped by groupId, and only the first text id of each group may render; a
            // text that does not head its group is hidden below.
            val groups = view.subTemplate?.textObjects?.groupBy { it.groupId }
            // 每组第一个文本的 id
            var groupIds = groups?.values?.map { it.firstOrNull()?.id }

            // ----- InDesign 文本
            if (textObject?.indesign == 1) {
                // For InDesign text only the first group's head stays eligible, so with three
                // groups just one id remains.
                groupIds = groupIds?.subList(0, 1)
            }

            // ----- 超过的的不再渲染
            if (groupIds?.contains(textObject?.id) == false) {
                // Comparing with false means a null groupIds list, which happens when the
                // sub-template has no texts, does not hide the view; only a non-null list lacking
                // this id does.
                view.visibility = View.GONE
                return
            }

            // ----- 特殊的 InDesign 文本, 独立做最简单的处理
            if (textObject?.indesign == 1) {
                view.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                val params = FrameLayout.LayoutParams(0, 0)
                val scale = uiState?.clientScale ?: 1.0
                // For example, webW 1000 with clientScale 2.0 gives 1000 * 2 / 5 = 400 px. A
                // missing size gives 0, and a missing scale counts as 1.0.
                params.width = ((view.subTemplate?.webW ?: 0.0) * scale / 5).roundToInt()
                params.height = ((view.subTemplate?.webH ?: 0.0) * scale / 5).roundToInt()
                params.gravity = Gravity.CENTER
                view.layoutParams = params

                // The spinner appears only when forceUpdate is false, so a forced refresh keeps
                // the current image on screen while the bitmap loads.
                if (!view.forceUpdate) {
                    val drawable = AnimatedVectorDrawableCompat.create(
                        view.context,
                        R.drawable.vector_loading_spinner_small
                    )
                    view.imageView.setImageDrawable(drawable)
                    view.imageView.setBackgroundResource(R.color.transparent)

                    drawable?.start()
                }

                val bitmap = view.getInDesignBitmap()
                // A null bitmap still yields a 1 by 1 size, so setImageSize always receives
                // positive dimensions.
                val imageSize = Size(bitmap?.width ?: 1, bitmap?.height ?: 1)
                view.setImageSize(imageSize)

                view.runnable = SetTextImageTask(
                    view,
                    textObject,
                    uiState,
                    bitmap,
                    0
                )
                // Apart from using the InDesign bitmap, this task differs from the composite
                // branch's task only in its last argument: 0 here, 1 there.
                view.runnable?.let { view.postHandler.post(it) }
                return
            }

            // ----- 组合，重复文本
            view.imageView.scaleType = ImageView.ScaleType.FIT_XY

            val composite = view.repeatTextComposite
            val ipsUrl = view.ucdConfigurations?.ipsUrl

            val bitmap = view.getCompositeBitmap(composite, ipsUrl)
            val imageSize =
                Size(bitmap?.let { it.width } ?: 1, bitmap?.let { it.height } ?: 1)

            view.setImageSize(imageSize)

            view.runnable = SetTextImageTask(
                view,
                textObject,
                uiState,
                bitmap,
                1
            )
            view.runnable?.let { view.postHandler.post(it) }
            return
        }


        // ----- 非重复文本渲染都会用到的字段
        val scale = view.textScale


        // ---- 字体来自 repository
        val wdFont =
            if (view.ucdConfigurations?.flags?.serverEnableNativeText() == true) {
                val fontFileName = textObject?.font ?: ""
                UCDFontsRepository.getFontByName(fontFileName, view.ucdConfigurations)
            } else {
                // wdFont stays null when the server flag is off, which rules out real-script
                // rendering further down.
                null
            }

        // Generating text url
        view.text = view.getTextUrl(textObject, view.ucdConfigurations, uiState)

        var pair: Pair<Bitmap?, Size>? = null

        // pair gets a value here only when native rendering applies and the font is real-script or
        // the text is foil; every other case falls through to the URL download.
        if(textObject?.shouldUseNativeRender(view.ucdConfigurations) == true) {

            if (wdFont?.isRealScript() == true) {
                pair = view.getRealScriptBitmap(textObject, wdFont)
            }else {
                if (textObject.isFoil() == 1) {
                    pair = view.getFoilTextBitmap(textObject)
                }
            }
        }

        if (pair == null) {
            Log.d(
                "UCDTextView", "request_text_image " +
                        "text = ${textObject?.txt} " +
                        "id = ${textObject?.id} " +
                        "x = ${textObject?.x} " +
                        "y = ${textObject?.y} " +
                        "textImageUrl = ${view.text}"
            )

            // An empty URL returns early, so nothing is posted and isLoadingImage keeps its value.
            if (view.text.isEmpty()) {
                return
            }

            // ----- 非背景文字
            if (!centerInside) {

                view.imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

                // For non-background text a spinner fills the image with CENTER_INSIDE while the
                // suspend download runs. It is then stopped, and the scale type switches to MATRIX
                // before the bitmap is posted.
                val drawable = AnimatedVectorDrawableCompat.create(
                    view.context,
                    R.drawable.vector_loading_spinner_small
                )
                view.imageView.setImageDrawable(drawable)
                view.imageView.setBackgroundResource(R.color.transparent)
                // 中间的转动
                drawable?.start()

                // ----- get bitmap
                pair = view.getTextUrlBitmap(view.text)

                drawable?.stop()
                view.imageView.setBackgroundResource(R.color.transparent)
                view.imageView.scaleType = ImageView.ScaleType.MATRIX

            } else {
                pair = view.getTextUrlBitmap(view.text)
            }


        }

        // Both paths deliver the bitmap together with its size. The bitmap itself may be null, but
        // its size is still applied.
        val bitmap = pair!!.first
        val imageSize = pair.second

        view.setImageSize(imageSize)

        Log.d("UCDTextView", " onLoadingComplete ${view.text}")

        view.runnable = TextImageLoadTask(
            view,
            bitmap,
            textObject,
            scale
        )

        if (view.runnable != null) {
            // The task is posted only when a bitmap exists, even though the image size has already
            // been set.
            bitmap?.let { view.postHandler.post(view.runnable!!) }
        }

        // 如果已经不是最后的图了，isLoadingImage 是不应该改变的。
        if (view.getTextUrl(textObject, view.ucdConfigurations, uiState) != view.text) {
            Log.i("UCDTextView", "test_ucd_touch textImageUrl changed after load complete")
        } else {
            view.isLoadingImage = false
        }

    }

}
