/*
 * Binds RecentMonthAlbum items into fixed-width cards for a RecyclerView. Each card shows the
 * name, the count and a large cover from the first URI. When there are more URIs, it also shows a
 * strip of up to three small images. The constructor supplies the width and the click callback:
 * every ViewHolder receives the width and applies it on each bind, and a click passes the bound
 * album back.
 */
package com.zalrolix.gallerylib.recentmonth.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * RecentMonthAlbumAdapter - 智能相册Adapter
 */
class RecentMonthAlbumAdapter(private val itemWidth: Int, private val onItemClick: (RecentMonthAlbum) -> Unit) :
    RecyclerView.Adapter<RecentMonthAlbumAdapter.ViewHolder>() {

    /**
     * Backing list read directly by getItemCount and onBindViewHolder; callers fill it and must
     * notify the adapter themselves, since nothing here does.
     */
    val albums = ArrayList<RecentMonthAlbum>()

    class ViewHolder(val itemWidth: Int, itemView: View) : RecyclerView.ViewHolder(itemView) {

        val card: CardView = itemView.findViewById(R.id.card_recent_month_album)
        val cover: ShapeableImageView = itemView.findViewById(R.id.iv_recent_month_cover)
        val albumName: TextView = itemView.findViewById(R.id.tv_recent_month_album_name)
        val smallImages: LinearLayout = itemView.findViewById(R.id.layout_recent_month_small_images)
        val small1: ShapeableImageView = itemView.findViewById(R.id.iv_recent_month_small_1)
        val small2: ShapeableImageView = itemView.findViewById(R.id.iv_recent_month_small_2)
        val small3: ShapeableImageView = itemView.findViewById(R.id.iv_recent_month_small_3)
        val photoCount: TextView = itemView.findViewById(R.id.tv_recent_month_photo_count)

        // A null URI clears the drawable, so a recycled holder does not keep the previous album's
        // picture in an unused slot.
        fun loadImage(view: ShapeableImageView, uri: Uri?) {
            if (uri != null) {
                Glide.with(itemView.context).load(uri).centerCrop().into(view)
            } else {
                view.setImageDrawable(null)
            }
        }

        companion object {
            const val DEFAULT_TYPE = 0
        }
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val album = albums[position]
        holder.card.apply {
            // Width is reapplied on every bind from the holder's copy of itemWidth, so all cards
            // from one adapter share one width.
            val layoutParams = holder.card.layoutParams
            layoutParams.width = holder.itemWidth
            holder.card.layoutParams = layoutParams
        }
        holder.albumName.text = album.name
        holder.photoCount.text = "${album.count}"

        val uris = album.coverUris
        val firstUri = uris.getOrNull(0)
        // INVISIBLE rather than GONE keeps the cover's space, so cards without a cover keep the
        // same layout.
        if (firstUri != null) {
            holder.cover.visibility = View.VISIBLE
            Glide.with(holder.itemView.context).load(firstUri).centerCrop().into(holder.cover)
        } else {
            holder.cover.visibility = View.INVISIBLE
        }

        // With exactly one URI the strip is hidden; with two, small1 shows uris[1] and small2 and
        // small3 are cleared through loadImage.
        val hasSmall = uris.size > 1
        holder.smallImages.visibility = if (hasSmall) View.VISIBLE else View.GONE

        if (hasSmall) {
            holder.loadImage(holder.small1, uris.getOrNull(1))
            holder.loadImage(holder.small2, uris.getOrNull(2))
            holder.loadImage(holder.small3, uris.getOrNull(3))
        }

        // Set on every bind so the lambda captures the album now at this position, not one from an
        // earlier bind.
        holder.card.setOnClickListener { onItemClick(album) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return ViewHolder(
            itemWidth,
            inflater.inflate(R.layout.g_item_recent_month_album, parent, false)
        )
    }
}
