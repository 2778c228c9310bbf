/*
 * Pairs a caller-supplied mutable map with a separately kept, initially empty key list.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import java.util.ArrayList

class KeyTreeMap<K, V>(map: MutableMap<K, V>) {
    val backingMap: MutableMap<K, V> = map
    val keys = ArrayList<K>()
}
