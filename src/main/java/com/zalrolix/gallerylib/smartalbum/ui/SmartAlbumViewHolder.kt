/*
 * Binds one smart album to a card: a large cover from the album's first cover entry, up to three
 * small covers from the next entries, plus the name, subtitle, photo count, a new badge and
 * optional debug views. Image sizes come from CoverSizeConfig and SmallCoverSizeConfig, which read
 * this holder's coverWidth, and each image loads through Glide with signed request options. Each
 * bind resets visibility and replaces all three click listeners, so every listener captures the
 * album bound last.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.photo.PhotoRequestOptions
import com.zalrolix.gallerylib.smartalbum.AddressInfo
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumDataStore
import com.zalrolix.gallerylib.smartalbum.asLocalBean

/**
 * Album card ViewHolder: 1 big cover + 3 small covers
 */
class SmartAlbumViewHolder(
    val coverWidth: Int,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        private const val ZERO_VALUE = 0
    }

    // Size Configs
    val coverSizeConfig = CoverSizeConfig(this, itemView)
    /**
     * Reads its sizes from coverSizeConfig, which is built on the line before; both exist before
     * any bind runs.
     */
    private val smallCoverSizeConfig = SmallCoverSizeConfig(this)

    // Views
    private val cardAlbum: CardView = itemView.findViewById(R.id.card_album)
    private val coverImage: ShapeableImageView = itemView.findViewById(R.id.iv_cover)
    private val coverPlaceholder: TextView = itemView.findViewById(R.id.tv_cover_placeholder)
    private val albumName: TextView = itemView.findViewById(R.id.tv_album_name)
    private val smallCoverOne: ShapeableImageView = itemView.findViewById(R.id.iv_small_1)
    private val smallCoverTwo: ShapeableImageView = itemView.findViewById(R.id.iv_small_2)
    private val smallCoverThree: ShapeableImageView = itemView.findViewById(R.id.iv_small_3)
    @JvmField val subtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
    private val photoCount: TextView = itemView.findViewById(R.id.tv_photo_count)
    private val newBadge: FrameLayout = itemView.findViewById(R.id.frame_new_badge)
    private val debugIcon: ImageView = itemView.findViewById(R.id.iv_debug_info)
    val debugText: TextView = itemView.findViewById(R.id.tv_debug_info)

    fun bind(
        album: SmartAlbum,
        homeAddressInfo: AddressInfo?,
        onAlbumClick: (SmartAlbum) -> Unit
    ) {
        // Adjust card width if needed
        if (coverWidth >= 0) {
            (cardAlbum.layoutParams as ViewGroup.LayoutParams).apply {
                // Runs for any coverWidth of zero or more, so a zero value sets the card width to
                // zero, while CoverSizeConfig still sizes the images at half the screen width.
                width = coverWidth
                // Assigning the params back makes the view request a new layout; changing the
                // width field alone would not.
                cardAlbum.layoutParams = this
            }
        }

        // Load cover image
        if (album.cover.isNotEmpty()) {
            // The image is shown whenever there is at least one cover entry, even if that entry
            // then fails to convert and the image is cleared.
            coverImage.visibility = View.VISIBLE
            coverPlaceholder.visibility = View.GONE
            // Only the first cover entry feeds the big image. If it does not convert to a local
            // bean, no load is started and the image is cleared.
            album.cover.first().asLocalBean()?.let { localBean ->
                PhotoRequestOptions.createSignedOptions(
                    localBean.mimeType,
                    localBean.modifiedTime,
                    localBean.orientation,
                    coverSizeConfig
                ).let { options ->
                    Glide.with(itemView.context)
                        .load(localBean.getIconThumbnailPath())
                        .apply(options)
                        .into(coverImage)
                }
            } ?: Glide.with(itemView.context).clear(coverImage)
        } else {
            // With no cover entries only the placeholder text shows, and the small covers are
            // emptied too, since every index is then out of range.
            coverImage.visibility = View.GONE
            coverPlaceholder.visibility = View.VISIBLE
        }

        albumName.text = album.name

        // Load 3 small covers
        loadPhotoInto(smallCoverOne, album, 1)
        loadPhotoInto(smallCoverTwo, album, 2)
        loadPhotoInto(smallCoverThree, album, 3)

        subtitle.text = album.subtitle
        photoCount.text = album.photoCount.toString()
        
        // A failure while reading the clicked set is logged and counted as not clicked, so the new
        // badge stays visible.
        val isClicked = try {
            SmartAlbumDataStore.loadClickedAlbums().contains(album.id)
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumDataStore", e)
            false
        }
        newBadge.visibility = if (isClicked) View.GONE else View.VISIBLE
        // The debug icon appears only when the ShowSmartAlbumDebugInfo preference is true; it
        // defaults to false.
        debugIcon.visibility = if (PersistData.instance().prefs.getBoolean("ShowSmartAlbumDebugInfo", false)) View.VISIBLE else View.GONE
        
        // Hidden on every bind so that a reused holder does not keep the previous album's debug
        // text open.
        debugText.visibility = View.GONE

        debugIcon.setOnClickListener {
            // Each tap flips visibility, but the steps below still rewrite the text and log the
            // details on both show and hide.
            debugText.visibility = if (debugText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            
            albumName.apply {
                // Lets the name wrap and shows the album labels, joined by commas, as a tooltip.
                setSingleLine(false)
                tooltipText = album.labels.joinToString(",")
            }

            HighConfidencePhotoSelector.log("=== SmartAlbum Debug Info ===")
            HighConfidencePhotoSelector.log("Album: ${album.name}, id: ${album.id}")
            // Year details are logged only for ids with the DATE: prefix; the text after the first
            // DATE: is used as the year key, and statistics are logged only when the selector has
            // an entry for it.
            if (album.id.startsWith("DATE:")) {
                val yearStr = album.id.substringAfter("DATE:")
                HighConfidencePhotoSelector.log("[Date] Was this specific album ID:${album.id} and year:$yearStr in highConfidenceSelector's preKeepYearSet: ${HighConfidencePhotoSelector.isPreKeepYear(yearStr)}")
                val yearStat = HighConfidencePhotoSelector.getYearStatistics(yearStr)
                if (yearStat != null) {
                    HighConfidencePhotoSelector.log("Year $yearStr => " + yearStat.getDebugInfo(15))
                }
            }
            HighConfidencePhotoSelector.log("")
            debugText.text = album.getDebugInfo(homeAddressInfo)
            debugText.setTextIsSelectable(true)
        }

        debugText.setOnClickListener {
            // Tapping the debug text copies all of it to the clipboard under an empty label and
            // confirms with a toast.
            val lm = debugText.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("", debugText.text)
            lm.setPrimaryClip(clip)
            Toast.makeText(debugText.context, "Log Copied", Toast.LENGTH_SHORT).show()
        }

        // Click entire card
        cardAlbum.setOnClickListener { onAlbumClick(album) }

    }

    /**
     * Fills one small slot from cover[index]; bind passes 1 to 3, leaving cover[0] to the big
     * image. With two cover entries, index 1 loads and indices 2 and 3 are emptied.
     */
    private fun loadPhotoInto(imageView: ShapeableImageView, album: SmartAlbum, index: Int) {
        if (index < album.cover.size) {
             album.cover[index].asLocalBean()?.let { localBean ->
                PhotoRequestOptions.createSignedOptions(
                    localBean.mimeType,
                    localBean.modifiedTime,
                    localBean.orientation,
                    smallCoverSizeConfig
                ).let { options ->
                     Glide.with(itemView.context)
                        .load(localBean.getIconThumbnailPath())
                        .apply(options)
                        .into(imageView)
                }
            } ?: Glide.with(itemView.context).clear(imageView)
        } else {
            // Out-of-range slots are emptied directly, while an in-range entry that fails to
            // convert is cleared through Glide.
            imageView.setImageDrawable(null)
        }
    }
}
