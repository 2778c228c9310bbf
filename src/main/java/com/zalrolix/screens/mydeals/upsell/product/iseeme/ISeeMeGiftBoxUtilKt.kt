/*
 * Swaps keys and values of a string map; if values repeat, the key iterated last wins.
 */
@file:JvmName("ISeeMeGiftBoxUtilKt")

package com.zalrolix.screens.mydeals.upsell.product.iseeme

fun revertStringMap(map: Map<String, String>): Map<String, String> {
    val revertMap = mutableMapOf<String, String>()
    map.forEach {
        revertMap[it.value] = it.key
    }
    return revertMap
}
