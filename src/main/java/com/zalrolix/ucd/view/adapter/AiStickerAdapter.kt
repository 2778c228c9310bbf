/*
 * Multi-select grid of AiPhoto thumbnails, keyed by guid rather than by position, with at most
 * three selected at once. Two pieces of state drive binding. selectedGuids gives a cell the theme
 * background and a check icon. focusedGuid marks the single cell that shows a cancel button, which
 * passes its photo to clickListener. A click first adds to or removes from the selection, then
 * toggles focus, and then rebinds every cell. useGreyTheme switches the unselected background
 * colour and the image margin.
 */
package com.zalrolix.ucd.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.utils.UcdDialogFactory

/**
 * useGreyTheme is nullable. Only true turns on grey styling, so null and false behave the same.
 */
class AiStickerAdapter(val useGreyTheme: Boolean?, val clickListener: (AiPhoto) -> Unit) : BaseQuickAdapter<AiPhoto, QuickViewHolder>() {
    /**
     * An insertion-ordered set, so a duplicate guid is ignored and guids keep the order in which
     * they were selected.
     */
    val selectedGuids = linkedSetOf<String>()
    /**
     * An empty string means no cell is focused.
     */
    var focusedGuid: String = ""

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ai_sticker_image_item, parent, false)
        return QuickViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: AiPhoto?) {
        if (item != null) {
            val bgColorView = holder.getView<ImageView>(R.id.bg_color_item)

            bgColorView.setBackgroundColor(
                if (selectedGuids.contains(item.guid)) {
                    ResHelper.getColor(R.color.ucd_theme)
                } else {
                   if (useGreyTheme == true) ResHelper.getColor(R.color.ai_sticker_photo_bg_grey) else ResHelper.getColor(R.color.clrBlack)
                }
            )
            val imageView: ImageView = holder.getView(R.id.iv_image)
            // The same margin is applied on all four sides: dp_3 in the grey theme and dp_1
            // otherwise.
            val divider = if (useGreyTheme == true) R.dimen.dp_3 else R.dimen.dp_1
            imageView.updateLayoutParams<MarginLayoutParams> {
                setMargins(
                    imageView.resources.getDimension(divider).toInt(),
                    imageView.resources.getDimension(divider).toInt(),
                    imageView.resources.getDimension(divider).toInt(),
                    imageView.resources.getDimension(divider).toInt()
                )
            }
            if (!TextUtils.isEmpty(item.url)) {
                // The tag holds the URL this view now expects. The callback below compares against
                // it so that a load finishing after the holder was reused is dropped.
                imageView.tag = item.url
                Glide.with(imageView.context)
                    .load(item.url)
                    .placeholder(ResHelper.getDrawable(R.drawable.rect_bg_white_solid))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Ignore results for a view that was rebound to another photo meanwhile
                            if (TextUtils.equals(imageView.tag.toString(), item.url)) {
                                imageView.setImageDrawable(resource)
                            }
                        }
                    })
            } else {
                // Clearing the tag keeps a pending load for the old photo from landing here, and
                // clearing the image removes the previous photo.
                imageView.tag = null
                imageView.setImageDrawable(null)
            }
            val cancelButton = holder.getView<ImageView>(R.id.iv_cancel)
            // The cancel button hands the bound item to the constructor callback. It is shown only
            // on the focused cell.
            cancelButton.setOnClickListener { clickListener(item) }
            cancelButton.isVisible = TextUtils.equals(focusedGuid, items[position].guid)
            holder.getView<ImageView>(R.id.iv_select).isVisible = selectedGuids.contains(item.guid)
        }
    }

    override fun onItemClick(v: View, position: Int) {
        val userClickedItem = items[position]
        // Removing a photo takes two clicks on it. From unselected, the first click selects and
        // focuses A, and a second click on A, now selected and focused, removes it and clears
        // focus. Clicking a photo that is selected but not focused only focuses it.
        if (selectedGuids.contains(userClickedItem.guid) && TextUtils.equals(userClickedItem.guid, focusedGuid)) {
            selectedGuids.remove(userClickedItem.guid)
        } else if (selectedGuids.size >= 3 && !selectedGuids.contains(userClickedItem.guid)) {
            // At most three photos can be selected
            UcdDialogFactory.showNormalDialog(AppInfo.getThisActivity(), ResHelper.getString(R.string.ucd_alert), ResHelper.getString(R.string.ai_select_photo_limit), false,
                false, false, txtYes = ResHelper.getString(R.string.ok))
        } else {
            // Reached for a new guid while under the limit of three, or for an already selected
            // guid that was not focused, in which case add leaves the set unchanged. A null guid
            // is never added.
            userClickedItem.guid?.let { selectedGuids.add(it) }
        }
        // Focus toggles even after the limit dialog was shown, so a fourth photo becomes focused
        // without being selected.
        focusedGuid = if (TextUtils.equals(focusedGuid, userClickedItem.guid)) "" else userClickedItem.guid.toString()
        // A full rebind is used because one click can change the check, background and cancel
        // button on two cells: the previously focused one and the clicked one.
        notifyDataSetChanged()
        // super runs after the state update, so a listener sees the new selection and focus.
        super.onItemClick(v, position)
    }
}
