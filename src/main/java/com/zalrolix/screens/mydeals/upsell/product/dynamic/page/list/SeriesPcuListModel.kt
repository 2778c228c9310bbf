/*
 * Declares an empty class whose only member is an empty companion object.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

class SeriesPcuListModel {
    companion object
}
