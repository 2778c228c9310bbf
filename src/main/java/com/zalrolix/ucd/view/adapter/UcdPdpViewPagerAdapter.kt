/*
 * Supplies ViewPager pages for product images, each one a view inflated from an AdapterData entry
 * in pages. Callers fill pages and then call setMainUrl or setDesignUrl. These rewrite the first
 * entry, and possibly a foil entry, and then call notifyDataSetChanged. instantiateItem shows one
 * of three things: a folded overlay on the first page in foil mode, an image loaded by Glide, or a
 * design bitmap asked of viewModel. An optional corner banner sits on top.
 */
package com.zalrolix.ucd.view.adapter

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.ui.callbacks.ViewValueCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ActionClickListener
import com.zalrolix.ucd.fragment.ImageUrlMatchMapper
import com.zalrolix.ucd.fragment.UcdPdpViewModel
import com.zalrolix.ucd.fragment.adapter.ThumbnailLongClickListener
import com.zalrolix.ucd.view.UcdFoldedView
import com.zalrolix.utils.ClarityUtil
import com.pelvobex.corelib.model.FoldedOverlayInfo
import java.lang.ref.WeakReference

class UcdPdpViewPagerAdapter(
    val foldedInfos: List<FoldedOverlayInfo>?,
    val scopeRef: WeakReference<Any?>,
    val whiteBackground: Boolean,
) : PagerAdapter() {

    class AdapterData(
        val mainUrl: String?, 
        val imageUrl: String?, 
        val designUrl: String? = null, 
        var bannerUrl: String? = null, 
        val designKey: String? = null)

    /**
     * Needed for the foil URL rule and for design bitmaps; while it is null, those steps are
     * skipped.
     */
    var viewModel: UcdPdpViewModel? = null
    val pages = ArrayList<AdapterData>()
    /**
     * Compared with FoldedOverlayInfo.orientType to pick the overlay for the first page.
     */
    var foldedKey: String? = null
    /**
     * Set only by setMainUrl; the folded overlay appears only while it is true.
     */
    private var useFoil = false

    fun setDesignUrl(designUrl: String, bannerUrl: String?) {
        // Only page 0 is replaced, and only when the design URL differs; an empty pages list is
        // left alone.
        if (pages.isNotEmpty() && pages[0].designUrl != designUrl) {
            pages[0] = AdapterData(null, null, designUrl, null, bannerUrl)
            notifyDataSetChanged()
        }
    }
    
    fun setMainUrl(mainUrl: String, bannerUrl: String?, isFoil: Boolean?) {
        val foilEnabled = isFoil!!
        // Rebuilds when the main URL or the foil flag changes, even if the URL is the same.
        if (pages.isNotEmpty() && (pages[0].mainUrl != mainUrl || useFoil != foilEnabled)) {
            useFoil = foilEnabled
            pages[0] = AdapterData(mainUrl, mainUrl, "", bannerUrl)
            
            // 用规则替换 {key} 占位符，生成 foil 图片地址
            val foil = viewModel?.let { model ->
                model.shopProductLiveData?.value?.info?.dynamicImageUrlRule?.let { rule ->
                    rule.urlRuleFoil?.let { urlRuleFoil ->
                        Regex("\\{([^}]+)\\}").replace(urlRuleFoil, ImageUrlMatchMapper(model, rule, 1))
                    }
                }
            }
            // In the foil rule, each {name} placeholder is captured by the regex and replaced with
            // the value ImageUrlMatchMapper returns, so a rule such as img/{sku}.png becomes a
            // concrete URL. A missing urlRuleFoilIdx becomes -1 and skips the swap.
            val idx = viewModel?.shopProductLiveData?.value?.info?.dynamicImageUrlRule?.urlRuleFoilIdx ?: -1
            // The foil image overwrites the page at that index, which may be page 0 itself.
            if (foil?.isNotEmpty() == true && idx >= 0 && idx < pages.size) {
                pages[idx] = AdapterData(foil, foil, "", bannerUrl)
            }
            notifyDataSetChanged()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent and added to the container at the end; the view itself is the
        // page key that isViewFromObject compares.
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_ucd_pdp_view_pager, null)
        if (whiteBackground) {
            view.setBackgroundColor(Color.WHITE)
        }
        val item = pages[position]
        var orientFoldedInfo: FoldedOverlayInfo? = null
        // The first overlay whose orientType equals foldedKey is used; if none matches, the plain
        // image path runs.
        if (!foldedKey.isNullOrEmpty() && !foldedInfos.isNullOrEmpty()) {
            orientFoldedInfo = foldedInfos.firstOrNull { it.orientType == foldedKey }
        }
        // 首张图才展示折叠叠加图
        if (orientFoldedInfo != null && useFoil && position == 0) {
            // The folded view loads this page's imageUrl itself, so the thumbnail is hidden.
            val foldedView = view.findViewById<UcdFoldedView>(R.id.ucd_folded_view)
            foldedView.visibility = View.VISIBLE
            val thumbView = view.findViewById<ImageView>(R.id.iv_ucd_pdp_thumbnail)
            thumbView?.visibility = View.GONE
            foldedView.loadFoldedImage(pages[position].imageUrl ?: "", orientFoldedInfo, scopeRef)
        }
        else {
            val thumbView = view.findViewById<ImageView>(R.id.iv_ucd_pdp_thumbnail)
            ClarityUtil.maskViewClarity(thumbView)
            thumbView.visibility = View.VISIBLE
            val foldedView = view.findViewById<UcdFoldedView>(R.id.ucd_folded_view)
            foldedView?.visibility = View.GONE
            
            val url = pages[position].imageUrl 
            if (!url.isNullOrEmpty()) {
                // Loaded into a CustomTarget so the scale type is set only when the drawable
                // arrives; animated drawables have to be started here.
                Glide.with(AppInfo.getApplication())
                    .load(url)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            thumbView.scaleType = ImageView.ScaleType.FIT_CENTER
                            thumbView.setImageDrawable(resource)
                            if (resource is Animatable) {
                                resource.start()
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // no op
                        }
                    })
            } else {
                // A page with no image URL falls back to a design bitmap, which viewModel sends to
                // the thumbnail through ViewValueCallback.
                val designUrl = pages[position].designUrl
                val designKey = pages[position].designKey
                if (designUrl != null) {
                    viewModel?.getDesignBitmap(designUrl, designKey, ViewValueCallback(0, thumbView))
                }
            }
            // Clicks and long clicks are set only on the thumbnail path, not on the folded
            // overlay.
            thumbView.setOnClickListener(ActionClickListener(this, 17))
            thumbView.setOnLongClickListener(ThumbnailLongClickListener(this))
        }

        val rightTopBanner = view.findViewById<ImageView>(R.id.right_top_banner)
        val bannerUrl = item.bannerUrl
        // With no banner URL the banner is hidden; otherwise it keeps its layout visibility.
        if (!bannerUrl.isNullOrEmpty()) {
            Glide.with(AppInfo.getApplication()).load(bannerUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(rightTopBanner)
        } else {
            rightTopBanner.visibility = View.GONE
        }
        
        container.addView(view)
        return view
    }
    
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            // Removes the page view that instantiateItem added.
            container.removeView(obj)
        }
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getItemPosition(obj: Any): Int {
        // instantiateItem returns Views while pages holds AdapterData, so indexOf finds no match
        // here. POSITION_NONE then makes the pager recreate every page after notifyDataSetChanged.
        val index = pages.indexOf(obj)
        if (index == -1) {
            return POSITION_NONE
        }
        return index
    }
}
