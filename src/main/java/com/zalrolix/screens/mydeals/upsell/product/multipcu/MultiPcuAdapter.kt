/*
 * Binds each multi-PCU card. It sizes the background by the screen height divided by 2560, colours
 * the CTA, and underlines the no-thanks label. A progress bar covers the content until the
 * background load reports back. The full path runs only if the item has a background URL and
 * photos, and the cart holds at least as many normal order items as there are photos. It then
 * loads background_url and places each cart item's preview into a photo slot, preferring a slot of
 * the same orientation. Otherwise it loads background_url_static and shows no photos.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.toRectF
import androidx.lifecycle.LifecycleCoroutineScope

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.views.pcuview.DistortFrameLayout

import kotlinx.coroutines.launch

class MultiPcuAdapter(private val lifecycleScope: LifecycleCoroutineScope, data: MutableList<MultiPCUItem>) :
    BaseQuickAdapter<MultiPCUItem, BaseViewHolder>(R.layout.layout_multi_pcu_item, data), DraggableModule {

    /**
     * Screen height at which item sizes are used unscaled; a 1920px tall screen gives a ratio of
     * 0.75.
     */
    private val referenceHeight = 2560

    // Scale applied to the item's layout sizes and photo positions
    private val heightRatio: Lazy<Float> = lazy {
        (context.resources?.displayMetrics?.heightPixels?.toFloat()
            ?: 1920f) / referenceHeight
    }

    override fun convert(holder: BaseViewHolder, item: MultiPCUItem) {
        val cta = holder.getView<Button>(R.id.cta)
        val btn_no_thanks = holder.getView<TextView>(R.id.btn_no_thanks)
        val ivBg = holder.getView<ImageView>(R.id.iv_background)
        val photoContainer = holder.getView<FrameLayout>(R.id.photo_container)
        val progressBar = holder.getView<ProgressBar>(R.id.progress_bar)

        // For example, a background_width of 1080 on a 1920px screen becomes 1080 * 0.75 = 810px.
        val width = item.background_width * heightRatio.value
        val height = item.background_height * heightRatio.value
        ivBg.layoutParams.also {
            it.width = width.toInt()
            it.height = height.toInt()
            ivBg.layoutParams = it
        }
        cta.text = item.cta_button_name
        // Color.parseColor throws IllegalArgumentException if the colour string cannot be parsed.
        cta.setTextColor(Color.parseColor(item.cta_button_text_color))
        val bg_inst = ColorUtil.colorWithHexString(item.cta_button_background_color)
        cta.backgroundTintList = ColorStateList.valueOf(bg_inst)

        val spannable = SpannableStringBuilder()
        val underline = UnderlineSpan()
        // The builder is empty, so start is 0 and the underline spans the whole label.
        val start = spannable.length
        spannable.append(item.no_thanks_name)
        spannable.setSpan(underline, start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        btn_no_thanks.text = SpannedString(spannable)

        btn_no_thanks.setTextColor(Color.parseColor(item.no_thanks_text_color))

        val contentViews = arrayOf<View>(cta, btn_no_thanks, photoContainer)

        // INVISIBLE keeps the content's layout space, so the card does not jump when the content
        // is shown.
        progressBar.visibility = View.VISIBLE
        for (view in contentViews) {
            view.visibility = View.INVISIBLE
        }

        fun showContent() {
            progressBar.visibility = View.GONE
            for (view in contentViews) {
                view.visibility = View.VISIBLE
            }
        }

        // onResult fires on both success and failure, so the content is revealed even if the
        // background fails to load.
        val glideRequestListener = SimpleGlideRequestListener(onResult = { showContent() })

        // For example, with 3 photo slots and 2 cart items this takes the static branch. The !!
        // follows the isNullOrEmpty check above.
        if (!item.background_url.isNullOrEmpty() && !item.photos.isNullOrEmpty() && MDCart.getInstance()
                .normalOrderItems.isNotEmpty() && MDCart.getInstance().normalOrderItems.size >= item.photos!!.size
        ) {
            Glide.with(ivBg).load(item.background_url).listener(glideRequestListener).into(ivBg)

            item.photos?.let { photos ->
                if (photos.isNotEmpty()) {
                    lifecycleScope.launch {
                        // Clears the photo views left by an earlier bind of this recycled holder.
                        photoContainer.removeAllViews()
                        // This copy is consumed as slots are assigned, so each slot is used once
                        // and item.photos stays unchanged.
                        val clonePhotos = ArrayList<Photo>(photos)
                        MDCart.getInstance().normalOrderItems.forEach cart@{ cartItem ->
                            if (clonePhotos.isEmpty()) {
                                // Acts as a continue inside forEach. Once the slots run out, every
                                // remaining cart item is skipped.
                                return@cart
                            }
                            val photoView = AppCompatImageView(context).apply {
                                ClarityUtil.maskViewClarity(this)
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                Glide.with(this)
                                    .load(cartItem.previewPath)
                                    .into(this)
                            }
                            // Slots [portrait, landscape] with cart [landscape, landscape] gives
                            // the first item slot 2 and the second item slot 1. While slots
                            // remain, the fallback always finds one.
                            val desiredPhoto: Photo? = when {
                                cartItem.isLandscape() -> clonePhotos.firstOrNull { it.isLandscape() }
                                    ?: clonePhotos.firstOrNull()

                                cartItem.isPortrait() -> clonePhotos.firstOrNull { it.isPortrait() }
                                    ?: clonePhotos.firstOrNull()

                                else -> clonePhotos.firstOrNull()
                            }
                            desiredPhoto?.let { photo ->
                                clonePhotos.remove(photo)
                                // Slot positions are scaled with the same ratio as the background.
                                val position = photo.positions.applyScale(heightRatio.value)
                                val rect = Rect()
                                // roundOut floors left and top and ceils right and bottom, so a
                                // left of 10.4 and a right of 20.2 become 10 and 21.
                                position.getRect().roundOut(rect)
                                val distortLayout = DistortFrameLayout(context).apply {
                                    dstMargins = position.getMargins()
                                    // The source rect starts at the origin and has the slot's
                                    // pixel size.
                                    srcRect = Rect(0, 0, rect.width(), rect.height()).toRectF()
                                }
                                val params = FrameLayout.LayoutParams(
                                    rect.width(), rect.height()
                                ).apply {
                                    topMargin = rect.top
                                    // Positions the slot at the rect's top-left corner within the
                                    // photo container.
                                    marginStart = rect.left
                                }
                                distortLayout.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                                photoContainer.addView(distortLayout, params)
                            }
                        }
                    }
                }
            }
        } else {
            // Removes photos from an earlier bind, because this branch adds none.
            photoContainer.removeAllViews()
            Glide.with(ivBg).load(item.background_url_static).listener(glideRequestListener).into(ivBg)
        }

    }

}
