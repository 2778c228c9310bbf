/*
 * Binding holder fixed to the base ViewBinding type and open for subclassing.
 */
package com.zalrolix.mydeaslib.series

import androidx.viewbinding.ViewBinding

open class MTBindingViewHolder(bing: ViewBinding) : BindingViewHolder<ViewBinding>(bing)
