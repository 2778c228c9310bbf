package com.zalrolix.screens.mydeals.upsell.product.multipcu

import com.chad.library.adapter.base.listener.OnItemSwipeListener

/**
 * Subclasses override only the swipe callbacks they need.
 */
open class OnItemSwipeAdapter : OnItemSwipeListener
