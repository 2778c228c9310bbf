/*
 * Holder wrapping one BaseUCDView as its item view.
 */
package com.zalrolix.ucd.view

import androidx.recyclerview.widget.RecyclerView

class FoldedUCDViewsHolder(val subUCDView: BaseUCDView) :
    RecyclerView.ViewHolder(subUCDView)
