package com.zalrolix.screens.mydeals.upsell.product.pcu

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The header row of the PCU preview strip; the adapter casts binding to the header's binding. */
class HeaderViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
