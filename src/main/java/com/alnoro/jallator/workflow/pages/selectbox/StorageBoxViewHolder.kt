/*
 * Holds one storage box page, exposing its image view as content for direct binding.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

class StorageBoxViewHolder(itemView: RelativeLayout, val content: ImageView) : RecyclerView.ViewHolder(itemView)
