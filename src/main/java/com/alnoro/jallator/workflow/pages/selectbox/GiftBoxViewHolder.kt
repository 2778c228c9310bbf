/*
 * A plain RecyclerView holder that only wraps the given view.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GiftBoxViewHolder(view: View) : RecyclerView.ViewHolder(view)
