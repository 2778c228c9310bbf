package com.zalrolix.screens.mydeals.upsell.product.pcu

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A tile row of the PCU preview strips; the adapters cast binding to the tile's binding. */
class ItemViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
