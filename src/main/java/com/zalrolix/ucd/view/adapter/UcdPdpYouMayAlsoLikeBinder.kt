/*
 * Binds recommendation items into fixed-width cards of a horizontal RecyclerView through the
 * DataBinder base, reading from the public items list that callers fill and that getItemCount
 * measures. bindViewHolder sizes each card from the screen width, then fills title, category
 * caption, price, favorite icon and either a folded preview or a Glide-loaded thumbnail. Each
 * ViewHolder stores its bound position so its click handler reads the same entry from items. A
 * click posts RequestOpenNewPdpEvent on the default EventBus only when a listener is set, its
 * fragment is added and the item has a designId.
 */
package com.zalrolix.ucd.view.adapter

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ActionClickListener
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.event.RequestOpenNewPdpEvent
import androidx.fragment.app.Fragment
import com.zalrolix.ucd.model.RecommendData
import com.zalrolix.ucd.view.UcdFoldedView
import com.pelvobex.corelib.model.FoldedOverlayInfo

import java.lang.ref.WeakReference

import kotlin.math.min

import org.greenrobot.eventbus.EventBus

class UcdPdpYouMayAlsoLikeBinder(
    adapter: UcdPdpYouMayAlsoLikeAdapter,
    private val foldedOverlayInfos: List<FoldedOverlayInfo>? = null,
    val listener: OnItemClickListener? = null,
) :
    DataBinder<UcdPdpYouMayAlsoLikeBinder.ViewHolder>(adapter) {

    /**
     * Loaded once per binder from the application's assets and applied to every holder's three
     * text views in the ViewHolder init block.
     */
    private val typeface: Typeface = Typeface.createFromAsset(
        AppInfo.getApplication().assets,
        "fonts/SourceSansPro-Regular.otf"
    )
    /**
     * Entries are read with a cast to RecommendData?, so a null entry makes binding and clicking
     * return early, while an entry of any other type throws ClassCastException.
     */
    @JvmField val items = ArrayList<Any>()


    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        holder as ViewHolder
        val foldedView = holder.foldedView
        val thumbnailView = holder.thumbnailView
        val favoriteView = holder.favoriteView
        val pricesTextView = holder.priceView
        val itemView = holder.itemView
        // Layout params exist here because the ViewHolder init block sets them. Example on a
        // device where 1dp is 3px: screen 1080, available 1080 - 60 = 1020, 1020 / 2.5 = 408,
        // below the 600px cap, so the card is 408px wide.
        itemView.layoutParams?.let {
            val screenWidth = DeviceUtil.getScreenWidth(itemView.context)
            val maxWidth = DeviceUtil.dp2px(200f)
            val availableWidth = screenWidth - DeviceUtil.dp2px(20F)
            // Show at least 2.5 items in the list.
            val newWidth = (availableWidth / 2.5).toInt()
            it.width = min(newWidth, maxWidth)
            itemView.layoutParams = it
        }
        // Stored before the null check, so a holder bound to a null entry still records it and its
        // click finds the same null and returns.
        holder.boundPosition = position
        val item = items[position] as RecommendData? ?: return
        // item title
        holder.titleView.text = item.title
        holder.subTitleView.text = item.categoryCaption

        //item price
        if (item.salePriceDescHtml != null) {
            pricesTextView.setTextColor(holder.defaultPriceColors)
            pricesTextView.text = Html.fromHtml(item.salePriceDescHtml,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            pricesTextView.setTextColor(ResHelper.getColor(R.color.clrRed))
            pricesTextView.text = item.salePriceDesc
        }

        //favorite
        if (item.hasFavoriteAttr == true) {
            favoriteView.visibility = View.VISIBLE
            val isFavorite = item.isFavorite
            if (isFavorite == null) {
                favoriteView.setImageResource(R.drawable.ucd_favorite_normal)
            } else {
                if (isFavorite) {
                    favoriteView.setImageResource(R.drawable.ucd_favorite_selected)
                } else {
                    favoriteView.setImageResource(R.drawable.ucd_favorite_normal)
                }
            }
        } else {
            favoriteView.visibility = View.GONE
        }
        // item img
        val thumbnailUrl = item.thumbnailUrl
        // Only the value 1 selects the folded preview. The thumbnail is made INVISIBLE, not GONE,
        // so it still occupies its space. The overlay info is the first entry whose non-null
        // orientType equals the item's, or null when none matches or no list was given.
        if (item.isFolded == 1) {
            thumbnailView.visibility = View.INVISIBLE
            foldedView.visibility = View.VISIBLE
            val wmUrl = Utils.convertUrlHttpToHttps(
                Utils.convertUrlHttpToHttps(thumbnailUrl)
            )

            val foldedInfo = this.foldedOverlayInfos?.firstOrNull {
                it.orientType != null && it.orientType == item.orientType
            }
            foldedView.bind(wmUrl, foldedInfo, WeakReference(null))
        } else {
            thumbnailView.visibility = View.VISIBLE
            foldedView.visibility = View.GONE
            // Glide is given the application context, so this request is not tied to any fragment
            // or activity lifecycle.
            Glide.with(AppInfo.getApplication()).load(thumbnailUrl).into(thumbnailView)
        }

        // Nullable because findViewById returns null when the inflated layout has no such view;
        // the badge shows only when supportRaisedFoil is positive.
        holder.raisedFoilView?.apply {
            visibility =
                if (item.supportRaisedFoil > 0) View.VISIBLE else View.GONE
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Inflated with a null parent, so the root's XML layout params are dropped; the ViewHolder
     * init replaces them and bindViewHolder then overrides the width.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_you_may_also_like, null)
        return ViewHolder(root)

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        init {
            view.setOnClickListener(this)
        }

        val thumbnailView: ImageView = view.findViewById(R.id.you_may_also_like_thumbnail)
        val foldedView: UcdFoldedView = view.findViewById(R.id.you_may_also_like_folded)
        val favoriteView: ImageView = view.findViewById(R.id.you_may_also_like_favorite)
        val titleView: TextView = view.findViewById(R.id.item_title)
        val subTitleView: TextView = view.findViewById(R.id.item_sub_title)
        val priceView: TextView = view.findViewById(R.id.tv_item_price)
        /**
         * Captured at creation before any bind recolors the price, so it always holds the layout's
         * own colors.
         */
        val defaultPriceColors: ColorStateList = priceView.textColors
        val raisedFoilView: AppCompatImageView? = view.findViewById(R.id.img_raised_foil)
        var boundPosition = 0
        val binder: UcdPdpYouMayAlsoLikeBinder get() = this@UcdPdpYouMayAlsoLikeBinder

        /**
         * Runs after the view properties above are initialized, because Kotlin executes
         * initializers and init blocks in declaration order.
         */
        init {
            val typeface = typeface
            titleView.typeface = typeface
            subTitleView.typeface = typeface
            priceView.typeface = typeface

            // WRAP_CONTENT height with a 10dp right margin spaces neighbouring cards.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.rightMargin = DeviceUtil.dp2px(10F)
            view.layoutParams = layoutParams
            // The favorite icon gets its own listener, so taps on it are handled there rather than
            // by this holder's onClick.
            favoriteView.setOnClickListener(ActionClickListener(this, 18))
        }

        /**
         * Each guard silently drops the click: no listener, a null entry, a fragment not added, or
         * a missing designId.
         */
        override fun onClick(v: View) {
            val listener = listener ?: return
            val item: RecommendData = items[boundPosition] as RecommendData? ?: return
            if (!listener.fragment.isAdded) return

            val designId: String = item.designId ?: return

            EventBus.getDefault().post(
                RequestOpenNewPdpEvent()
            )
        }

    }

    /**
     * The fragment is read only to check isAdded before a click is acted on.
     */
    interface OnItemClickListener {
        val fragment: Fragment

        fun toggleRelatedFavorite(relatedData: RecommendData)
    }

}
