/*
 * Base list item holding an option's value and its selection flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import java.io.Serializable

open class ScrollableOptionsBaseItem {
    var value : Serializable? = null
    var selected : Boolean = false
}
