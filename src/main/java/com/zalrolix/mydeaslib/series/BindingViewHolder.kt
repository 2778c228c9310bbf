package com.zalrolix.mydeaslib.series

import androidx.viewbinding.ViewBinding

/**
 * A view holder of a bound item view: the binding's root is the item view.
 */
open class BindingViewHolder<VB : ViewBinding>(val binding: VB) : MyViewHolder(binding.root)
