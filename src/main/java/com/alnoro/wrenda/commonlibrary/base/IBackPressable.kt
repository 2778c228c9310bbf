/*
 * Declares a single no-argument method, onBackPressedV2, that implementers must provide.
 */
package com.alnoro.wrenda.commonlibrary.base

interface IBackPressable {
    fun onBackPressedV2()
}
