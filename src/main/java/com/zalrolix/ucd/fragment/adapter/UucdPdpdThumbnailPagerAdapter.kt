/*
 * Supplies ViewPager pages for product thumbnails, one ImageView per ThumbnailUrlInfo, loaded with
 * Glide. Each page is inflated and given click and long-click listeners that receive this adapter
 * and the page position. It is then added to the container and returned as its own key. Pages load
 * at 80 px in compact mode and at the image's original size otherwise. Because every page reports
 * POSITION_NONE, assigning new thumbnails and calling notifyDataSetChanged rebuilds all pages.
 */
package com.zalrolix.ucd.fragment.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ActionClickListener

class UucdPdpdThumbnailPagerAdapter : PagerAdapter() {
    var thumbnails: List<ThumbnailUrlInfo>? = null
    var compactSize = false
    val loopEnabled = true

    var defaultUrl: String? = ""
    var fallbackUrl: String? = ""


    /**
     * Zero pages while thumbnails is null.
     */
    override fun getCount(): Int {
        return if (thumbnails != null) {
            thumbnails!!.size
        } else 0
    }

    /**
     * instantiateItem returns the page view itself, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager only asks for positions below getCount, so thumbnails is non-null here.
        val info = thumbnails!![position]
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.item_thumbnail_product, null)
        val iv = view.findViewById<ImageView>(R.id.image_thumbnail)
        var imageUrl = info.url
        if (imageUrl != null && imageUrl.startsWith("http:")) {
            imageUrl = imageUrl.replaceFirst("http", "https")
        }

        iv.setOnClickListener(ActionClickListener(this, position))
        iv.setOnLongClickListener(ThumbnailLongClickListener(this, position))
        val targetSize = when {
            compactSize -> 80
            else -> SIZE_ORIGINAL
        }
        if (imageUrl.notNullOrEmpty()) {
            // GIFs load as animated GIFs and WebP as a normal drawable, both bound to the
            // ImageView's lifecycle.
            if (ImageUtil.isGif(imageUrl)) {
                Glide.with(iv)
                    .asGif()
                    .load(imageUrl)
                    .override(targetSize, targetSize)
                    .into(iv)
            } else if (ImageUtil.isWebp(imageUrl)) {
                Glide.with(iv)
                    .load(imageUrl)
                    .override(targetSize, targetSize)
                    .into(iv)
            } else {
                // Other formats are requested through the application context, cached in memory
                // and on disk, and decoded with GIF animation turned off.
                val glide: RequestBuilder<Drawable> = Glide.with(AppInfo.application)
                    .load(imageUrl)
                    .override(targetSize, targetSize)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                glide.set(GifOptions.DISABLE_ANIMATION, true)
                    .into(iv)
            }
        }
        // The pager expects instantiateItem to attach the page itself; destroyItem later removes
        // this same view.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is View) {
            container.removeView(`object`)
        }
    }

    /**
     * POSITION_NONE makes the pager drop and recreate each page on every data change instead of
     * keeping old ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
