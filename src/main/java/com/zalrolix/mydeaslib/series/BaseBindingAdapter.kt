package com.zalrolix.mydeaslib.series

import androidx.viewbinding.ViewBinding

/**
 * Declares no members of its own. It only fixes the holder type to a BindingViewHolder of VB.
 */
abstract class BaseBindingAdapter<VB : ViewBinding, T> : BaseAdapter<BindingViewHolder<VB>, T>() {

}
